/*
 * Runs DDL on the shared connection: it creates a table with only an auto-increment int primary
 * key, adds columns, or changes one column's definition. The caller's fragments go into the
 * statement as given. Each method returns true on success, or prints the error with the SQL and
 * returns false.
 */
package com.ijipin.workflow;

import com.ijipin.database.DataConn;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: 修改表结构</p>
 * Table names and column definitions come from the pages.
 */
public class AlterField {

  private DataConn dataConn;

  public AlterField(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //只有自动编号主键的新表
  public boolean createTable(String table, String pk) {
    return execute("create table " + table + " (" + pk + " int auto_increment primary key)");
  }

  //fields: name type[, name type...]
  public boolean addField(String table, String fields) {
    return execute("alter table " + table + " add (" + fields + ")");
  }

  //field: name type
  public boolean updateField(String table, String field) {
    return execute("alter table " + table + " modify " + field);
  }

  private boolean execute(String sql) {
    try (Statement st = dataConn.getConnection().createStatement()) {
      st.executeUpdate(sql);
      return true;
    } catch (SQLException e) {
      System.out.println(e.toString() + " " + sql);
      return false;
    }
  }
}
