/*
 * Renders a form where a user who manages the current second-level bar enters a new workflow type
 * name and posts it to type_addok.jsp. The session user is checked first and the request is
 * redirected to logout when it is missing or has YGID 0. The bar id comes from the second_barid
 * parameter, or from the session's BarInfor when that parses to 0. A nonzero id drives one
 * DataConn through Bar, Right and Module lookups, and the Right result decides between the full
 * page and a script redirect to transact_all_list.jsp. Errors go to the page context, and the
 * finally block releases it.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.QueryData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.Format;
import com.ijipin.tool.Message;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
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
 * <p>Title: 流程类型添加</p>
 */
public class type_0005fadd$jsp extends HttpJspBase {


  public type_0005fadd$jsp() {
  }

  /**
   * Static, so the flag is shared by every instance of this servlet class; it is set to true after
   * the first call to _jspx_init.
   */
  private static boolean _jspx_inited;

  public final void _jspx_init() throws JspException {
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

      JspFactory _jspxFactory = null;
      PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      JspWriter _jspx_out = null;


      try {
          // Double-checked under the instance lock so _jspx_init runs at most once per instance;
          // its body is empty, so in practice only the flag changes.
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
          // Arguments are: no error page URL, session required, an 8192-byte buffer and autoflush
          // on; the session is required because the user and bar info are read from it below.
          pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
          application = pageContext.getServletContext();
          config = pageContext.getServletConfig();
          session = pageContext.getSession();
          out = pageContext.getOut();

          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");


                 java.sql.PreparedStatement ps=null;
                 java.sql.ResultSet rs=null;
                 java.sql.DatabaseMetaData dbMeta=null;
                 String sql="";
                 String cndSQL="";
                 boolean limitedDelete=false;
                 int DefaultWidth=0;
    UserInfor userInfor = (UserInfor) session.getAttribute("UserInfor");
    String contextPath = request.getContextPath();
    String localname = request.getServerName();
    String localport = Integer.toString(request.getServerPort());
    // The return is needed so nothing is written to the response after sendRedirect.
    if (userInfor == null || userInfor.getYGID() == 0) {
      response.sendRedirect(contextPath + "/logout.jsp");
      return;
    }

    // 判断二级栏目是否变化
    int zlm_id = Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
    BarInfor barInfor = (BarInfor) session.getAttribute("BarInfor");
    // With zlm_id == 0, barInfor non-null and a nonzero LMID, the whole test is true, so only that
    // case takes the session bar; for example, parameter "0" with a session LMID of 12 gives
    // zlm_id 12. A non-numeric value reaching parseInt throws NumberFormatException, which the
    // outer catch handles.
    if ( (barInfor == null || barInfor.getLMID() == 0 ||
          barInfor.getLMID() != zlm_id ||
          zlm_id == 0) && barInfor!= null && barInfor.getLMID() != 0 && zlm_id==0) {
      zlm_id = barInfor.getLMID();
    }

    // 取得第一级菜单
    Bar bar = null;
    String dl_name = "";
    String dl_workflow = "";
    Right right = null;
    boolean flag = false;
    Module module = null;
    java.util.Iterator moduleIterator = null;
    java.util.List moduleList = null;

    // When no bar id is resolved, flag stays false and the page falls through to the redirect
    // branch.
    if ( zlm_id != 0) {
      DataConn dbConn = new DataConn();
      bar = new Bar(dbConn);
      // If getInfor returns null, the old session BarInfor is kept and dl_workflow and dl_name
      // stay empty strings.
      barInfor = bar.getInfor(zlm_id);

      if (barInfor != null) {
        session.setAttribute("BarInfor", barInfor);
        dl_workflow = bar.getParentBarName(zlm_id);
        dl_name = barInfor.getLMMC();
      }

      // 是否具有管理权限
      right = new Right(dbConn);

      // This manager check alone decides whether the form page or the redirect is produced.
      flag = right.isBarManager(userInfor.getYGID(),zlm_id);

      // 取得栏目
      module = new Module(dbConn);
      // zlm_id is an int, so the concatenated filter is always a numeric comparison followed by
      // ordering on SXSX.
      moduleList = module.getList("SXLM=" + zlm_id + " order by SXSX");
      moduleIterator = moduleList.iterator();

      // The one connection is shared by Bar, Right and Module and is closed only after all three
      // have run.
      dbConn.close();
    }

    boolean flaglmgl = flag;

    // The stylesheet link below places css.css directly after this path prefix.
    String pflj = userInfor.getPFLJ();
    String pflj2 =  ".."+ request.getServletPath();
    int zlm_level_code = 4;

      out.write("\r\n");
      out.write("\r\n");

      out.write("\r\n");

  // The else branch further down handles users who are not managers of the bar.
  if (flaglmgl) {

      out.write("\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=gb2312\">\r\n<title>");
      out.print(Message.COMPANY_NAME);
      out.write("</title>\r\n<link href=\"");
      out.print( pflj);
      out.write("css.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n");
      out.write("\r\n");

    String strPath_SubLevel = request.getServletPath();

    // Each row holds a tab label, a servlet path and a flag; "1" marks tabs shown only to
    // managers. Inside this branch flaglmgl is true, so no row is skipped here.
    String BarM[][] = {
                      {"申请列表", "/workflow/infor_all_list.jsp", "0"},
                      {"待办事务", "/workflow/transact_all_list.jsp", "0"},
                      {"已办事务", "/workflow/transact_all_list2.jsp", "0"},
                      {"管理列表", "/workflow/manage_all_list.jsp", "1"},
                      {"工作流管理", "/workflow/type_all_list.jsp", "1"},
                      {"数据词典", "/dictionary/data_list.jsp?LMID_SJCD=1", "1"}};

      out.write("\r\n<table border=0 cellPadding=0 cellSpacing=0 width=\"100%\">\r\n  <tr>\r\n    <td class=\"main_title\">&nbsp;&nbsp;<b>工作流</b></td>\r\n  </tr> \r\n</table>\r\n<table class=\"tab_back\">\r\n  <tr>\r\n    <td>\r\n      <table border=0 cellpadding=0 cellspacing=0 height=25>\r\n        <tr align=middle>\r\n          <td width=5>&nbsp;</td>\r\n          <td class=\"tab_left\">&nbsp;</td>\r\n\r\n          ");
 for(int j = 0 ;j<BarM.length;j++){
          out.write("\r\n\r\n          ");
 if(BarM[j][2].equals("1") && !flaglmgl) continue;
          out.write("\r\n\r\n          ");
 // A middle separator cell goes before every tab except the first.
 if(j!=0){
          out.write("\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          ");
 }//end_if
          out.write("\r\n\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n\r\n          ");
 // A tab is highlighted when its path equals the current servlet path, and the fifth tab (j == 4)
 // is always highlighted. For example, a servlet path matching no row leaves only the fifth tab
 // highlighted.
 if(BarM[j][1].equals(strPath_SubLevel)|| j==4){
          out.write("\r\n             <span style=\"background-color: #B0CDFC;\">\r\n          ");
 }//end_if
          out.write("\r\n\r\n             <a href=\"");
          // The ".." prefix makes each tab link relative to one directory above this page.
          out.print( ".." + BarM[j][1] );
          out.write("\"> ");
          out.print(  BarM[j][0]  );
          out.write("</a>\r\n\r\n          ");
 // The condition must match the one that opened the span, so every opening tag gets its closing
 // tag.
 if(BarM[j][1].equals(strPath_SubLevel)|| j==4){
          out.write("\r\n\t\t</span>\r\n          ");
 }//end_if
          out.write("\r\n\r\n          </td>\r\n\r\n          ");
 } //end_for
          out.write("\r\n\r\n\r\n          <td class=\"tab_right\" valign=\"bottom\">&nbsp;</td>\r\n        </tr>\r\n      </table>\r\n    </td>\r\n  </tr>\r\n</table>");
      out.write("\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n      <table width=\"100%\" border=0 cellpadding=3 cellspacing=1 >\r\n        <form name=\"formBar1\">\r\n          <tr>\r\n            <td width=\"5%\"><input type=\"button\" name=\"subSave\" value=\"\" class=\"buttonSave\" onClick=\"SubSave(formSave);\"></td>\r\n            <td width=\"5%\"><input type=\"button\" name=\"btnAdd3\" value=\"\" class=\"buttonReset\" onClick=\"ResetCheck();\"></td>\r\n            <!--<td width=\"3%\"><input type=\"button\" name=\"btnAdd\" value=\"\" class=\"buttonBack\" onClick=\"BackCheck();\"></td>-->\r\n            <td width=\"3%\"><input type=\"button\" name=\"btnAdd\" value=\"\" class=\"buttonBack\" onClick=\"javascript:history.go(-1);\"></td>\r\n            <td width=\"87%\">&nbsp;</td>\r\n          </tr>\r\n        </form>\r\n       </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<br>\r\n<br>\r\n");

      Format fmt = new Format();
      // A second connection, separate from the one closed above, is opened here and closed near
      // the end of this branch.
      DataConn dbConn = new DataConn();
      QueryData qd    = new QueryData(dbConn);

      String tblName  = "oajipin_GYLC_SWLB";
      String tlname = "SWLB,SWMC";
      cndSQL = "id>0 ORDER BY id DESC";

      // The single text field "name" (at most 25 characters) is the only value posted to
      // type_addok.jsp; both toolbars submit this form through SubSave.
      out.write("\r\n<table width=\"96%\" border=\"0\" align=\"center\" cellpadding=\"3\" cellspacing=\"0\" height=\"100\">\r\n  <form name=\"formSave\" method=\"post\" action=\"type_addok.jsp\">\r\n    <tr>\r\n      <td align=\"right\" width=\"80\">工作流名称：</td>\r\n      <td><input type=\"text\" name=\"name\" class=\"tex1\" maxlength=\"25\"></td>\r\n    </tr>\r\n  </form>\r\n</table>\r\n<br>\r\n<br>\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n      <table width=\"100%\" border=0 cellpadding=3 cellspacing=1 >\r\n        <form name=\"formBar2\">\r\n          <tr>\r\n            <td width=\"5%\"><input type=\"button\" name=\"subSave\" value=\"\" class=\"buttonSave\" onClick=\"SubSave(formSave);\"></td>\r\n            <td width=\"5%\"><input type=\"button\" name=\"btnAdd3\" value=\"\" class=\"buttonReset\" onClick=\"ResetCheck();\"></td>\r\n            <!--<td width=\"3%\"><input type=\"button\" name=\"btnAdd\" value=\"\" class=\"buttonBack\" onClick=\"BackCheck();\"></td>-->\r\n            <td width=\"3%\"><input type=\"button\" name=\"btnAdd\" value=\"\" class=\"buttonBack\" onClick=\"javascript:history.go(-1);\"></td>\r\n            <td width=\"87%\">&nbsp;</td>\r\n          </tr>\r\n        </form>\r\n       </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n");


    String servername2          = request.getServerName();
    String serverport2          = Integer.toString(request.getServerPort());
    String contextPath2         = request.getContextPath();
      // The overlay starts hidden and is shown only when SubSave passes validation; the loading
      // image URL is built from this request's host, port and context path.
      out.write("\r\n<div id=\"MSG\" style=\"position:absolute; top:200; left:20; z-index:10; visibility:hidden\">\r\n        <TABLE WIDTH=100% BORDER=0 CELLSPACING=0 CELLPADDING=0>\r\n        <TR>\r\n        <td width=30%></td>\r\n        <TD bgcolor=#58a3cb>\r\n        <TABLE WIDTH=100% height=70 BORDER=0 CELLSPACING=2 CELLPADDING=0>\r\n        <TR><td bgcolor=#eeeeee align=center>正在处理, 请稍候<img src=\"http://");
      out.print(servername2);
      out.write(":");
      out.print(serverport2);
      out.write('/');
      out.print(contextPath2);
      out.write("/share/loading.gif\" ></td></tr>\r\n        </table>\r\n        </td>\r\n        <td width=30%></td>\r\n        </tr>\r\n        </table>\r\n</div>\r\n");
      // checkValue rejects a blank name using isSpace from util.js. SubSave then shows the
      // overlay, disables both toolbar forms through DisableAll so the buttons cannot be pressed
      // again, and submits formSave. ResetCheck reloads the empty form.
      out.write("\r\n<script language=\"JavaScript\" src=\"../share/js/util.js\"></script>\r\n<script language=\"JavaScript\">\r\n    function ResetCheck() {\r\n          document.location.href=\"type_add.jsp\";\r\n    }\r\n\r\n    function BackCheck() {\r\n        document.location.href=\"type_all_list.jsp\";\r\n    }\r\n\r\n    function checkValue() {\r\n        if (isSpace(formSave.name.value)) {\r\n            alert(\"工作流名称不能为空\");\r\n            formSave.name.focus();\r\n            formSave.name.value = \"\";\r\n            return false;\r\n        }\r\n        return true;\r\n    }\r\n  </script>\r\n<script language=\"javascript\">\r\n    function SubSave(form) {\r\n        if (checkValue()) {\r\n            MSG.style.visibility = \"visible\";\r\n            DisableAll(formBar1);\r\n            DisableAll(formBar2);\r\n            form.action=\"type_addok.jsp\";\r\n            form.submit();\r\n        }\r\n    }\r\n</script>　\r\n");
   // Close failures are ignored so the closing body tag is still written.
   try{
      if (dbConn != null) dbConn.close();
   }catch (Exception Ex) {}
      out.write("\r\n</body>\r\n");
     }else{
     // Non-managers get a browser-side redirect script in place of an HTTP redirect; line breaks
     // have already been written to out by this point.
     out.println("<Script Language='javaScript'>");
     out.println("document.location.href='transact_all_list.jsp'");
     out.println("</Script>");
     }

  }catch(Throwable t){
      // Buffered partial output is discarded before the error is passed on, so the error output is
      // not mixed with half a page.
      if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
  } finally {
      // Runs on success, on error and after the early logout return.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
