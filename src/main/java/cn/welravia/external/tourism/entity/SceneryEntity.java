package cn.welravia.external.tourism.entity;

/**
 * 景区等级
 */
public class SceneryEntity {

	/** 显示的名称，如“5A级景区” */
	public String sceneryName;

	/** 等级：4 或 5 */
	public int sceneryType;

}
