package cn.welravia.external.tourism.bo;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.welravia.wisdom.city.TestSupport;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The share-image upload, stored by the server and served back. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadBoTest {

	private StubServer server;
	private Context context;
	/**
	 * Gets either the BaseResp from call or the string "network error" from onNetWorkError, so one
	 * wait covers success and failure alike.
	 */
	private final List<Object> got = new ArrayList<Object>();
	private final HttpCallBack<BaseResp> callBack = new HttpCallBack<BaseResp>() {
		public void call(BaseResp resp) {
			got.add(resp);
		}

		public void progress(Object... obj) {
		}

		public void onNetWorkError() {
			got.add("network error");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sharedImageIsStoredAndServedBack() throws Exception {
		File image = new File(context.getCacheDir(), "share.png");
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps i * 7 into a byte, so the 3000 bytes carry a varied pattern that a
			// truncated or reordered upload would not match.
			bytes[i] = (byte) (i * 7);
		}
		Files.write(image.toPath(), bytes);
		new UpLoadBo().upLoadFile(context, "350200", "鼓浪屿的日落", image.getPath(), "13900000000", callBack);
		waitFor(() -> !got.isEmpty());
		assertTrue(((BaseResp) got.get(0)).isSuccess());
		try (InputStream in = new URL(server.getBaseUrl() + "/mclzapi/shareimage/1/share.png").openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		got.clear();
		// none.png is never written, so this upload is expected to end in onNetWorkError rather
		// than call.
		new UpLoadBo().upLoadFile(context, "350200", "没有图片", new File(context.getCacheDir(), "none.png").getPath(),
				"13900000000", callBack);
		waitFor(() -> !got.isEmpty());
		assertEquals("network error", got.get(0));
	}
}
