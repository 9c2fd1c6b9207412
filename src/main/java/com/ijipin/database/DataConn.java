/*
 * Each instance holds at most one JDBC connection, and every caller of getConnection shares it
 * until close(). The settings behind it sit in a static cache common to all instances. The query
 * and update classes that keep a DataConn run their statements on its single connection, so a
 * close through any of them ends it for the others.
 */
package com.ijipin.database;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>Title: 数据库连接</p>
 * The connection is opened from db.properties on first use, and opened again after close().
 */
public class DataConn {

  //db.properties，首次打开连接时读取一次
  private static Properties props = null;
  private Connection conn = null;

  public DataConn() {
  }

  /**
   * Synchronized so that concurrent first calls load the file only once. An absent resource, a
   * read error or an unknown driver class becomes an SQLException and leaves props null, so the
   * next call tries again.
   */
  private static synchronized Properties settings() throws SQLException {
    if (props == null) {
      Properties loaded = new Properties();
      try (InputStream in = DataConn.class.getResourceAsStream("/db.properties")) {
        loaded.load(in);
        // 在 Tomcat 中驱动须先加载
        Class.forName(loaded.getProperty("driver"));
      } catch (Exception e) {
        throw new SQLException("db.properties: " + e, e);
      }
      props = loaded;
    }
    return props;
  }

  public Connection getConnection() throws SQLException {
    if (conn == null || conn.isClosed()) {
      Properties props = settings();
      conn = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"),
          props.getProperty("password"));
    }
    return conn;
  }

  public void close() {
    try {
      if (conn != null) conn.close();
    } catch (SQLException e) {
      System.out.println(e.toString());
    }
    // conn is cleared even when close fails, so the next getConnection opens a fresh connection.
    conn = null;
  }
}
