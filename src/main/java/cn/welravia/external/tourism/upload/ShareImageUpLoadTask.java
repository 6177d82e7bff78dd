/*
 * Uploads one local file in the background. Callers set the file path and the upload URL before
 * running the task. doInBackground then streams the file as a single multipart/form-data part
 * named file, and the reply is turned into the response class given to the constructor. A null
 * path or URL ends in the catch block with a null result.
 */
package cn.welravia.external.tourism.upload;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传分享的图片或头像：文件以 multipart/form-data 提交到上传地址，应答的 status 交给回调
 */
public class ShareImageUpLoadTask extends CommonTask {

	/**
	 * Fixed boundary string. It has to match both the Content-Type header and the part delimiters
	 * written into the body.
	 */
	private static final String BOUNDARY = "----ShareImageBoundary";

	private String mLocalFilePath;

	private String mUpUrl;

	public ShareImageUpLoadTask(HttpCallBack<BaseResp> callBack) {
		this(callBack, BaseResp.class);
	}

	/**
	 * 应答转成 respClass（头像上传用 UpLoadImageResp）
	 */
	public ShareImageUpLoadTask(HttpCallBack<?> callBack, Class<?> respClass) {
		// The one-argument constructor delegates here with BaseResp as the response class.
		init(callBack, null, respClass);
	}

	public void setLocalFilePath(String localFilePath) {
		mLocalFilePath = localFilePath;
	}

	public void setUpUrl(String upUrl) {
		mUpUrl = upUrl;
	}

	/**
	 * 网络或文件出错时返回null
	 */
	@Override
	protected BaseResp doInBackground(Object... params) {
		HttpURLConnection conn = null;
		try {
			File file = new File(mLocalFilePath);
			conn = (HttpURLConnection) new URL(mUpUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + BOUNDARY + "\r\n");
			// The part takes its filename from the local file's name.
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[4096];
				int len;
				// The file is copied in 4096-byte chunks, so large files are never held in memory
				// at once.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			// The closing delimiter adds two hyphens after the boundary, which ends the multipart
			// body.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.flush();
			out.close();

			return readResp(conn);
		} catch (Exception e) {
			Log.e("图片上传失败", e);
			// Any failure, such as a missing file, a bad URL or a timeout, is logged and yields
			// null instead of a response.
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure whenever a connection was opened.
				conn.disconnect();
			}
		}
	}
}
