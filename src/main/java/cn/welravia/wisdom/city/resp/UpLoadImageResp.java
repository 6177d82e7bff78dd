/*
 * Server reply to an image upload, carrying the uploaded images; getList() is null when no list
 * was set.
 */
package cn.welravia.wisdom.city.resp;

import cn.welravia.wisdom.city.entity.UpLoadImage;
import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 图片上传的应答：上传成功的图片列表
 */
public class UpLoadImageResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<UpLoadImage> list;

	public List<UpLoadImage> getList() {
		return list;
	}
}
