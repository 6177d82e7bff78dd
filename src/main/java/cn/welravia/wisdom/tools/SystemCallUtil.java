/*
 * Starts the system gallery, camera and crop screens with fixed request codes. Results arrive in
 * the calling activity's onActivityResult, which tells them apart by these constants.
 */
package cn.welravia.wisdom.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用系统的相册、相机与裁剪
 */
public class SystemCallUtil {

	/** 从相册选取 */
	public static final int REQUEST_GALLERY = 2001;
	/** 拍照 */
	public static final int REQUEST_CAMERA = 2002;
	/** 裁剪 */
	public static final int REQUEST_CUT = 2003;

	/** 拍照保存的图片 */
	public static Uri IMAGE_URI;

	/**
	 * 选择图片来源：相册(2001)或拍照(2002，照片存到 saveDir 下)
	 */
	public static void showSelect(final Activity activity, final String saveDir) {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "从相册选择", "拍照" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is the gallery; any other item is the camera.
								if (which == 0) {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType("image/*");
									activity.startActivityForResult(intent, REQUEST_GALLERY);
								} else {
									File dir = new File(saveDir);
									if (!dir.exists()) {
										dir.mkdirs();
									}
									// Fixed file name, so each photo overwrites the last.
									// IMAGE_URI is static and must be read back in
									// onActivityResult, because the camera writes to this file
									// instead of returning the image.
									IMAGE_URI = Uri.fromFile(new File(dir, "camera_temp.jpg"));
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
									activity.startActivityForResult(intent, REQUEST_CAMERA);
								}
							}
						}).show();
	}

	/**
	 * 裁剪图片(2003)，裁剪后的图片在返回的 "data" 里
	 */
	public static void ImageCut(Activity activity, Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect makes the crop box square; outputX and outputY set the size returned.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// return-data puts the cropped Bitmap in the result extras instead of a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CUT);
	}

}
