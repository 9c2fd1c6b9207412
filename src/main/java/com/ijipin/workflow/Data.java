/*
 * Loads the oajipin_SJCD rows that match a where clause into a map from GLBID to a DataInfor of
 * GLBMC and GLBM. getDataList is empty until setDataList has run.
 */
package com.ijipin.workflow;

import com.ijipin.database.DataConn;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * <p>Title: 数据词典</p>
 */
public class Data {

  private DataConn dataConn;
  private HashMap<Integer, DataInfor> dataList = new HashMap<Integer, DataInfor>();

  public Data(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  public void setDataList(String condition) {
    // A new map on each call drops the previous results. On a failure it keeps only the rows read
    // before the error.
    dataList = new HashMap<Integer, DataInfor>();
    try (Statement st = dataConn.getConnection().createStatement()) {
      ResultSet rs = st.executeQuery("select GLBID,GLBMC,GLBM from oajipin_SJCD where " + condition);
      while (rs.next()) {
        dataList.put(rs.getInt(1), new DataInfor(rs.getString(2), rs.getString(3)));
      }
    } catch (SQLException e) {
      System.out.println(e.toString());
    }
  }

  public HashMap<Integer, DataInfor> getDataList() {
    return dataList;
  }
}
