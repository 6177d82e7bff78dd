/*
 * Runs the program's start-up inside Robolectric and reports where it ends up. start launches the
 * first activity, then keeps advancing the main looper and starting whatever activity the current
 * one asks for, until a run of rounds passes with nothing new. launch resolves aliases and builds
 * each activity. printTexts walks the final window's visible views, and printPage fetches a web
 * view's page itself and tells its client the page has finished.
 */
package cn.welravia.wisdom.city;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welravia.wisdom.city.surfingscene.SurfingScenceWelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * The start command (README): plays the host's part. Starts the backend stand-in, starts the
 * program's launcher activity (the WAP app's splash, or -Dactivity=<class or alias>) as Android would,
 * follows the activities it starts until start-up settles, then prints the resumed activity and the
 * texts on its screen (a web view's page as the host would fetch it) and writes its screenshot to
 * target/. Not part of the test run: `mvn test -Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		StubServer server = TestSupport.startServer();
		System.out.println("stand-in server: " + server.getBaseUrl());
		Application app = RuntimeEnvironment.getApplication();
		// the WAP app's launcher, unless -Dactivity names another program's launcher entry
		String name = System.getProperty("activity", SurfingScenceWelcomeActivity.class.getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
		Activity activity = launch(intent);
		// quiet counts idle rounds and drops back to zero whenever a new activity starts, so the
		// loop ends only after 30 rounds in a row with no start. Each round runs 100 ms of looper
		// time plus a 50 ms real sleep, so work on other threads can reach the looper.
		for (int quiet = 0; quiet < 30; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			// Only one pending intent is taken per round; any others wait for the next round.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				activity = launch(next);
				quiet = 0;
			}
		}
		System.out.println("resumed activity: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Native graphics mode makes drawing the decor view produce real pixels, and the bitmap
		// takes the view's laid-out size.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The file is named after the final activity and written under target/ relative to the
		// working directory, replacing any earlier shot of that name.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getPath());
		server.stop();
	}

	private static Activity launch(Intent intent) throws Exception {
		System.out.println("starting " + intent.getComponent().getClassName());
		// an activity-alias starts its target activity, as on the phone
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(intent.getComponent(), 0);
		// targetActivity is set only for an activity-alias; a plain activity entry uses its own
		// name.
		String target = info.targetActivity != null ? info.targetActivity : info.name;
		Class<? extends Activity> type = Class.forName(target).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible; the window is then given
		// focus, as the front screen gets it.
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
	}

	private static void printTexts(View view) throws Exception {
		// A view that is invisible or gone is skipped together with everything under it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// WebView is tested before ViewGroup because a WebView is a ViewGroup; otherwise its
		// children would be walked instead of its page being printed.
		if (view instanceof WebView) {
			printPage((WebView) view);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	/** The host's part for a web view: fetches its page and reports it loaded. */
	private static void printPage(WebView view) throws Exception {
		ShadowWebView web = shadowOf(view);
		String url = web.getLastLoadedUrl();
		System.out.println("  web page: " + url);
		// Only addresses starting with http are fetched. A null, file or data address is printed
		// and left without onPageFinished.
		if (url == null || !url.startsWith("http")) {
			return;
		}
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Tags are replaced by spaces across lines, then whitespace runs collapse and the ends
			// are trimmed; e.g. "<p>a</p>\n<b>b</b>" prints "a b".
			System.out.println("  page text: " + html.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		}
		// Reporting the page as finished lets the activity's client do what it does after a real
		// load.
		web.getWebViewClient().onPageFinished(view, url);
	}
}
