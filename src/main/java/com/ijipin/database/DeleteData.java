package com.ijipin.database;

/**
 * <p>Title: 删除数据</p>
 * field_addok.jsp only creates one; it deletes nothing there.
 */
public class DeleteData {

  public DeleteData(DataConn dataConn) {
  }
}
