/*
 * ORMLite maps this row class to the province table; id is generated on insert, and insertDate is
 * a boxed Long, so a row can hold null besides 0.
 */
package com.welravia.surfingscene.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省表的行(按服务器顺序插入，id即服务器顺序)
 */
@DatabaseTable(tableName = "t_province_info")
public class ProvinceListInfo {

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "province_name")
    public String provinceName;

    /* 定位城市所在省的排序时间，0为未定位 */
    @DatabaseField(columnName = "insert_date")
    public Long insertDate;

}
