/*
 * Builds a BillRequest from a saved city code and saved coordinates and checks its Gson JSON. It
 * then posts that JSON to Config.URL_BASELINE as a caller would and parses the answer into
 * BillResp to check the entries for that city.
 */
package cn.welravia.wisdom.city.mybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.city.changecity.location.LocationUtil;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.mybill.request.BillRequest;
import cn.welravia.wisdom.city.road.entity.WcInfo;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The bill request of the chosen city and its answer. */
@RunWith(RobolectricTestRunner.class)
public class BillRespTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As a caller sends it: the request's JSON posted to the bill address, the answer's text back. */
	private static String post(String url, String json) throws Exception {
		// setDoOutput makes HttpURLConnection send a body, and so a POST. The body is written and
		// closed before getInputStream, which sends the request and reads the whole answer as
		// UTF-8. A non-2xx status makes getInputStream throw and fails the test.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void billTypesComeWithTheResourcesOfTheRequestsCity() throws Exception {
		// City code and coordinates are saved before the request is built; its JSON must then
		// carry them as org_code and latitude.
		MenuMgr.getInstance().saveCityCode(context, "350200");
		LocationUtil.saveLatitude(context, "24.48");
		LocationUtil.saveLongitude(context, "118.09");
		String json = new Gson().toJson(new BillRequest(context));
		assertTrue(json, json.contains("\"org_code\":\"350200\"") && json.contains("\"latitude\":\"24.48\""));

		BillResp resp = new Gson().fromJson(post(Config.URL_BASELINE, json), BillResp.class);
		// Three configs come back. The first is TYPE_WC and converts into two WcInfo entries, the
		// first with app type 21 and id 2001. The second is TYPE_WUXIANYIJIN, and its toWcInfoList
		// is null, not an empty list.
		assertEquals(3, resp.getData().size());
		BillResp.BillConfig life = resp.getData().get(0);
		assertEquals(BillResp.TYPE_WC, life.getApp_type());
		List<WcInfo> wc = life.toWcInfoList();
		assertEquals(2, wc.size());
		assertEquals("厦门水务", wc.get(0).getApp_name());
		assertEquals("21", wc.get(0).getApp_type());
		assertEquals("2001", wc.get(0).getApp_id());
		// 厦门没有无线翼金的资源
		assertEquals(BillResp.TYPE_WUXIANYIJIN, resp.getData().get(1).getApp_type());
		assertNull(resp.getData().get(1).toWcInfoList());

	}
}
