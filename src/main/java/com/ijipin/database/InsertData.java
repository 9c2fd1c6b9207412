/*
 * Runs one insert built from SQL fragments on the shared connection. It keeps the generated key
 * and the last error message for the caller to read afterwards.
 */
package com.ijipin.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: 插入数据</p>
 */
public class InsertData {

  private DataConn dataConn;
  private int insertedId = 0;
  private String errorMessage = "";

  public InsertData(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //返回 0 为成功
  public int insert(String table, String fields, String values) {
    try (Statement st = dataConn.getConnection().createStatement()) {
      st.executeUpdate("insert into " + table + " (" + fields + ") values (" + values + ")",
          Statement.RETURN_GENERATED_KEYS);
      try (ResultSet keys = st.getGeneratedKeys()) {
        // A table without a generated key returns no row, so the id becomes 0 instead of keeping
        // the previous value.
        insertedId = keys.next() ? keys.getInt(1) : 0;
      }
      return 0;
    } catch (SQLException e) {
      // insertedId keeps the value from the previous success, so check the return value before
      // reading it.
      errorMessage = e.getMessage();
      return -1;
    }
  }

  //本对象上次插入的自动编号
  public int getInsertedId(String table) {
    return insertedId;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
