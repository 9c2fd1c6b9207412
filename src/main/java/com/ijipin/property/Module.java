/*
 * Reads the SXMC column of the oajipin_SX rows that match a where clause from the caller into a
 * Vector, in the order the database returns them.
 */
package com.ijipin.property;

import com.ijipin.database.DataConn;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>Title: 栏目模块</p>
 */
public class Module {

  private DataConn dataConn;

  public Module(DataConn dataConn) {
    this.dataConn = dataConn;
  }

  //符合条件的模块名称
  public Vector<String> getList(String condition) {
    Vector<String> list = new Vector<String>();
    try (Statement st = dataConn.getConnection().createStatement()) {
      ResultSet rs = st.executeQuery("select SXMC from oajipin_SX where " + condition);
      while (rs.next()) {
        list.add(rs.getString(1));
      }
    } catch (SQLException e) {
      // The error is printed and the rows read so far are still returned, so an empty list can
      // also mean a failure.
      System.out.println(e.toString());
    }
    return list;
  }
}
