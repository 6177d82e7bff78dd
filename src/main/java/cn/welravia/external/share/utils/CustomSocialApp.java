/*
 * Sends a share described by a CustomSocialEntity. The text is the content with the link appended
 * when it is absent. SMS goes to the system messaging app with that text, and every other platform
 * goes through the Umeng social service with an optional image, which reports the result as a
 * toast through ShareListener. The yixin names override the GENERIC media.
 */
package cn.welravia.external.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.welravia.external.share.entity.CustomSocialEntity;
import cn.welravia.external.share.entity.CustomSocialShareEntity;
import cn.welravia.wisdom.city.R;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享到一个平台：短信走系统短信，其他平台走友盟分享
 */
public class CustomSocialApp {

	/**
	 * 分享文字（可带链接）
	 */
	public static void startTextApp(Activity activity, CustomSocialEntity entity,
			String title, String content, String url) {
		// Writes into the entity's existing share-content object, so the caller's
		// CustomSocialShareEntity keeps the new title, content and link.
		CustomSocialShareEntity shareEntity = entity.shareEntity;
		shareEntity.shareTitle = title;
		shareEntity.shareContent = content;
		shareEntity.shareUrl = url;
		startShareApp(activity, entity);
	}

	/**
	 * 分享实体中的文字、链接和图片
	 */
	public static void startShareApp(Activity activity, CustomSocialEntity entity) {
		CustomSocialShareEntity shareEntity = entity.shareEntity;
		String text = getShareText(shareEntity);
		if (entity.media == SHARE_MEDIA.SMS) {
			// smsto: with no number opens the composer without a recipient; only the text is
			// filled in.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
			activity.startActivity(intent);
			return;
		}
		UMSocialService service = UMServiceFactory.getUMSocialService(
				activity.getString(R.string.app_name), RequestType.SOCIAL);
		service.setShareContent(text);
		// A bitmap wins over a path; with neither, only text is shared.
		if (shareEntity.imageBitmap != null) {
			service.setShareMedia(new UMImage(activity, shareEntity.imageBitmap));
		} else if (!TextUtils.isEmpty(shareEntity.imagePath)) {
			service.setShareMedia(new UMImage(activity, shareEntity.imagePath));
		}
		service.postShare(activity, getPlatform(entity), new ShareListener(activity));
	}

	/**
	 * 内容里没有链接时把链接接在后面
	 */
	private static String getShareText(CustomSocialShareEntity shareEntity) {
		String text = shareEntity.shareContent == null ? "" : shareEntity.shareContent;
		String url = shareEntity.shareUrl == null ? "" : shareEntity.shareUrl.trim();
		// Example: content "see" with url " u1 " gives "see u1"; content "see u1" stays as it is;
		// null content with no url gives "".
		if (url.length() > 0 && !text.contains(url)) {
			text = text + " " + url;
		}
		return text;
	}

	/**
	 * 易信的两个平台都用GENERIC，按英文名区分
	 */
	private static SHARE_MEDIA getPlatform(CustomSocialEntity entity) {
		// Both yixin entries arrive as GENERIC, so the English name decides; every other name
		// keeps its media.
		if ("yixin".equals(entity.socialNameEn)) {
			return SHARE_MEDIA.YIXIN;
		} else if ("yixincircle".equals(entity.socialNameEn)) {
			return SHARE_MEDIA.YIXIN_CIRCLE;
		}
		return entity.media;
	}

	static class ShareListener implements SocializeListeners.SnsPostListener {
		private Activity activity;

		ShareListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Any status other than the success code shows the failure toast.
			if (eCode == StatusCode.ST_CODE_SUCCESSED) {
				Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
