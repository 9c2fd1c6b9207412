/*
 * Builds update statements from SQL fragments given by the pages and runs them on the shared
 * connection. It returns 0 or -1 and keeps the last error message. The five-argument form pairs a
 * field list with a value list and binds only the key value as a parameter.
 */
package com.ijipin.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 更新数据</p>
 */
public class UpdateData {

  private DataConn dataConn;
  private String errorMessage = "";

  public UpdateData(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //返回 0 为成功
  public int update(String table, String set, String condition) {
    return execute("update " + table + " set " + set + " where " + condition, null);
  }

  //字段与值一一对应，引号内的逗号属于值
  public int update(String table, String fields, String values, String keyField, String keyValue) {
    String[] names = fields.split(",");
    List<String> vals = splitValues(values);
    // A count mismatch is reported before any SQL runs. For example, fields ZDSM,ZDSX with values
    // 'a,b' give 2 names but 1 value.
    if (names.length != vals.size()) {
      errorMessage = "fields and values do not pair: " + fields;
      return -1;
    }
    StringBuffer set = new StringBuffer();
    for (int i = 0; i < names.length; i++) {
      set.append(i == 0 ? "" : ",").append(names[i].trim()).append('=').append(vals.get(i));
    }
    return execute("update " + table + " set " + set + " where " + keyField + "=?", keyValue);
  }

  private static List<String> splitValues(String values) {
    List<String> list = new ArrayList<String>();
    boolean quoted = false;
    int start = 0;
    for (int i = 0; i < values.length(); i++) {
      char c = values.charAt(i);
      // Each quote flips the state, so a doubled quote as in 'it''s, here' flips twice, and the
      // comma after it stays inside the value.
      if (c == '\'') {
        quoted = !quoted;
      } else if (c == ',' && !quoted) {
        list.add(values.substring(start, i));
        start = i + 1;
      }
    }
    // The text after the last top-level comma is always added, so an empty string yields one empty
    // value.
    list.add(values.substring(start));
    return list;
  }

  private int execute(String sql, String keyValue) {
    try (PreparedStatement ps = dataConn.getConnection().prepareStatement(sql)) {
      // keyValue is null only for the three-argument form, whose SQL has no placeholder.
      if (keyValue != null) ps.setString(1, keyValue);
      ps.executeUpdate();
      return 0;
    } catch (SQLException e) {
      errorMessage = e.getMessage();
      return -1;
    }
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
