package com.ijipin.tool;

import java.nio.charset.Charset;

/**
 * <p>Title: 简体中文转换</p>
 * Tomcat hands a gb2312 page's form fields over as ISO-8859-1 text; their bytes are GBK.
 */
public class ConvertChinese {

  public static String toChinese(String s) {
    if (s == null) return "";
    return new String(s.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("GBK"));
  }
}
