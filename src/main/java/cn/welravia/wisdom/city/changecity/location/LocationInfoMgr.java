/*
 * Process-wide holder of the located city in memory. It is built on DataSetObservable, so screens
 * register observers and are told when a caller announces a change.
 */
package cn.welravia.wisdom.city.changecity.location;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.welravia.surfingscene.entity.CityEntity;

/**
 * 定位得到的城市（内存中），变化时通知登记的观察者
 */
public class LocationInfoMgr extends DataSetObservable {

	private static LocationInfoMgr instance;

	/** 定位得到的城市，没有时为null */
	private volatile CityEntity cityEntity;

	private LocationInfoMgr() {
	}

	public static synchronized LocationInfoMgr getInstance() {
		if (instance == null) {
			instance = new LocationInfoMgr();
		}
		return instance;
	}

	public CityEntity getCityEntity() {
		return cityEntity;
	}

	public void setCityEntity(CityEntity cityEntity) {
		// Does not notify by itself. Callers must follow it with notifyDataSetChanged.
		this.cityEntity = cityEntity;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		// Android's Observable rejects a null observer or one that is already registered.
		registerObserver(observer);
	}

	/**
	 * 通知观察者定位城市已变化
	 */
	public void notifyDataSetChanged() {
		notifyChanged();
	}

}
