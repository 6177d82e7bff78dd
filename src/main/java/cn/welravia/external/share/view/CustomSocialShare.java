/*
 * Shows a dialog listing share platforms, optionally with a thumbnail of the image. A choice
 * builds a CustomSocialEntity and passes it to CustomSocialApp.startShareApp.
 */
package cn.welravia.external.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import cn.welravia.external.share.entity.CustomSocialEntity;
import cn.welravia.external.share.entity.CustomSocialShareEntity;
import cn.welravia.external.share.utils.CustomSocialApp;
import cn.welravia.wisdom.city.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板：选一个平台分享图片和文字
 */
public class CustomSocialShare {

	/** 与 R.array.share_platforms 一一对应 */
	private static final SHARE_MEDIA[] MEDIAS = { SHARE_MEDIA.SINA,
			SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.GENERIC, SHARE_MEDIA.GENERIC, SHARE_MEDIA.SMS };
	/**
	 * Parallel to MEDIAS by index; the two GENERIC entries at index 4 and 5 are told apart by
	 * "yixin" and "yixincircle".
	 */
	private static final String[] NAMES_EN = { null, null, "weixin",
			"weixincircle", "yixin", "yixincircle", null };

	/**
	 * @param isShowPhoto 面板上是否显示图片缩略图
	 */
	public static void shareImagePlatform(final Activity activity,
			final CustomSocialShareEntity entity, boolean isShowPhoto) {
		// Stored on the passed entity, so later share calls see the same flag.
		entity.isShowPhoto = isShowPhoto;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.share_to);
		// The thumbnail needs both the flag and a bitmap; an image path alone shows no picture.
		if (isShowPhoto && entity.imageBitmap != null) {
			ImageView photo = new ImageView(activity);
			photo.setAdjustViewBounds(true);
			photo.setMaxHeight(activity.getResources().getDimensionPixelSize(
					R.dimen.share_photo_height));
			photo.setImageBitmap(entity.imageBitmap);
			builder.setView(photo);
		}
		builder.setItems(R.array.share_platforms,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomSocialEntity socialEntity = new CustomSocialEntity();
						// which indexes both arrays, so the array resource must list exactly these
						// seven platforms in this order; a longer list would throw.
						socialEntity.media = MEDIAS[which];
						socialEntity.socialNameEn = NAMES_EN[which];
						socialEntity.shareEntity = entity;
						CustomSocialApp.startShareApp(activity, socialEntity);
					}
				});
		// A null listener just closes the dialog.
		builder.setNegativeButton(R.string.share_cancel, null);
		builder.show();
	}
}
