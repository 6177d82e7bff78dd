/*
 * Response body for widget data: BaseResp's success state plus a list of rows, each holding a
 * title, an image, a link and a link type as strings. Both widget views check for a null list
 * before use, treating it as no rows.
 */
package cn.welravia.wisdom.city.home.widget.entity;

import cn.welravia.wisdom.http.BaseResp;

import java.io.Serializable;
import java.util.List;

/**
 * 插件数据的应答：各行的标题、图片、链接及链接类型(wap/native)
 */
public class PlainTextEntity extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<PlainTextData> list;

	public List<PlainTextData> getList() {
		return list;
	}

	public static class PlainTextData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;

		private String img;

		private String urlType;

		private String link;

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		public String getUrlType() {
			return urlType;
		}

		public String getLink() {
			return link;
		}
	}
}
