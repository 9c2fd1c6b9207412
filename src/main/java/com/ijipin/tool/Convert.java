/*
 * Static helpers that turn a null or blank string into "0" and otherwise trim it. They also format
 * a Date as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package com.ijipin.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title: 转换</p>
 */
public class Convert {

  //空值为 "0"
  public static String toZeroStr(String s) {
    return s == null || s.trim().equals("") ? "0" : s.trim();
  }

  public static String dateToString(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }
}
