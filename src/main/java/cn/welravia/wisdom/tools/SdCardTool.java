/*
 * External storage helpers: a mount check, the root path, and saving a Bitmap as a file.
 */
package cn.welravia.wisdom.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡工具
 */
public class SdCardTool {

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 把图片保存到 dir 下的 fileName(.png 存为PNG，其他存为JPEG)，目录不存在时建立
	 * 
	 * @return 保存的文件，失败时为null
	 */
	public static File save(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		// Fails only when the folder is missing and cannot be created.
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, fileName);
		// The check is case-insensitive, so "a.PNG" is saved as PNG; any other name, even
		// "a.webp", is saved as JPEG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is ignored for PNG; a false return is reported as null.
			if (!bitmap.compress(format, 100, out)) {
				return null;
			}
			out.flush();
			return file;
		} catch (IOException e) {
			Log.e("保存图片失败：" + file, e);
			return null;
		} finally {
			// The stream is closed on every path, including the early null return after a failed
			// compress.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}

}
