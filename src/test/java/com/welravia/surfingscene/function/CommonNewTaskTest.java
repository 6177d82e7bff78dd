package com.welravia.surfingscene.function;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;

import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.entity.WapConfigEntity;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonNewTaskTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.clearStatic(CommonNewTask.class, "task");
		context = RuntimeEnvironment.getApplication();
		PublicUtils.setUrlOrIsOfficial(context, true);
		PublicUtils.savekey(context, context.getString(R.string.glo_account_key),
				context.getString(R.string.glo_password_key));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The answer to a call, once its callback has run. */
	static class Answer implements HttpCallBack<BaseResponse> {
		final List<BaseResponse> responses = new ArrayList<BaseResponse>();

		@Override
		public void callBack(BaseResponse response, String methodName) {
			responses.add(response);
		}

		@Override
		public void onNetWorkError() {
		}

		BaseResponse await() {
			waitFor(() -> !responses.isEmpty());
			return responses.get(0);
		}
	}

	@Test
	public void provincesAndCitiesComeBackBoundIntoEntities() {
		Answer answer = new Answer();
		CommonNewTask.getIntance(context).getProvinceAndCityLikeIcity(answer);
		BaseResponse response = answer.await();

		assertEquals("1", response.getReturnCode());
		List<ProvinceEntity> provinces = response.getProvinces();
		assertFalse(provinces.isEmpty());
		boolean xiamen = false;
		for (ProvinceEntity province : provinces) {
			for (CityEntity city : province.getCities()) {
				xiamen |= "350200".equals(city.getCity_code()) && city.getCity_name().startsWith("厦门");
			}
		}
		assertTrue(xiamen);
	}

	@Test
	public void wapConfigComesBackAsWapConfigEntries() {
		Answer answer = new Answer();
		CommonNewTask.getIntance(context).getWapConfig(answer);
		BaseResponse response = answer.await();

		assertEquals("1", response.getReturnCode());
		boolean home = false;
		for (WapConfigEntity entry : response.getTyjxdynamicwapurls()) {
			home |= "ty_wap_home".equals(entry.getWapKey())
					&& entry.getWapUrl().startsWith(server.getBaseUrl());
		}
		assertTrue(home);
	}

	@Test
	public void refusedCallsReachTheCallbackWithReturnCodeZero() {
		Answer unknownMethod = new Answer();
		CommonNewTask.getIntance(context).getClientVersion("android", unknownMethod);
		assertEquals("0", unknownMethod.await().getReturnCode());

		PublicUtils.savekey(context, context.getString(R.string.glo_account_key), "wrong-secret");
		Answer wrongSecret = new Answer();
		CommonNewTask.getIntance(context).getProvinceAndCityLikeIcity(wrongSecret);
		assertEquals("0", wrongSecret.await().getReturnCode());

		PublicUtils.savekey(context, "unknown_app", context.getString(R.string.glo_password_key));
		Answer wrongKey = new Answer();
		CommonNewTask.getIntance(context).getProvinceAndCityLikeIcity(wrongKey);
		assertEquals("0", wrongKey.await().getReturnCode());
	}
}
