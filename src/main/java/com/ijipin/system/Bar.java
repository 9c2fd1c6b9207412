/*
 * Looks up a column's LMMC name by LMID in oajipin_LM, and its parent's name through a self-join
 * on SJLMID. Both lookups go through one helper that returns the first column of the first row.
 */
package com.ijipin.system;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 栏目</p>
 */
public class Bar {

  private DataConn dataConn;

  public Bar(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //栏目信息，没有时为 null
  public BarInfor getInfor(int LMID) {
    String LMMC = queryName("select LMMC from oajipin_LM where LMID=?", LMID);
    return LMMC == null ? null : new BarInfor(LMID, LMMC);
  }

  //上级栏目名称，没有时为 ""
  public String getParentBarName(int LMID) {
    String name = queryName("select p.LMMC from oajipin_LM c join oajipin_LM p on p.LMID=c.SJLMID where c.LMID=?", LMID);
    return name == null ? "" : name;
  }

  private String queryName(String sql, int LMID) {
    try (PreparedStatement ps = dataConn.getConnection().prepareStatement(sql)) {
      ps.setInt(1, LMID);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    } catch (SQLException e) {
      System.out.println(e.toString());
      // Errors are printed and folded into null, so callers cannot tell a failure from a missing
      // row.
      return null;
    }
  }
}
