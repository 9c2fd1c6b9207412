/*
 * Loads one oajipin_GZL row by GZLID into a FlowInfor of GZLMC, GZLSW and GZLBM, which
 * getFlowInfor then returns.
 */
package com.ijipin.workflow;

import com.ijipin.database.DataConn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 工作流</p>
 */
public class Flow {

  private DataConn dataConn;
  private FlowInfor flowInfor = new FlowInfor();

  public Flow(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  public void setFlowInfor(int GZLID) {
    // Resetting first means an unknown id or a database error leaves an empty FlowInfor, not the
    // previous flow's values.
    flowInfor = new FlowInfor();
    try (PreparedStatement ps = dataConn.getConnection().prepareStatement(
        "select GZLMC,GZLSW,GZLBM from oajipin_GZL where GZLID=?")) {
      ps.setInt(1, GZLID);
      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        flowInfor = new FlowInfor(rs.getString(1), rs.getString(2), rs.getString(3));
      }
    } catch (SQLException e) {
      System.out.println(e.toString());
    }
  }

  public FlowInfor getFlowInfor() {
    return flowInfor;
  }
}
