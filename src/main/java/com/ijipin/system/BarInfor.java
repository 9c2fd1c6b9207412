/*
 * An immutable, serializable pair of a column's LMID and its LMMC name, built by Bar.getInfor.
 */
package com.ijipin.system;

import java.io.Serializable;

/**
 * <p>Title: 栏目信息</p>
 */
public class BarInfor implements Serializable {

  private int LMID;
  private String LMMC;

  public BarInfor(int LMID, String LMMC) {
    this.LMID = LMID;
    this.LMMC = LMMC;
  }

  public int getLMID() {
    return LMID;
  }

  public String getLMMC() {
    return LMMC;
  }
}
