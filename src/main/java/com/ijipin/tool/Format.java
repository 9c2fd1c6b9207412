package com.ijipin.tool;

/**
 * <p>Title: 格式</p>
 */
public class Format {

  //空值为 ""
  public static String toSpaceStr(String s) {
    return s == null ? "" : s.trim();
  }
}
