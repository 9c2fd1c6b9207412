/*
 * Static helpers for trimming that treats null as empty, and for HTML escaping.
 */
package com.ijipin.tool;

/**
 * <p>Title: 格式</p>
 */
public class Format {

  //空值为 ""
  public static String toSpaceStr(String s) {
    return s == null ? "" : s.trim();
  }

  //写入 HTML 文本或属性值时转义
  public static String htmlEscape(String s) {
    if (s == null)
      return null;
    // & is replaced first so that the & of entities added later is not escaped again. For example,
    // <a> becomes &lt;a&gt;.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
  }
}
