/*
 * Turns the posted name and password into GBK text and then routes the request one of two ways. A
 * matching employee row leads to a redirect to the workflow list. Anything else leads to a forward
 * to logout.jsp that carries a message. The database is opened only when both fields are non-blank
 * and is closed before either route. Any throwable clears the buffered output and goes to the page
 * context's error handling, and the page context is released in finally.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.ConvertChinese;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * <p>Title: 登录</p>
 * Checks the name and password against oajipin_YG and puts the UserInfor into the session.
 */
public class login$jsp extends HttpJspBase {

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      // One-time initialization, guarded by double-checked locking on the servlet instance.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=gb2312");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

	// toChinese turns a missing parameter into "", so the blank checks below also cover absent
	// fields. Only the name is trimmed.
	String name = ConvertChinese.toChinese(request.getParameter("name")).trim();
	String password = ConvertChinese.toChinese(request.getParameter("password"));
	UserInfor userInfor = null;

	if (!name.equals("") && !password.equals("")) {
		DataConn odc = new DataConn();
		try {
			PreparedStatement ps = odc.getConnection().prepareStatement(
				"select YGID,YGXM,BMMC,PFLJ from oajipin_YG where YGDLM=? and YGMM=?");
			ps.setString(1, name);
			ps.setString(2, password);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				userInfor = new UserInfor(rs.getInt("YGID"), rs.getString("YGXM"), rs.getString("BMMC"), rs.getString("PFLJ"));
			}
		} finally {
			// Closing in finally releases the connection even when the query throws; that
			// throwable then reaches the outer catch.
			odc.close();
		}
	}

	// Blank input and wrong credentials get different messages.
	if (userInfor == null) {
		//重新登录
		request.setAttribute("message", name.equals("") || password.equals("") ? "请输入用户名和密码" : "用户名或密码错误");
		// A forward keeps the same request, so the message attribute reaches logout.jsp; return
		// stops any further output here.
		pageContext.forward("/logout.jsp");
		return;
	}
	session.setAttribute("UserInfor", userInfor);
	response.sendRedirect(request.getContextPath() + "/workflow/type_all_list.jsp?second_barid=74");

    } catch (Throwable t) {
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
