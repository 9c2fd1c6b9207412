/*
 * A singleton that reads a table's next auto-increment value from information_schema, opening and
 * closing its own connection on each call. A per-table map of keys already handed out makes
 * repeated calls return increasing values before any insert happens.
 */
package com.ijipin.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: 主键生成</p>
 * Keys for explicit inserts into a table's auto-numbered key column.
 */
public class KeyGenerator {

  private static final KeyGenerator instance = new KeyGenerator();

  private final Map<String, Integer> lastKeys = new HashMap<String, Integer>();

  private KeyGenerator() {
  }

  public static KeyGenerator getInstance() {
    return instance;
  }

  //表的下一个自动编号，同一实例不会两次给出同一个值
  public synchronized int getNextKey(String table) throws SQLException {
    DataConn dataConn = new DataConn();
    try (PreparedStatement ps = dataConn.getConnection().prepareStatement(
        "select AUTO_INCREMENT from information_schema.TABLES where TABLE_SCHEMA=database() and TABLE_NAME=?")) {
      ps.setString(1, table);
      ResultSet rs = ps.executeQuery();
      // No row or a value below 1 gives 1. For example, AUTO_INCREMENT 5 with 6 already handed out
      // becomes 6+1 = 7.
      int key = rs.next() ? Math.max(rs.getInt(1), 1) : 1;
      Integer last = lastKeys.get(table);
      if (last != null && key <= last) key = last + 1;
      lastKeys.put(table, key);
      return key;
    } finally {
      dataConn.close();
    }
  }
}
