/*
 * Holds one data-dictionary entry's name and table. Only code in this package, such as Data, can
 * construct it.
 */
package com.ijipin.workflow;

/**
 * <p>Title: 数据词典信息</p>
 */
public class DataInfor {

  private String name = "";
  private String table = "";

  DataInfor(String name, String table) {
    this.name = name;
    this.table = table;
  }

  public String getName() {
    return name;
  }

  public String getTable() {
    return table;
  }
}
