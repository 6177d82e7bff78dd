/*
 * Plain serializable holder for one social share: title, text, comment, source, link, image as a
 * path or raw bytes, area code, phone number, a boolean flag and a type, all public fields that
 * callers fill in directly.
 */
package cn.welravia.external.share.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 三方分享实体对象
 * 
 * 
 */
public class CustomSocialShareEntity implements Serializable{
	
	/**
	 * Fixed at 1L; imageBitmap is transient, so only the other fields take part in serialization.
	 */
	public static final long serialVersionUID = 1L;


	/** 分享title：可为空 */
	public String shareTitle;
	
	/** 分享内容 */
	public String shareContent;
	
	/** 分享评论 */
	public String shareComment;
	
	/** 分享来源：可为空 */
	public String shareSource;
	
	/** 分享地址 */
	public String shareUrl;
	
	/** 图片路径如果是在本地，则设置本地路径，没有本地图片则设置网络图片路径，用于分享图片 */ 
	public String imagePath;
	
	/**
	 * 图片的二进制信息，可以用于从相机或相册直接获取图片进行分享
	 */
	public byte[] imageByte;
	
	/** 商圈ID */
	public String cityCode;
	
	/** 分享的手机号码 */
	public String mobile;
	
    /** 是否对缩略图进行裁剪 */
    public boolean isShowPhoto;
    
	/** Bitmap 不可序列化，序列化时不带，图片由 imagePath 带 */
	public transient Bitmap imageBitmap;
	
	/** 分享类型 */
	public String shareType;


	
}
