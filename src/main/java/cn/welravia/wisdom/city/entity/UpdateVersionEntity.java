/*
 * Read-only holder of a newer version's update level, notes and download URL. updateType is a
 * String, so levels are compared as text.
 */
package cn.welravia.wisdom.city.entity;

/**
 * 新版本信息（接口 newClientVersion 节点，按字段名解析）
 */
public class UpdateVersionEntity {

	/** 更新级别：1普通 2重要 3紧急（强制更新） */
	private String updateType;

	/** 更新说明 */
	private String updateDesc;

	/** 下载地址 */
	private String downloadUrl;

	public String getUpdateType() {
		return updateType;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
