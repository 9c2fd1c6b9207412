/*
 * Tests ConvertChinese on null and on a GBK-encoded form value.
 */
package com.ijipin.tool;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

public class ConvertChineseTest {

  @Test
  public void givesEmptyForNullAndChineseForGbkBytesReadAsIso88591() throws Exception {
    assertEquals("", ConvertChinese.toChinese(null));
    // Builds the posted form: GBK bytes decoded as ISO-8859-1, which maps each byte to one char.
    String posted = new String("工作流a".getBytes("GBK"), Charset.forName("ISO-8859-1"));
    assertEquals("工作流a", ConvertChinese.toChinese(posted));
  }
}
