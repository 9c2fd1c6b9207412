/*
 * Holds a workflow's name, SWLB and table. The public constructor gives empty strings, and Flow
 * uses that when no row matches.
 */
package com.ijipin.workflow;

/**
 * <p>Title: 工作流信息</p>
 */
public class FlowInfor {

  private String name = "";
  private String SWLB = "";
  private String table = "";

  public FlowInfor() {
  }

  FlowInfor(String name, String SWLB, String table) {
    this.name = name;
    this.SWLB = SWLB;
    this.table = table;
  }

  public String getName() {
    return name;
  }

  public String getSWLB() {
    return SWLB;
  }

  public String getTable() {
    return table;
  }
}
