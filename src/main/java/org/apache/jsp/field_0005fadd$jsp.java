/*
 * Renders an editing form for the fields of one workflow type and posts it to field_addok.jsp. It
 * first checks the logged-in user and whether that user manages the selected bar, then writes each
 * stored field as a row of controls, and browser script can add more rows before submit. One
 * DataConn serves the bar and right lookups; a second loads the flow, the data dictionary and the
 * field rows. The dictionary map is read three times: for its size, for each row's select, and for
 * the script array that fills selects in added rows. The row counter i links server control names
 * to the client script, which numbers on from it.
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
import com.ijipin.workflow.Data;
import com.ijipin.workflow.DataInfor;
import com.ijipin.workflow.Flow;
import com.ijipin.workflow.FlowInfor;

import static com.ijipin.tool.Format.htmlEscape;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
 * Each request runs through _jspService alone; the class keeps no per-request state in fields,
 * only the static init flag.
 */
public class field_0005fadd$jsp
  extends HttpJspBase
{
  
  
  
  
  
  
  public field_0005fadd$jsp()
  {
  }
  
  /**
   * Static, so one flag covers every instance of this page class; it only decides whether
   * _jspx_init has already run.
   */
  private static boolean _jspx_inited = false;
  /**
   * Has an empty body, so the one-time init step in _jspService has nothing to do beyond setting
   * the flag.
   */
  public final void _jspx_init() throws JspException {}
  
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    
    try
    {
      // The flag is checked once outside the lock and again inside it, so concurrent first
      // requests call _jspx_init just once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The gb2312 charset set here matches the meta tags written later, so the Chinese labels in
      // the page decode the same way in the browser.
      response.setContentType("text/html;charset=gb2312");
      // The arguments give an empty error page URL, a session for the page, an 8192-character
      // buffer and auto-flush. The buffer is what lets the catch block below clear partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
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
      out.write("\r\n");
      out.write("\r\n");
      
  Right right = null;
  Module module = null;
  QueryData qd = null;
  ResultSet rsManager = null;
  String strSQL = "";
  String str = "";
  boolean isManager = false;
  int nCount = 0;
  String strSQLManager = null;
  int nIndex = 0;
  String show_modules = null;
  
  
  // Login state comes only from the UserInfor session attribute; a missing object or a YGID of 0
  // counts as not logged in.
  UserInfor oinfor=(UserInfor) session.getAttribute("UserInfor");
  
    String path = request.getContextPath();
    String serverName = request.getServerName();
    String serverPort = Integer.toString(request.getServerPort());
  
  // Redirecting and then returning skips the rest of the page, but the finally block still
  // releases the page context.
  if(oinfor==null||oinfor.getYGID()==0){response.sendRedirect(path+"/logout.jsp");return;}
    // A non-numeric second_barid makes parseInt throw, and that lands in the outer catch and goes
    // to handlePageException.
    String strLMID = Convert.toZeroStr(request.getParameter("second_barid"));
    
    int LMID = Integer.parseInt(strLMID);
    
    BarInfor barinfor = (BarInfor)session.getAttribute("BarInfor");
    
    // Taken case by case, this is true only when LMID is 0 and the session holds a BarInfor with a
    // nonzero LMID. For example, no parameter plus a session bar of 12 gives LMID 12; any nonzero
    // request value is kept as given.
    if (((barinfor == null) || (barinfor.getLMID() == 0) || (barinfor.getLMID() != LMID) || (LMID == 0)) && 
      (barinfor != null) && (barinfor.getLMID() != 0) && (LMID == 0)) {
      LMID = barinfor.getLMID();
    }
    // With LMID still 0 no lookup happens, isManager stays false, and the page falls through to
    // the redirect branch.
    if (LMID != 0)
    {
      // Bar, Right and Module all share this one connection, so it is closed only after the last
      // of them has been used.
      DataConn oDataConn = new DataConn();
      
      Bar oBar = new Bar(oDataConn);
      barinfor = oBar.getInfor(LMID);
      if (barinfor != null)
      {
        // The freshly loaded bar replaces the session copy, so a later request without
        // second_barid falls back to this bar through the check above.
        session.setAttribute("BarInfor", barinfor);
        
        oBar.getParentBarName(LMID);
        
        String LMMC = barinfor.getLMMC();
      }
      Right oRight = new Right(oDataConn);
      // This result alone decides between the full page and the redirect at the end.
      isManager = oRight.isBarManager(oinfor.getYGID(), LMID);
      
      Module oModule = new Module(oDataConn);
      
      String SQLCondition = "SXLM=" + LMID + " order by SXSX";
      List lstModules = oModule.getList(SQLCondition);
      
      Iterator itr = lstModules.iterator();
      
      oDataConn.close();
    }
    out.write("\r\n");
    out.write("\r\n");
    // Non-managers get none of this markup; they receive only the script redirect to
    // transact_all_list.jsp in the else branch.
    if (isManager) {
      out.write("\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=gb2312\">\r\n<title> </title>\r\n\r\n");
      
  String pflj = oinfor.getPFLJ();
  String basepath = ".." + request.getServletPath();
  
      out.write("\r\n<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\r\n<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">\r\n<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=gb2312\">\r\n<title>");
      out.print( Message.COMPANY_NAME );
      out.write("</title>\r\n<link href=\"");
      out.print( pflj );
      out.write("css.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<script language=\"javascript\" src=\"../share/js/util.js\"></script>\r\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n");
      out.write("<table border=0 cellPadding=0 cellSpacing=0 width=\"100%\">\r\n  <tr>\r\n    <td class=\"main_title\">&nbsp;&nbsp;<b>工作流</b></td>\r\n  </tr>\r\n</table>");
      out.write("\r\n<table class=\"tab_back\">\r\n  <tr>\r\n    <td>\r\n      <table border=0 cellpadding=0 cellspacing=0 height=25>\r\n        <tr align=middle>\r\n          <td width=5>&nbsp;</td>\r\n          <td class=\"tab_left\">&nbsp;</td>\r\n\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n             <a href=\"infor_all_list.jsp\">申请列表</a>\r\n          </td>\r\n\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n             <a href=\"transact_all_list.jsp\">待办事务</a>\r\n          </td>\r\n\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n             <a href=\"transact_all_list2.jsp\">已办事务</a>\r\n          </td>\r\n\r\n          ");
      // isManager is already true inside this branch, so the management and data-dictionary tabs
      // are always written here.
      if (isManager)
      {
        out.write("\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n             <a href=\"manage_all_list.jsp\">管理列表</a>\r\n          </td>\r\n\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n            <span style=\"background-color: #B0CDFC;\">\r\n              <a href=\"type_all_list.jsp\">工作流管理</a>\r\n            </span>\r\n          </td>\r\n\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n             <a href=\"../dictionary/data_list.jsp?LMID_SJCD=1\">数据词典</a>\r\n          </td>\r\n          ");
      }
      out.write("\r\n          <td class=\"tab_right\" valign=\"bottom\">&nbsp;</td>\r\n        </tr>\r\n      </table>\r\n    </td>\r\n  </tr>\r\n</table>");
      out.write("\r\n");
      
      String flow_type = request.getParameter("flow_type");
      if (flow_type == null) {
        flow_type = "0";
      }
      int FlowType = 0;
      try
      {
        // A non-numeric flow_type leaves FlowType at 0, so for example "abc" loads flow 0 and
        // lists fields with ZDGZL=0.
        FlowType = Integer.parseInt(flow_type);
      }
      catch (Exception ex) {}
      // only the numeric form goes on into the SQL condition and the page
      flow_type = Integer.toString(FlowType);
      String flow_name = "";
      String flow_swlb = "";
      String flow_table = "";
      
      // This second connection is shared by Flow, Data and QueryData and is closed once the script
      // block has been written.
      DataConn oDataConn = new DataConn();
      Format oFormat = new Format();
      QueryData oQueryData = new QueryData(oDataConn);
      
      String opt_data = "";
      String data_id = "";
      String data_name = "";
      FlowInfor oFlowInfor;
      Flow oFlow = new Flow(oDataConn);
      // The flow is read through getFlowInfor only after setFlowInfor has been called with the
      // type, so these two calls must stay in this order.
      oFlow.setFlowInfor(FlowType);
      oFlowInfor = oFlow.getFlowInfor();
      // The flow name is escaped because it goes into an HTML attribute value; SWLB and the table
      // name are read but not written out.
      flow_name = htmlEscape(oFlowInfor.getName());
      flow_swlb = oFlowInfor.getSWLB();
      flow_table = oFlowInfor.getTable();
      
      DataInfor oDataInfor;
      Data oData = new Data(oDataConn);
      // The returned map is keyed by Integer, as the cast in the row loop shows. Its key set
      // drives the select in every row and the script array, and its size is posted as dataCount.
      oData.setDataList("GLBID<>0");
      
      HashMap oHashMap = oData.getDataList();
      Set oSet = oHashMap.keySet();
      int data_count = oHashMap.size();
      Iterator oIterator = oSet.iterator();
      String field_list = "";
      String field_name = "";
      
      // The reset button reloads this page with the same numeric flow_type, which drops any rows
      // added in the browser. The save button goes through SubSave, which validates first.
      out.write("\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n<form name=\"formButton1\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n      <table width=\"100%\" border=0 cellpadding=3 cellspacing=1 >\r\n          <tr>\r\n            <td width=\"5%\"><input type=\"button\" name=\"subSave\" value=\"\" class=\"buttonSave\" onClick=\"SubSave(formSave);\"></td>\r\n            <td width=\"5%\"><input type=\"button\" name=\"btnAdd3\" value=\"\" class=\"buttonReset\" onClick=\"document.location.href='field_add.jsp?flow_type=");
      out.print( flow_type );
      out.write("'\"></td>\r\n            <!--<td width=\"5%\"><input type=\"button\" name=\"btnBack\" value=\"\" class=\"buttonBack\" onClick=\"document.location.href='type_all_list.jsp'\"></td>-->\r\n            <td width=\"5%\"><input type=\"button\" name=\"btnBack\" value=\"\" class=\"buttonBack\" onClick=\"javascript:history.go(-1);\"></td>\r\n            <td width=\"87%\">&nbsp;</td>\r\n          </tr>\r\n       </table>\r\n    </td>\r\n  </tr>\r\n  </form>\r\n</table>\r\n<br>\r\n<table width=\"96%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr>\r\n    <td  align=\"left\">\r\n        工作流名称&nbsp;&nbsp;<input type=\"text\" value=\"");
      out.print( flow_name );
      out.write("\" class=\"tex1\" readonly style=\"color:#808080;\">\r\n        <input type=\"button\" class=\"sbttn\" name=\"btnAddLine\" value=\"增加字段\" OnClick=\"vbscript:doAddFJ\">\r\n    </td>\r\n  </tr>\r\n  <tr>\r\n    <td>\r\n      <br>\r\n      <form action=\"field_addok.jsp\" method=\"post\" name=\"formSave\">\r\n        <input type=\"hidden\" name=\"flow_type\" value=\"");
      out.print( flow_type );
      out.write("\">\r\n        <input type=\"hidden\" name=\"dataCount\" value=\"");
      out.print( data_count );
      out.write("\">\r\n        <table width=\"100%\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\" id=\"tabfj\" name=\"tabfj\">\r\n        <tr class=\"toptr\">\r\n        \t<td>字段描述</td>\r\n        \t<!--<td>列名</td>-->\r\n                <td>数据词典</td>\r\n        \t<td>数据类型</td>\r\n        \t<td>长度</td>\r\n        \t<td>允许空</td>\r\n        \t<td>显示控件</td>\r\n        \t<td>形式</td>\r\n        \t<td>列表</td>\r\n        \t<td>列表宽度</td>\r\n        \t<td>顺序</td>\r\n        \t<td>需要</td>\r\n              <!----------------------------jdoe 0614  ---->\r\n        \t<td>主题</td>\r\n        </tr>\r\n        ");
      
          // Rows come back sorted by ZDSX, the same value shown in each row's order box, so the
          // table follows the stored field order.
          oQueryData.setMultRecordSet("oajipin_GZL_ZD", "ZDID,ZDSM,ZDMC,ZDLX,ZDCD,ZDSX,ZDKK,ZDKJ,ZDXS,ZDLB,ZDKD,ZDXY,ZDGLBM" + ",ZDBZ", "ZDGZL=" + flow_type + " order by ZDSX");
          ResultSet rs = oQueryData.getResultSet();
          int i = 0;
          int j = 0;
          // An exception while reading rows ends the loop quietly; i then counts only the rows
          // that finished, and that count is posted as basecount and count.
          try
          {
            while (rs.next())
            {
              int field_id = rs.getInt("ZDID");
              // Description and column name are escaped because they land inside attribute values.
              // The other strings are only compared, never printed, except the type, which only
              // picks a selected option.
              String field_desc = htmlEscape(oFormat.toSpaceStr(rs.getString("ZDSM")));
              field_name = htmlEscape(oFormat.toSpaceStr(rs.getString("ZDMC")));
              String field_type = oFormat.toSpaceStr(rs.getString("ZDLX"));
              int field_length = rs.getInt("ZDCD");
              int field_sx = rs.getInt("ZDSX");
              int field_kk = rs.getInt("ZDKK");
              int field_kj = rs.getInt("ZDKJ");
              int field_xs = rs.getInt("ZDXS");
              int field_lb = rs.getInt("ZDLB");
              int field_width = rs.getInt("ZDKD");
              int field_xy = rs.getInt("ZDXY");
              String strGLBM = oFormat.toSpaceStr(rs.getString("ZDGLBM"));
              int Focus = rs.getInt("ZDBZ");
              
              
              // Every control name gets the row index as suffix, so the third stored field posts
              // as id2, desc2, name2, data2, type2 and so on. Index 0 is the first row.
              out.write("\r\n        <tr>\r\n            <input type=\"hidden\" name=\"id");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_id );
              out.write("\">\r\n        \t<td><input type=\"text\" class=\"tex\" maxlength=\"10\" style=\"width:60\" name=\"desc");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_desc );
              out.write("\"></td>\r\n        \t<!--<td><input type=\"text\" class=\"tex\" style=\"width:60\" name=\"name");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_name );
              out.write("\" readonly></td>-->\r\n                <input type=\"hidden\" name=\"name");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_name );
              out.write("\">\r\n                  <td>\r\n                    <select name=\"data");
              out.print( i );
              out.write("\" class=\"search\" style=\"width:100\" onChange=\"ChangeData(");
              out.print( i );
              out.write(")\">\r\n                      <option value=\"\">==请选择==</option>\r\n                    ");

                                                   // A new iterator is taken for each row because the
                                                   // key set has to be walked again once per stored
                                                   // field.
                                                   for(Iterator Itr2 = oSet.iterator(); Itr2.hasNext();)
                                                   {
                                                   Integer datakey = (Integer) Itr2.next();
                                                   DataInfor oDataInfor2 = (DataInfor) oHashMap.get(datakey);
                                                      String data_table = oDataInfor2.getTable().trim();
                                                      String data_name2 = oDataInfor2.getName().trim();
                    
              out.write("\r\n                      <option value=\"");
              out.print( data_table );
              out.write("\" ");
              // Only the entry whose table equals the field's ZDGLBM is marked selected; a field
              // with an empty ZDGLBM matches none, so the placeholder option stays shown.
              if (data_table.equals(strGLBM)) {
                 out.write("selected");
              }
              out.write(">");
              out.print( data_name2 );
              out.write("</option>\r\n                    ");
}
              out.write("\r\n                    </select>\r\n                </td>\r\n                <td>\r\n                <select name=type");
              out.print( i );
              out.write(" style='width:65' class=search  ");
              // Linked fields render type, length and control disabled, and browsers do not submit
              // disabled controls. ChangeData applies the same rule on the client.
              out.print( strGLBM.equals("")?"":"disabled" );
              out.write(">\r\n                  <option value=\"varchar\" ");
              if (field_type.equals("varchar")) {
                 out.write("selected");
              }
              out.write(">字符型</option>\r\n                  <option value=\"text\"    ");
              if (field_type.equals("text")) {
                 out.write("selected");
              }
              out.write(">文本型</option>\r\n                  <option value=\"int\"     ");
              if(field_type.equals("int")) {
                 out.write("selected");
              }
              out.write(">整&nbsp;&nbsp;型</option>\r\n                </select>\r\n        \t</td>\r\n        \t<td><input type=\"text\" class=\"tex\" style=\"width:60\" name=\"len");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_length );
              out.write("\" ");
              out.print( strGLBM.equals("")?"":"disabled" );
              out.write("></td>\r\n        \t<td><input type=\"checkbox\" name=\"null");
              out.print( i );
              out.write("\" value=\"1\" ");
              if( field_kk == 1 ) {
                 out.write("checked");
              }
              out.write("></td>\r\n        \t<td>\r\n        \t    <select name=\"ctrl");
              out.print( i );
              out.write("\" class=\"search\" style=\"width:65\" ");
              out.print( strGLBM.equals("")?"":"disabled" );
              out.write(">\r\n        \t      <option value=\"0\" ");
              if( field_kj == 0 ) {
                 out.write("selected");
              }
              out.write(">文本框</option>\r\n        \t      <option value=\"1\" ");
              if (field_kj == 1) {
                 out.write("selected");
              }
              out.write(">文本域</option>\r\n        \t      <option value=\"2\" ");
              if (field_kj == 2) {
                 out.write("selected");
              }
              out.write(">下拉列表</option>\r\n        \t    </select>\r\n        \t</td>\r\n        \t<td>\r\n        \t    <select name=\"form");
              out.print( i );
              out.write("\" class=\"search\" style=\"width:50\">\r\n        \t      <option value=\"0\" ");
              if (field_xs == 0) {
                 out.write("selected");
              }
              out.write(">半行</option>\r\n        \t      <option value=\"1\" ");
              if (field_xs == 1) {
                 out.write("selected");
              }
              out.write(">整行</option>\r\n        \t    </select>\r\n        \t</td>\r\n        \t<td><input type=\"checkbox\" name=\"list");
              out.print( i );
              out.write("\" value=\"1\" ");
              if (field_lb == 1) {
                 out.write("checked");
              }
              out.write("></td>\r\n        \t<td><input type=\"text\" class=\"tex\" style=\"width:60\" name=\"width");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_width );
              out.write("\"></td>\r\n        \t<td><input type=\"text\" class=\"tex\" style=\"width:30\" name=\"order");
              out.print( i );
              out.write("\" value=\"");
              out.print( field_sx );
              out.write("\"></td>\r\n        \t<td><input type=\"checkbox\" name=\"need");
              out.print( i );
              out.write("\" value=\"1\" ");
              // The need box is ticked when ZDXY is 0, so a stored 0 shows as checked and a stored
              // 1 as unchecked.
              if (field_xy == 0) {
                 out.write("checked");
              }
              // All rows share the name master, so the browser allows one checked radio, and its
              // value is the row index.
              out.write("></td>\r\n        \t<td><input type=\"radio\" name=\"master\" value=\"");
              out.print( i );
              out.write("\" ");
              if (Focus == 1) {
                 out.write("checked");
              }
              out.write("></td>\r\n        </tr>\r\n        ");
              i++;
              
            }
          }
          catch (Exception eerr) {}
          
              // Both hidden counts start at the number of stored rows. Client script raises count
              // for each added row, while basecount keeps the server-side number.
              out.write("\r\n        </table>\r\n        <input type=\"hidden\"  name=\"basecount\"  value=\"");
              out.print( i );
              out.write("\">\r\n        <input type=\"hidden\"  name=\"count\"  value=\"");
              out.print( i );
              out.write("\">\r\n      </form>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<br>\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n<form name=\"formButton2\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n      <table width=\"100%\" border=0 cellpadding=3 cellspacing=1 >\r\n          <tr>\r\n            <td width=\"5%\"><input type=\"button\" name=\"subSave\" value=\"\" class=\"buttonSave\" onClick=\"SubSave(formSave);\"></td>\r\n            <td width=\"5%\"><input type=\"button\" name=\"btnAdd3\" value=\"\" class=\"buttonReset\" onClick=\"document.location.href='field_add.jsp?flow_type=");
              out.print( flow_type );
              out.write("'\"></td>\r\n            <!--<td width=\"5%\"><input type=\"button\" name=\"btnBack\" value=\"\" class=\"buttonBack\" onClick=\"document.location.href='type_all_list.jsp'\"></td>-->\r\n            <td width=\"5%\"><input type=\"button\" name=\"btnBack\" value=\"\" class=\"buttonBack\" onClick=\"javascript:history.go(-1);\"></td>\r\n            <td width=\"87%\">&nbsp;</td>\r\n          </tr>\r\n       </table>\r\n    </td>\r\n  </tr>\r\n</form>\r\n</table>\r\n");
      
  String servername = request.getServerName();
  String serverport = Integer.toString(request.getServerPort());
  String user_path = request.getContextPath();
  
      // The loading image URL is built from the request's host name, port and context path. The
      // div starts hidden, and SubSave makes it visible on submit.
      out.write("\r\n<div id=\"MSG\" style=\"position:absolute; top:200; left:20; z-index:10; visibility:hidden\">\r\n        <TABLE WIDTH=100% BORDER=0 CELLSPACING=0 CELLPADDING=0>\r\n        <TR>\r\n        <td width=30%></td>\r\n        <TD bgcolor=#58a3cb>\r\n        <TABLE WIDTH=100% height=70 BORDER=0 CELLSPACING=2 CELLPADDING=0>\r\n        <TR><td bgcolor=#eeeeee align=center>正在处理, 请稍候<img src=\"http://");
      out.print( servername );
      out.write(":");
      out.print( serverport );
      out.write("/");
      out.print( user_path );
      out.write("/share/loading.gif\" ></td></tr>\r\n        </table>\r\n        </td>\r\n        <td width=30%></td>\r\n        </tr>\r\n        </table>\r\n</div>\r\n");
      out.write("\r\n<script language=\"javascript\">\r\n    //员工数组\r\n    var onecount;\r\n    onecount=0;\r\n    userArray = new Array();\r\n    ");

        // A fresh iterator is needed because the key set was already walked for each row. Each
        // entry adds a pair of table name and dictionary name to userArray.
        oIterator = oSet.iterator();
        while (oIterator.hasNext())
         {
           oDataInfor = (DataInfor)oHashMap.get(oIterator.next());
       
           data_name = oDataInfor.getName();
           String data_code = oDataInfor.getTable(); 
      
      out.write("\r\n        userArray[onecount] = new Array(\"");
      out.print( data_code );
      out.write("\",\"");
      out.print( data_name );
      out.write("\");\r\n        onecount++;\r\n        ");

         }

      // The VBScript joins userArray with commas and splits it again, so even positions hold table
      // names and odd positions hold display names. With two entries, vbCount is 2 and the loop
      // reads positions 0 to 3 in steps of 2 to build tempStr, the options for added rows.
      out.write("\r\n</script>\r\n<Script language=\"vbscript\">\r\n        dim vbCount\r\n        vbCount = userArray.length\r\n        Dim Temp\r\n\r\n        Dim myVBArray\r\n        Temp = userArray.join(\",\")\r\n        myVBArray = Split(Temp, \",\")\r\n\r\n        Dim tempStr\r\n        if vbCount > 0 then\r\n          for i=0 to 2*vbCount -1 step 2 \r\n          tempStr = tempStr & \"<option value=\"& myVBArray(i) &\">\" & myVBArray(i+1) & \"</option>\"\r\n          next\r\n        end if\r\n</Script>\r\n<SCRIPT LANGUAGE=vbscript>\r\n<!--\r\n    dim lcount\r\n    lcount=");
      // Starting lcount at the number of server rows makes added rows carry on the numbering. With
      // three stored fields, the first added row uses desc3 and gets an order of 4.
      out.print( i );
      // checkValue walks indexes 0 to count-1. Each desc must be non-empty, and a varchar length
      // must pass isNum, so only plain digits count and "-5" or "" fail, and it must be above 0.
      // If one master radio exists, its own checked state decides; otherwise any checked master[i]
      // sets the flag. ChangeData forces varchar, 50 and control 2 when a dictionary entry is
      // picked.
      out.write("\r\n\r\n    sub doaddfj\r\n\r\n        dim oRow,oCell\r\n        set oRow=tabfj.insertRow\r\n        orow.id=\"tr\" & lcount\r\n\torow.classname=\"InputFrameLine\"\r\n\r\n        '1\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<input type=text maxlength=10 id=desc\" & lcount & \" name=desc\" & lcount & \" style='width:60' class=tex1>\"\r\n\r\n       '2\r\n       'set ocell=orow.insertcell\r\n       'ocell.classname=\"ListCellRow\"\r\n       'ocell.innerhtml=\"<input type=text id=name\" & lcount & \" name=name\" & lcount & \" style='width:60' class=tex1 disabled>\"\r\n\r\n        '数据词典 2003-09-09 BOB\r\n        set ocell=orow.insertcell\r\n        ocell.classname = \"ListCellRow\"\r\n        ocell.innerhtml = \"<select id=data\" & lcount & \" name=data\" & lcount & \" style='width:100' class=search onChange=javascript:ChangeData(\"&lcount&\")>\"&_\r\n                          \"<option value=''>==请选择==</option>\" & tempStr &_\r\n                          \"</select>\"\r\n\t'3\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<select id=type\" & lcount & \" name=type\" & lcount & \" style='width:65' class=search><option value=varchar>字符型</option><option value=text>文本型</option></option><option value=int>整&nbsp;&nbsp;型</option></select>\"\r\n\r\n        '4\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<input type=text id=len\" & lcount & \" name=len\" & lcount & \" style='width:60' class=tex1 value=50>\"\r\n\r\n        '5\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<input type=checkbox id=null\" & lcount & \" name=null\" & lcount & \" value=1 >\"\r\n\r\n\t'6\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<select id=ctrl\" & lcount & \" name=ctrl\" & lcount & \" style='width:65' class=search>\" &_\r\n                        \"<option value=0>文本框</option>\" &_\r\n                        \"<option value=1>文本域</option>\" &_\r\n                        \"<option value=2>下拉列表</option>\" &_\r\n                        \"</select>\"\r\n\r\n        '7\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<select id=form\" & lcount & \" name=form\" & lcount & \" style='width:50' class=search>\" & \"<option value=0>半行</option>\" & \"<option value=1>整行</option>\"& \"</select>\"\r\n\r\n\t'8\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<input type=checkbox id=list\" & lcount & \" name=list\" & lcount & \" value=1 >\"\r\n\r\n\t\t'9\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<input type=text id=width\" & lcount & \" name=width\" & lcount & \" style='width:60' class=tex1 value=0>\"\r\n\r\n\t\t'10\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.innerhtml=\"<input type=text id=order\" & lcount & \" name=order\" & lcount & \" style='width:30' class=tex1 value=\" & lcount+1 & \">\"\r\n\r\n\t\t'11\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.style.textalign=\"left\"\r\n        ocell.innerhtml=\"<input type=checkbox id=need\" & lcount & \" name=need\" & lcount & \" checked value=1 >\"\r\n\r\n                '12\r\n        set ocell=orow.insertcell\r\n        ocell.classname=\"ListCellRow\"\r\n        ocell.style.textalign=\"left\"\r\n        ocell.innerhtml=\"<input type=radio id=master\" & lcount & \" name=master value=\"&lcount&\">\"\r\n\r\n        lcount=lcount+1\r\n        formSave.count.value=Cint(formSave.count.value)+1\r\n    end sub\r\n\r\n    sub doscfj(l)\r\n\t\ttabfj.deleteRow document.getElementById(\"tr\" & l).rowindex\r\n\t\tformSave.count.value=Cint(formSave.count.value)-1\r\n\tend sub\r\n//-->\r\n</SCRIPT>\r\n<Script language=\"JavaScript\">\r\n    function ChangeData(dataId) {\r\n        var dataValue = eval(\"formSave.data\"+dataId+\".value\");\r\n        if (dataValue == \"\") {  //恢复\r\n            eval(\"formSave.type\"+dataId+\".disabled=false\");\r\n            eval(\"formSave.len\"+dataId+\".disabled=false\");\r\n            eval(\"formSave.ctrl\"+dataId+\".disabled=false\");\r\n        }\r\n        else {  //取消\r\n            eval(\"formSave.type\"+dataId+\".value='varchar'\");\r\n            eval(\"formSave.len\"+dataId+\".value='50'\");\r\n            eval(\"formSave.ctrl\"+dataId+\".value='2'\");\r\n            eval(\"formSave.type\"+dataId+\".disabled=true\");\r\n            eval(\"formSave.len\"+dataId+\".disabled=true\");\r\n            eval(\"formSave.ctrl\"+dataId+\".disabled=true\");\r\n        }\r\n\r\n    }\r\n\r\n    function SubSave(form) {\r\n      if (checkValue()) {\r\n        MSG.style.visibility = \"visible\";\r\n        DisableAll(formButton1);\r\n        DisableAll(formButton2);\r\n        form.action = \"field_addok.jsp\";\r\n        form.submit();\r\n      }\r\n    }\r\n\r\n    function checkValue() {\r\n      var count = formSave.count.value;\r\n      var flag = false;\r\n      var element;\r\n      for (var i=0; i<count; i++) {\r\n        //判断字符名称不能为空\r\n        element = formSave.elements[\"desc\"+i];\r\n        if (element.value == null || element.value == \"\") {\r\n          alert(\"字段描述不能为空！\");\r\n          element.focus();\r\n          return false;\r\n        }\r\n        //判断如果类型为字符型则长度必须大于0\r\n        element = formSave.elements[\"len\"+i];\r\n        if (formSave.elements[\"type\"+i].value == \"varchar\" && (!isNum(element.value) || element.value <= 0)) {\r\n          alert(\"字符型长度必须为大于0的数字!\");\r\n          element.focus();\r\n          return false;\r\n        }\r\n        //判断标识字段不能为空,修改于2005-09-20[asmith]\r\n\tif(!formSave.master.length){\t\t//如果只有一个<input type=\"radio\" name=\"master\">时，则为true\r\n\t\tflag = formSave.master.checked;\r\n\t}else if (formSave.master[i].checked == true) {\t\t//含有多个<input type=\"radio\" name=\"master\">\r\n          flag = true;\r\n        }\r\n      }\r\n      if (flag == false) {\r\n        alert(\"请选择标识字段！\");\r\n        return false;\r\n      }\r\n      return true;\r\n    }\r\n\r\n    //检查是否全部为数字\r\n    function isNum(str) {\r\n      var len = 0;\r\n      len = str.length;\r\n      if (len ==0 ) {\r\n        return false;\r\n      }\r\n      var i = 0;\r\n      for( i=0; i< len; i++) {\r\n        temp = str.substring(i,i+1);\r\n        if (temp >=\"0\" && temp<=\"9\") {\r\n          continue;\r\n        }\r\n        else {\r\n          return false;\r\n        }\r\n      }\r\n      return true;\r\n    }\r\n</Script>\r\n");
       
          // 关闭数据库连接
          try { oDataConn.close(); } catch(Exception e) { }
        
      out.write("\r\n</body>\r\n");

    } else {
      out.println("<Script Language='javaScript'>");
      out.println("document.location.href='transact_all_list.jsp'");
      out.println("</Script>");
    }
    }
    catch (Throwable t)
    {
      // Output still in the 8192-character buffer is discarded, so the error handling does not
      // append to a half-written page.
      if ((out != null) && (out.getBufferSize() != 0)) {
        out.clearBuffer();
      }
      if (pageContext != null) {
        pageContext.handlePageException(t);
      }
    }
    finally
    {
      // The page context is released on every path, including the early return after the logout
      // redirect.
      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }
    }
  }
}
