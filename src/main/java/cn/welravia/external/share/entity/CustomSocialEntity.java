package cn.welravia.external.share.entity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享到某个平台：平台、分享内容
 */
public class CustomSocialEntity {

	/** 分享平台 */
	public SHARE_MEDIA media;

	/** 分享内容 */
	public CustomSocialShareEntity shareEntity;

	/** 平台英文名：weixin、weixincircle、yixin、yixincircle；易信用GENERIC，靠它区分 */
	public String socialNameEn;
}
