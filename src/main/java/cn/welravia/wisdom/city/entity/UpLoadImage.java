/*
 * Serializable result of an image upload, carrying only the file path the server returned, exposed
 * read-only.
 */
package cn.welravia.wisdom.city.entity;

import java.io.Serializable;

/**
 * 上传成功的图片：服务器上的地址
 */
public class UpLoadImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filePath;

	public String getFilePath() {
		return filePath;
	}
}
