/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize, 3.x): hands out the service. The service
 * reaches no Umeng server: it answers that no account is bound, that sign-in did not happen and that
 * nothing was shared, each answer posted to the main thread as the SDK's own answers are. See
 * README, "Stand-ins".
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new StandInService();
	}

	private static class StandInService implements UMSocialService {

		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void getUserInfo(Context context, final SocializeListeners.FetchUserListener listener) {
			listener.onStart();
			handler.post(new Runnable() {
				@Override
				public void run() {
					SocializeUser user = new SocializeUser();
					user.mAccounts = new ArrayList<SnsAccount>();
					listener.onComplete(StatusCode.ST_CODE_SUCCESSED, user);
				}
			});
		}

		/**
		 * Unlike the real SDK, which opens the platform's sign-in, this stub never opens one and
		 * always ends in onError, so onComplete and onCancel are never called.
		 */
		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SocializeException("未授权"), platform);
				}
			});
		}

		/**
		 * Here the text is dropped, while the real SDK keeps it as the content that a later
		 * postShare sends.
		 */
		@Override
		public void setShareContent(String content) {
		}

		@Override
		public void setShareMedia(UMImage image) {
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SnsPostListener listener) {
			listener.onStart();
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, StatusCode.ST_CODE_SDK_NO_OAUTH, null);
				}
			});
		}
	}
}
