/*
 * Checks that LocateHelper locates by CDMA cell first and by IP address second, saving province,
 * city and country to LocationPrefs after each step. Each step sends a message whose what is 0 on
 * success and 1 on failure. The handler records each message together with the province and city
 * read at that moment, so the list shows what was stored after every step.
 */
package cn.welravia.android.usragent.locate;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import cn.welravia.android.usragent.LocationPrefs;
import cn.welravia.wisdom.city.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** CDMA then IP location, each result saved (the stand-in places 127.* in 厦门市). */
@RunWith(RobolectricTestRunner.class)
public class LocateHelperTest {

	private StubServer server;
	private Application app;
	/** Each message of the helper with the city saved when it came. */
	private final List<String> got = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(msg.what + " " + LocationPrefs.getProvince(app) + LocationPrefs.getCity(app));
		}
	};

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The phone's CDMA cell: its base station at a position in degrees. */
	private void cell(double lat, double lng) {
		CdmaCellLocation cell = new CdmaCellLocation();
		// CDMA base station positions are in units of 0.25 arc-seconds, 14400 per degree, so 26.08
		// becomes about 375552. The other arguments are base station id 1201, system id 13824 and
		// network id 1.
		cell.setCellLocationData(1201, (int) (lat * 14400), (int) (lng * 14400), 13824, 1);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
	}

	private List<String> locate(int messages) {
		got.clear();
		new LocateHelper(app, handler).locate();
		waitFor(() -> got.size() == messages);
		return got;
	}

	@Test
	public void cdmaCellThenIpAddressAreSaved() {
		cell(26.08, 119.30);
		// The cell gives 福州市 first; the IP step then overwrites it with the city the server gives
		// for the local address.
		assertEquals(List.of("0 福建省福州市", "0 福建省厦门市"), locate(2));
		assertEquals("中国", LocationPrefs.getCountry(app));
	}

	@Test
	public void unknownPlacesAreSavedAsUnknown() {
		cell(45.0, 90.0);
		// A cell position outside any known city saves 未知 for province and city and reports
		// failure, while the IP step still succeeds.
		assertEquals(List.of("1 未知未知", "0 福建省厦门市"), locate(2));

		// 不在 CDMA 网络，IP 定位也失败
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(null);
		server.stop();
		// With no cell and the server stopped, only one failure message arrives, and the country
		// is saved as unknown too.
		assertEquals(List.of("1 未知未知"), locate(1));
		assertEquals("未知", LocationPrefs.getCountry(app));
	}
}
