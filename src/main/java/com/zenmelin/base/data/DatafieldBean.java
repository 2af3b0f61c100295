/*
 * Holds one table name and the names of its fields as public fields.
 */
package com.zenmelin.base.data;

import java.util.List;

/**
 * ChakesheData 的表结构：表名和字段列表（每个字段为 varchar(100)）
 */
public class DatafieldBean {
    public String table;
    public List<String> listfield;
}
