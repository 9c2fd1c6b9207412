/*
 * Runs selects on the shared connection and keeps the last result set, the paging numbers and the
 * error state in fields that pages read back through getters. query() clears the error state after
 * each successful execute. fail() drops the result set and records the driver's code and message,
 * so the error getters describe only the most recent call.
 */
package com.ijipin.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 查询数据</p>
 * Conditions and field lists come from the pages as SQL text.
 */
public class QueryData {

  private DataConn dataConn;
  private ResultSet resultSet = null;
  private int recordCount = 0;
  private int pageCount = 0;
  private int currentPage = 1;
  private int errorCode = 0;
  private String errorMessage = "";

  public QueryData(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //是否存在字段等于该值的记录，value 已带引号
  public boolean isExist(String table, String field, String value) {
    // Answers whether any row matches. A failure records the error and answers false, so false
    // alone does not mean absent.
    try (ResultSet rs = query("select 1 from " + table + " where " + field + "=" + value)) {
      return rs.next();
    } catch (SQLException e) {
      fail(e);
      return false;
    }
  }

  public void setMultRecordSet(String table, String fields, String condition) {
    try {
      resultSet = query("select " + fields + " from " + table + " where " + condition);
    } catch (SQLException e) {
      fail(e);
    }
  }

  //分页查询：order 为 1 降序，0 升序
  public void setMultRecordSet(String table, String fields, String condition, String sortField,
      int order, int page, int pageSize) {
    try (ResultSet rs = query("select count(*) from " + table + " where " + condition)) {
      rs.next();
      recordCount = rs.getInt(1);
      // This is ceiling division: 45 records at 20 per page give (45+19)/20 = 3 pages, and 0
      // records give 0 pages.
      pageCount = (recordCount + pageSize - 1) / pageSize;
      // Clamps the page into 1..pageCount, using 1 when there are 0 pages. Page 7 of 3 becomes 3,
      // with offset (3-1)*20 = 40.
      currentPage = Math.max(1, Math.min(page, pageCount));
      resultSet = query("select " + fields + " from " + table + " where " + condition
          + " order by " + sortField + (order == 1 ? " desc" : " asc") + " limit ? offset ?",
          pageSize, (currentPage - 1) * pageSize);
    } catch (SQLException e) {
      fail(e);
    }
  }

  private ResultSet query(String sql, int... params) throws SQLException {
    PreparedStatement ps = dataConn.getConnection().prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      ps.setInt(i + 1, params[i]);
    }
    ResultSet rs = ps.executeQuery();
    errorCode = 0;
    errorMessage = "";
    return rs;
  }

  private void fail(SQLException e) {
    resultSet = null;
    // A driver code of 0 is replaced by -1 so that any failure reads as non-zero.
    errorCode = e.getErrorCode() != 0 ? e.getErrorCode() : -1;
    errorMessage = e.getMessage();
  }

  public ResultSet getResultSet() {
    return resultSet;
  }

  public int getRecordCount() {
    return recordCount;
  }

  public int getPageCount() {
    return pageCount;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
