/*
 * Works as both the logout page and the login form. After dropping the session it writes a gb2312
 * HTML form whose name and password fields post to login.jsp under the context path, with
 * Message.COMPANY_NAME as the title. Output goes through the page context's 8192-byte buffered
 * writer. A throwable clears what is still buffered and goes to the page context's error handling.
 */
package org.apache.jsp;

import com.ijipin.tool.Message;

import java.io.IOException;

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
 * <p>Title: 退出登录</p>
 * Ends the session and shows the login form; login.jsp forwards here with a "message" after a
 * failed login.
 */
public class logout$jsp extends HttpJspBase {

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
      // Asking for a session (true) makes getSession return one to invalidate, creating it for a
      // visitor who had none.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

	//结束会话
	session.invalidate();
	// The message is a request attribute, so it is still readable after the session was
	// invalidated.
	String message = (String) request.getAttribute("message");

out.write("\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=gb2312\">\r\n<title>");
out.print(Message.COMPANY_NAME);
out.write("</title>\r\n</head>\r\n<body>\r\n<form name=\"formLogin\" method=\"post\" action=\"");
out.print(request.getContextPath());
out.write("/login.jsp\">\r\n<table align=\"center\" border=\"0\" cellpadding=\"3\" cellspacing=\"0\">\r\n");
 // message is null on a direct visit, so the red row is written only after a forward that set it.
 if (message != null) { 
out.write("  <tr><td colspan=\"2\" align=\"center\"><font color=\"red\">");
out.print(message);
out.write("</font></td></tr>\r\n");
 } 
out.write("  <tr><td align=\"right\">用户名：</td><td><input type=\"text\" name=\"name\"></td></tr>\r\n  <tr><td align=\"right\">密码：</td><td><input type=\"password\" name=\"password\"></td></tr>\r\n  <tr><td colspan=\"2\" align=\"center\"><input type=\"submit\" value=\"登录\"></td></tr>\r\n</table>\r\n</form>\r\n</body>\r\n");

    } catch (Throwable t) {
      out = _jspx_out;
      // Discards whatever is still buffered so that the error output is not mixed with a partial
      // form.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Released in finally so the page context goes back to the factory on both success and
      // error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
