/*
 * Resolves the device's country, province and city by chaining a CDMA lookup task with an IP
 * lookup task, storing the outcome in LocationPrefs and telling an optional Handler whether a
 * usable place was found. The CDMA callback decides the path: on failure or an empty result only
 * the IP task supplies values, while a non-empty CDMA result is stored and reported before the IP
 * task runs and writes again. Every branch uses the same store-or-reset logic, so the last
 * callback to finish decides what stays in the preferences.
 */
package cn.welravia.android.usragent.locate;

import android.content.Context;
import android.os.Handler;

import cn.welravia.android.usragent.LocationPrefs;
import cn.welravia.android.usragent.util.LocateLogger;

public final class LocateHelper {
	/**
	 * Passed to both lookup tasks and to every LocationPrefs read and write.
	 */
	Context context;
	/**
	 * May be null; every send is guarded, so locate() still updates the preferences without a
	 * handler.
	 */
	Handler handler;

	public LocateHelper(Context context, Handler msgHandler) {
		this.context = context;
		this.handler = msgHandler;
	}

	/**
	 * Tries CDMA location first, then always runs IP location as well. Each
	 * result is stored in {@link LocationPrefs}; the handler receives 0 on a
	 * usable result and 1 otherwise.
	 */
	public final void locate() {

		// The CDMA task runs first, and its callback alone starts the IP task, so the IP lookup
		// never begins before a CDMA outcome is delivered.
		CdmaLocateTask cdmaLocation = new CdmaLocateTask(context);
		cdmaLocation.setCallback(new LocateCallback() {

			@Override
			public void onFailure() {
				IpLocateTask ipLocation = new IpLocateTask(context);
				ipLocation.setCallback(new LocateCallback() {

					@Override
					public void onFailure() {
						// The bean is null here, so only the else branch runs: the stored place is
						// reset to "未知" if needed and the handler gets 1.
						LocationInfo ipLocationBean = null;
						if (ipLocationBean != null
								&& !ipLocationBean.isUnknown()) {
							LocationPrefs.setCountry(context,
									ipLocationBean.getCountry());
							LocationPrefs.setProvince(context,
									ipLocationBean.getProvince());
							LocationPrefs.setCity(context,
									ipLocationBean.getCity());
							// The network entry is set to "未知" even when a place is stored, so it
							// never holds a lookup value in this class.
							LocationPrefs.setNetwork(context, "未知");
							if (handler != null) {
								handler.sendEmptyMessage(0);
							}
						} else {
							// Reset happens only when at least one of country, province or city
							// differs from "未知"; when all three already equal it, nothing is
							// written, including the network entry. For example, with country set
							// and province and city both "未知", the first test is true and all four
							// entries are rewritten.
							if (!"未知".equals(LocationPrefs.getCountry(context))
									|| !"未知".equals(LocationPrefs
											.getProvince(context))
									|| !"未知".equals(LocationPrefs
											.getCity(context))) {
								LocationPrefs.setCountry(context, "未知");
								LocationPrefs.setProvince(context, "未知");
								LocationPrefs.setCity(context, "未知");
								LocationPrefs.setNetwork(context, "未知");
							}
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
						}
						LocateLogger.log("locate", "定位结果： 失败 。 ");
					}

					@Override
					public void onSuccess(Object obj) {
						// A null bean or one whose isUnknown() is true goes to the else branch, so
						// a failed or unknown IP answer clears earlier stored values instead of
						// leaving them.
						LocationInfo ipLocationBean = (LocationInfo) obj;
						if (ipLocationBean != null
								&& !ipLocationBean.isUnknown()) {
							LocationPrefs.setCountry(context,
									ipLocationBean.getCountry());
							LocationPrefs.setProvince(context,
									ipLocationBean.getProvince());
							LocationPrefs.setCity(context,
									ipLocationBean.getCity());
							LocationPrefs.setNetwork(context, "未知");
							if (handler != null) {
								handler.sendEmptyMessage(0);
							}
						} else {
							if (!"未知".equals(LocationPrefs.getCountry(context))
									|| !"未知".equals(LocationPrefs
											.getProvince(context))
									|| !"未知".equals(LocationPrefs
											.getCity(context))) {
								LocationPrefs.setCountry(context, "未知");
								LocationPrefs.setProvince(context, "未知");
								LocationPrefs.setCity(context, "未知");
								LocationPrefs.setNetwork(context, "未知");
							}
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
						}
						// String concatenation turns a null bean into the text null, so this log
						// line is written for every IP result.
						LocateLogger.log(
								"locate",
								"定位结果： ip : " + ipLocationBean);
					}
				});
				// The callback is attached before execute is called, and the empty string is the
				// only argument this class ever passes to either task.
				ipLocation.execute("");
				LocateLogger.log("locate", "mCdmaLocation fail");
			}

			@Override
			public void onSuccess(Object obj) {
				LocationInfo cdmaLocationBean = (LocationInfo) obj;
				// An empty CDMA result is handled like a failure: nothing from it is stored or
				// reported, and only the IP result reaches the preferences and the handler.
				if (cdmaLocationBean.isEmpty()) {
					IpLocateTask ipLocation = new IpLocateTask(context);
					ipLocation.setCallback(new LocateCallback() {

						@Override
						public void onFailure() {
							LocationInfo ipLocationBean = null;
							if (ipLocationBean != null
									&& !ipLocationBean.isUnknown()) {
								LocationPrefs.setCountry(context,
										ipLocationBean.getCountry());
								LocationPrefs.setProvince(context,
										ipLocationBean.getProvince());
								LocationPrefs.setCity(context,
										ipLocationBean.getCity());
								LocationPrefs.setNetwork(context, "未知");
								if (handler != null) {
									handler.sendEmptyMessage(0);
								}
							} else {
								if (!"未知".equals(LocationPrefs
										.getCountry(context))
										|| !"未知".equals(LocationPrefs
												.getProvince(context))
										|| !"未知".equals(LocationPrefs
												.getCity(context))) {
									LocationPrefs.setCountry(context, "未知");
									LocationPrefs.setProvince(context, "未知");
									LocationPrefs.setCity(context, "未知");
									LocationPrefs.setNetwork(context, "未知");
								}
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
							}
							LocateLogger.log("locate", "定位结果： 失败 。 ");
						}

						@Override
						public void onSuccess(Object obj) {
							LocationInfo ipLocationBean = (LocationInfo) obj;
							if (ipLocationBean != null
									&& !ipLocationBean.isUnknown()) {
								LocationPrefs.setCountry(context,
										ipLocationBean.getCountry());
								LocationPrefs.setProvince(context,
										ipLocationBean.getProvince());
								LocationPrefs.setCity(context,
										ipLocationBean.getCity());
								LocationPrefs.setNetwork(context, "未知");
								if (handler != null) {
									handler.sendEmptyMessage(0);
								}
							} else {
								if (!"未知".equals(LocationPrefs
										.getCountry(context))
										|| !"未知".equals(LocationPrefs
												.getProvince(context))
										|| !"未知".equals(LocationPrefs
												.getCity(context))) {
									LocationPrefs.setCountry(context, "未知");
									LocationPrefs.setProvince(context, "未知");
									LocationPrefs.setCity(context, "未知");
									LocationPrefs.setNetwork(context, "未知");
								}
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
							}
							LocateLogger.log(
									"locate",
									"定位结果： ip : "
											+ ipLocationBean);
						}
					});
					ipLocation.execute("");
					LocateLogger.log("locate", "mCdmaLocation noresult");
				} else {

					// In this branch the CDMA place is stored and reported at once, and the IP
					// task started below then writes and reports again, so the handler can receive
					// two messages from one locate() call. For example, a known CDMA city sends 0,
					// and an IP failure afterwards resets the fields to "未知" and sends 1.
					if (cdmaLocationBean != null
							&& !cdmaLocationBean.isUnknown()) {
						LocationPrefs.setCountry(context,
								cdmaLocationBean.getCountry());
						LocationPrefs.setProvince(context,
								cdmaLocationBean.getProvince());
						LocationPrefs.setCity(context,
								cdmaLocationBean.getCity());
						LocationPrefs.setNetwork(context, "未知");
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					} else {
						if (!"未知".equals(LocationPrefs.getCountry(context))
								|| !"未知".equals(LocationPrefs
										.getProvince(context))
								|| !"未知".equals(LocationPrefs.getCity(context))) {
							LocationPrefs.setCountry(context, "未知");
							LocationPrefs.setProvince(context, "未知");
							LocationPrefs.setCity(context, "未知");
							LocationPrefs.setNetwork(context, "未知");
						}
						if (handler != null) {
							handler.sendEmptyMessage(1);
						}
					}
					LocateLogger.log("locate",
							"定位结果： cdma : " + cdmaLocationBean.toString());
					// Runs even after a usable CDMA result, so a known IP answer replaces the CDMA
					// country, province and city that were just stored.
					IpLocateTask ipLocation = new IpLocateTask(context);
					ipLocation.setCallback(new LocateCallback() {

						@Override
						public void onFailure() {
							LocationInfo ipLocationBean = null;
							if (ipLocationBean != null
									&& !ipLocationBean.isUnknown()) {
								LocationPrefs.setCountry(context,
										ipLocationBean.getCountry());
								LocationPrefs.setProvince(context,
										ipLocationBean.getProvince());
								LocationPrefs.setCity(context,
										ipLocationBean.getCity());
								LocationPrefs.setNetwork(context, "未知");
								if (handler != null) {
									handler.sendEmptyMessage(0);
								}
							} else {
								if (!"未知".equals(LocationPrefs
										.getCountry(context))
										|| !"未知".equals(LocationPrefs
												.getProvince(context))
										|| !"未知".equals(LocationPrefs
												.getCity(context))) {
									LocationPrefs.setCountry(context, "未知");
									LocationPrefs.setProvince(context, "未知");
									LocationPrefs.setCity(context, "未知");
									LocationPrefs.setNetwork(context, "未知");
								}
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
							}
							LocateLogger.log("locate", "定位结果： 失败 。 ");
						}

						@Override
						public void onSuccess(Object obj) {
							LocationInfo ipLocationBean = (LocationInfo) obj;
							if (ipLocationBean != null
									&& !ipLocationBean.isUnknown()) {
								LocationPrefs.setCountry(context,
										ipLocationBean.getCountry());
								LocationPrefs.setProvince(context,
										ipLocationBean.getProvince());
								LocationPrefs.setCity(context,
										ipLocationBean.getCity());
								LocationPrefs.setNetwork(context, "未知");
								if (handler != null) {
									handler.sendEmptyMessage(0);
								}
							} else {
								if (!"未知".equals(LocationPrefs
										.getCountry(context))
										|| !"未知".equals(LocationPrefs
												.getProvince(context))
										|| !"未知".equals(LocationPrefs
												.getCity(context))) {
									LocationPrefs.setCountry(context, "未知");
									LocationPrefs.setProvince(context, "未知");
									LocationPrefs.setCity(context, "未知");
									LocationPrefs.setNetwork(context, "未知");
								}
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
							}
							LocateLogger.log(
									"locate",
									"定位结果： ip : "
											+ ipLocationBean);
						}
					});
					ipLocation.execute("");

				}
			}

		});
		// Starts the whole chain; all storing, resetting and handler messages come from the
		// callbacks above, not from locate() itself.
		cdmaLocation.execute("");
	}
}
