/*
 * Checks whether oajipin_LMGL has a row that pairs an employee YGID with a column LMID.
 */
package com.ijipin.system;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 权限</p>
 */
public class Right {

  private DataConn dataConn;

  public Right(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //员工是否管理该栏目
  public boolean isBarManager(int YGID, int LMID) {
    try (PreparedStatement ps = dataConn.getConnection().prepareStatement(
        "select 1 from oajipin_LMGL where YGID=? and LMID=?")) {
      ps.setInt(1, YGID);
      ps.setInt(2, LMID);
      return ps.executeQuery().next();
    } catch (SQLException e) {
      System.out.println(e.toString());
      // A database error is printed and answered with false, the same answer as no matching row.
      return false;
    }
  }
}
