/*
 * Shows one photo full-size in a gesture image view and lets the user save or share it. initData
 * reads the photo URL, eye id, eye name and share URL from the launching Intent, builds the share
 * text from the eye name and loads the image. Both buttons act on the bitmap the view currently
 * holds and do nothing while it is null. Saving writes a PNG named after the MD5 of the URL;
 * sharing writes a copy to a fixed shot.jpg path and hands it, with the text, to the share screen.
 */
package cn.welravia.external.tourism.hour24;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.welravia.external.share.entity.CustomSocialShareEntity;
import cn.welravia.external.share.view.CustomSocialShare;
import cn.welravia.external.tourism.BaseTourismActivity;
import cn.welravia.external.tourism.R;
import cn.welravia.external.tourism.common.Constants;
import cn.welravia.external.tourism.datamgr.CityCodeMgr;
import cn.welravia.external.tourism.tools.TourismImageLoader;
import cn.welravia.wisdom.photo.wiget.GestureImageView;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.File;

/**
 * 图片详情
 */
public class PhotoInfoActivity extends BaseTourismActivity {
	public static final String KEY_EYE_URL = "key_eye_url";
	public static final String KEY_EYE_URL_SHARE = "key_eye_url_share";
	public static final String KEY_EYE_ID = "key_eye_id";
	public static final String KEY_EYE_NAME = "key_eye_name";
	GestureImageView mPhoto;
	View mShare, mDownload;
	TourismImageLoader mLoader;
	String mImgUrl;
	String mEyeId;
	String mEyeName;
	String mContent;
	Bitmap bitmap;
	String mShareUrl;

	@Override
	protected int getMainContentViewId() {
		return R.layout.tourism_act_hour24_photo_info;
	}

	@Override
	protected void initComponents() {
		mLoader = new TourismImageLoader(mContext);
		mPhoto = (GestureImageView) findViewById(R.id.photo);
		mShare = findViewById(R.id.share);
		mDownload = findViewById(R.id.download);
		mShare.setOnClickListener(new OnShareClickListener());
		mDownload.setOnClickListener(new OnSaveClickListener());
	}

	class OnShareClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Both listeners store the bitmap in a shared field and read it again on each click,
			// so it reflects whatever the view shows at that moment.
			bitmap = mPhoto.getImageBitmap();
			if (bitmap != null) {
				String shareUrl = getString(R.string.tourism_share_url);
				startSharePlatform(mContent, bitmap, shareUrl);
			}
		}
	}

	/**
	 * 保存图片
	 *
	 */
	class OnSaveClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			bitmap = mPhoto.getImageBitmap();
			if (bitmap != null) {
				// The file name comes from the MD5 of the image URL, so the same photo always maps
				// to the same path; a second save finds the file and only reports where it is.
				String fileFullPath = Constants.getSdcardImageRoot(mContext)
						+ "/" + MD5.getMD5Str(mImgUrl) + ".png";
				String fileName = MD5.getMD5Str(mImgUrl) + ".png";
				if (new File(fileFullPath).exists()) {
					CommonUtils.showToast(mActivity,
							"图片已保存" + fileFullPath, Toast.LENGTH_SHORT);
				} else {
					// Storage is checked only when the file does not exist yet; if no card is
					// mounted, a prompt is shown and nothing is written.
					boolean isMounted = SdCardTool.isMounted();
					if (!isMounted) {
						CommonUtils.showToast(mActivity, "请检查手机内存卡",
								Toast.LENGTH_SHORT);
					} else {
						try {
							File bf = SdCardTool.save(bitmap,
									Constants.getSdcardImageRoot(mContext),
									fileName);
							if (bf != null) {
								CommonUtils.showToast(mActivity, "图片保存成功"
										+ fileFullPath, Toast.LENGTH_SHORT);
							} else {
								CommonUtils.showToast(mActivity,
										"图片保存失败", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							// Any exception from SdCardTool.save is reported the same way as a
							// null result.
							CommonUtils.showToast(mActivity,
									"图片保存失败", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bm
	 * @return 文件路径
	 */
	private String saveImage(Bitmap bm) {
		// Every share overwrites the same fixed file, so only the latest shared image is kept; an
		// empty string is returned when saving throws or yields null.
		String dir = SdCardTool.getSdcardDir() + "/mclz/surfingShot/";
		String name = "shot.jpg";
		String shotPath = dir + name;
		File file = null;
		try {
			file = SdCardTool.save(bm, dir, name);
			if (file != null) {// 保存好图片
				return shotPath;
			}
		} catch (Exception ex) {
			Log.e("图片保存失败");
		}
		return "";
	}

	@Override
	protected void initData() {
		mEyeId = getIntent().getStringExtra(KEY_EYE_ID);
		mImgUrl = getIntent().getStringExtra(KEY_EYE_URL);
		mShareUrl = getIntent().getStringExtra(KEY_EYE_URL_SHARE);
		mEyeName = getIntent().getStringExtra(KEY_EYE_NAME);
		mContent = getString(R.string.tourism_hour24_share_content, mEyeName);
		mLoader.loadUrl(mPhoto, mImgUrl);
		downloadImage();
	}

	/**
	 * 加载
	 */
	private void downloadImage() {
		// A missing URL shows a load-failure toast instead of starting a request.
		if (StringUtil.isEmpty(mImgUrl)) {
			CommonUtils.showToast(mActivity, "图片加载失败", Toast.LENGTH_SHORT);
		} else {
			mLoader.loadUrl(mPhoto, mImgUrl);
		}
	}

	private void startSharePlatform(String shareContent, Bitmap bitmap,
			String shareUrl) {
		CustomSocialShareEntity entity = new CustomSocialShareEntity();
		entity.shareContent = shareContent;
		entity.imageBitmap = bitmap;
		entity.shareSource = mEyeName;
		entity.shareTitle = mContent;
		entity.shareUrl = shareUrl;
		// The image is written to disk before the entity goes to the share screen, so imagePath
		// can be "" after a failed save while imageBitmap still holds the picture.
		entity.imagePath = saveImage(bitmap);
		entity.cityCode = CityCodeMgr.getInstance().getCityCode(mContext);
		entity.shareType = "2";
		entity.mobile = SharedPreferencesUtil.getValue(mContext,
				"k_phone_number");
		// 打开分享界面
		CustomSocialShare.shareImagePlatform(mActivity, entity, true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeProcess();
	}

	private void closeProcess() {
		finish();
	}
}
