/*
 * Holds the application title that logout.jsp writes into the page title.
 */
package com.ijipin.tool;

/**
 * <p>Title: 系统信息</p>
 */
public class Message {

  public static final String COMPANY_NAME = "办公自动化系统";
}
