/*
 * One hot word that ORMLite stores in t_baidu_hot_word; only the word is readable.
 */
package cn.welravia.wisdom.city.search;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 百度热词，保存在数据库
 */
@DatabaseTable(tableName = "t_baidu_hot_word")
public class BaiduHotWordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * transient keeps the generated id out of Java serialization.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private transient int id;

	@DatabaseField(columnName = "word")
	private String word;

	public String getWord() {
		return word;
	}
}
