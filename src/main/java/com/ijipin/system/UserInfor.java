/*
 * An immutable holder of the logged-in employee's YGID, YGXM, BMMC and PFLJ, which login.jsp
 * builds from one oajipin_YG row. It is Serializable so the container can serialize the session
 * that holds it.
 */
package com.ijipin.system;

import java.io.Serializable;

/**
 * <p>Title: 登录用户信息</p>
 * Kept in the session as "UserInfor".
 */
public class UserInfor implements Serializable {

  private int YGID = 0;
  private String YGXM = "";
  private String BMMC = "";
  private String PFLJ = "";

  public UserInfor(int YGID, String YGXM, String BMMC, String PFLJ) {
    this.YGID = YGID;
    this.YGXM = YGXM;
    this.BMMC = BMMC;
    this.PFLJ = PFLJ;
  }

  public int getYGID() {
    return YGID;
  }

  public String getYGXM() {
    return YGXM;
  }

  public String getBMMC() {
    return BMMC;
  }

  public String getPFLJ() {
    return PFLJ;
  }
}
