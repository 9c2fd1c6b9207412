package com.ijipin.database;

/**
 * <p>Title: 数据列表</p>
 * OfficeServer.jsp only declares a field of this type.
 */
public class DataList {
}
