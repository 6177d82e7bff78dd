package cn.welravia.external.tourism.datamgr;

import static cn.welravia.wisdom.city.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.TestSupport;

import com.welravia.surfingscene.util.PublicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleStaticsMgrTest {

	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.resetApp();
		context = RuntimeEnvironment.getApplication();
		PublicUtils.setUrlOrIsOfficial(context, true);
		PublicUtils.savekey(context, context.getString(R.string.glo_account_key),
				context.getString(R.string.glo_password_key));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A module visit and content visits are sent; an empty content id sends nothing. */
	@Test
	public void visitsAreSentAndCountedByTheServer() throws Exception {
		ModuleStaticsMgr mgr = ModuleStaticsMgr.getInstance(context);
		mgr.moduleHits(3);
		mgr.moduleContentHits(1, Long.valueOf(42));
		mgr.moduleContentHits(1, "42");
		mgr.moduleContentHits(2, (Long) null);
		mgr.moduleContentHits(2, "");
		// The Long 42 and the string "42" each make one detail call, and the null and empty ids
		// add none. Waiting for exactly two detail calls therefore also checks the skip.
		waitFor(() -> server.calls("visitModuleDetail/getModuleDetailVisit").size() == 2
				&& server.calls("visitModule/getModuleVisit").size() == 1);
		assertEquals("3", server.calls("visitModule/getModuleVisit").get(0).get("moduleType"));
		// The second recorded detail call must carry 42 as its detailId.
		assertEquals("42", server.calls("visitModuleDetail/getModuleDetailVisit").get(1).get("detailId"));
	}
}
