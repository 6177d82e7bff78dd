/*
 * A Robolectric shadow that answers every SDK sandbox activity check with false, so starting an
 * activity through the shadowed platform class never touches its null context.
 */
package cn.welravia.wisdom.city.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part, not the app's: Robolectric on SDK 35 leaves the context of this platform class
 * null, so {@code LocalActivityManager.startActivity} (an ActivityGroup's child) fails inside it.
 * No intent of this app is an SDK sandbox's activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
