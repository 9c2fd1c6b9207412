/*
 * Renders the workflow-type management list for the current user, after checking the session login
 * and resolving which bar (LMID) the request concerns. The bar comes from the "second_barid"
 * parameter or, when that is zero, from the BarInfor already stored in the session. A first
 * database connection loads the bar's details and the user's manager right on it, then closes.
 * Managers get a tab menu, a searchable, sortable, paged table of rows from oajipin_GZL read over
 * a second connection, and per-row management links. Everyone else gets a script that sends the
 * browser to transact_all_list.jsp.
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
import com.ijipin.tool.ConvertChinese;
import com.ijipin.tool.Format;
import com.ijipin.tool.Message;

import static com.ijipin.tool.Format.htmlEscape;

import java.io.IOException;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class type_0005fall_0005flist$jsp extends HttpJspBase {


/**
 * Static, so one flag is shared by every instance of this page class; it records whether
 * _jspx_init has run.
 */
private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles each request; every exit path goes through the finally block that releases the page
   * context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      // The unlocked check keeps the common case lock-free, and the second check inside the lock
      // stops two first requests from both running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the writer is obtained so the page output uses the gb2312 charset declared
      // here.
      response.setContentType("text/html;charset=gb2312");
      // Arguments are: no error page, session required, an 8192-byte buffer and auto-flush, so
      // session below is never null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
//**********************************************************
	String C_ID ="";
    String action ="";
	boolean isManagerOnBar = false;
	int YGID = 0;
	int LMID = 0;
	String LMMC = "";
	String PARENTMC = "";
	BarInfor absBarInfor = null;
//取得参数
	UserInfor userInfor = (UserInfor) session.getAttribute("UserInfor");
	String userContext = request.getContextPath();
	String serverName = request.getServerName();
	String serverPort = Integer.toString(request.getServerPort());

// A missing UserInfor or a zero YGID both count as not logged in; the return ends the request
// before any page markup is sent.
if (userInfor==null || userInfor.getYGID() == 0){
     //未login登录则直接转向logout.jsp重新登录
     String urlRedirect="/logout.jsp";
     response.sendRedirect( new StringBuffer(userContext).append(urlRedirect).toString() );

	 return;
   }
  else
   {
	    // A value that is not numeric makes parseInt throw, and the exception reaches the page
	    // handler at the bottom of this method.
	    LMID=Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));

        absBarInfor = (BarInfor)session.getAttribute("BarInfor");
        // The second half of the test implies the first, so the session bar replaces LMID only
        // when the request gave 0 and the session holds a bar with a nonzero LMID. For example,
        // second_barid=0 with a session bar of 7 gives LMID 7, while second_barid=3 keeps 3.
        if ( (absBarInfor == null || absBarInfor.getLMID() == 0 || absBarInfor.getLMID() != LMID || LMID == 0 ) && (absBarInfor != null && absBarInfor.getLMID() != 0 && LMID == 0 ))
            LMID = absBarInfor.getLMID();


        // With LMID still 0 no lookup runs, isManagerOnBar stays false, and the page takes the
        // redirect branch.
        if ( LMID != 0 ) {
		    //DB-Resources
            DataConn odc;
            odc = new DataConn();
            //c. Bar-object
            Bar ob = new Bar(odc);
            // If getInfor returns null, the session keeps its previous BarInfor and LMMC and
            // PARENTMC stay empty.
            absBarInfor = ob.getInfor(LMID);
            if ( absBarInfor != null ) {
               session.setAttribute("BarInfor", absBarInfor);

               PARENTMC = ob.getParentBarName(LMID) ;
               LMMC = absBarInfor.getLMMC();
            }
            Right oright = new Right(odc);
            // This flag decides the rest of the page: the list for managers, the redirect for
            // everyone else.
            isManagerOnBar = oright.isBarManager(userInfor.getYGID(), LMID);

            Module om = new Module(odc);
            om.getList("SXLM=" + LMID + " order by SXSX").iterator();
            // This connection is used only for the bar, right and module lookups; the list below
            // opens its own.
            odc.close();
        }

        }

//**********************************************************
out.write("\r\n\r\n\r\n");
if (isManagerOnBar)
{
                                      
// pflj is the skin path prefix used for the stylesheet and for every paging image below.
String pflj = userInfor.getPFLJ();
//参数
String backPath = "../", servletPath = "..".concat(request.getServletPath());
int iTab;


out.write("\r\n\r\n<head>\r\n<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\r\n<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">\r\n<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=gb2312\">\r\n<title>");
out.print(Message.COMPANY_NAME);
out.write("</title>\r\n<link href=\"");
out.print(pflj);
out.write("css.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n");

out.write("\r\n");

	String loc = request.getServletPath();
	// Each row holds a label, a path relative to the web root, and a flag where "1" marks a
	// manager-only tab.
	String tab_menu[][] = new String[][]{
		{"申请列表",		"/workflow/infor_all_list.jsp",		"0"},
		{"待办事务",		"/workflow/transact_all_list.jsp",	"0"},
		{"已办事务",		"/workflow/transact_all_list2.jsp",	"0"},
		{"管理列表",		"/workflow/manage_all_list.jsp",	"1"},
		{"工作流管理",	"/workflow/type_all_list.jsp",		"1"},
		{"数据词典",		"/dictionary/data_list.jsp?LMID_SJCD=1",	"1"}
	};

	
out.write("\r\n<table border=0 cellPadding=0 cellSpacing=0 width=\"100%\">\r\n  <tr>\r\n    <td class=\"main_title\">&nbsp;&nbsp;<b>工作流</b></td>\r\n  </tr> \r\n</table>\r\n<table class=\"tab_back\">\r\n  <tr>\r\n    <td>\r\n      <table border=0 cellpadding=0 cellspacing=0 height=25>\r\n        <tr align=middle>\r\n          <td width=5>&nbsp;</td>\r\n          <td class=\"tab_left\">&nbsp;</td>\r\n\r\n          ");
  // The loop writes one tab cell per menu row, in array order.
  for ( iTab = 0; iTab < tab_menu.length ; iTab ++)
  {
  

out.write("\r\n\r\n          ");
 // Inside this branch isManagerOnBar is already true, so every tab, including those flagged "1",
 // is drawn.
 if((!tab_menu[iTab][2].equals("1") || isManagerOnBar)){ 

out.write("\r\n\r\n          ");
 // A separator cell goes before every tab except the first.
 if(iTab != 0){ 

out.write("\r\n          <td class=\"tab_middle\">&nbsp;</td>\r\n          ");
 } 

out.write("\r\n\r\n          <td class=\"tab_on\" valign=\"bottom\">\r\n\r\n          ");
 // Index 4 is the "工作流管理" entry, so its highlight span opens whatever loc is.
 if(tab_menu[iTab][1].equals(loc) || iTab==4){//二级，三级菜单选择项为当前的标记 
out.write("\r\n             <span style=\"background-color: #B0CDFC;\">\r\n          ");
 } 

out.write("\r\n\r\n             <a href=\"..");
out.print(tab_menu[iTab][1]);
out.write("\"> ");
out.print(tab_menu[iTab][0]);
out.write("</a>\r\n\r\n          ");
 if(tab_menu[iTab][1].equals(loc)){ 

out.write("\r\n\t\t</span>\r\n          ");
 } 

out.write("\r\n\r\n          </td>\r\n\r\n          ");
 } 

 } // for iTab

out.write("\r\n\r\n\r\n          <td class=\"tab_right\" valign=\"bottom\">&nbsp;</td>\r\n        </tr>\r\n      </table>\r\n    </td>\r\n  </tr>\r\n</table>");
out.write("\r\n");

	//默认的参数值: 注意: 此处空值用("") 而不是 ("0")
	String selectField = "";
    String selectValue = "";
    String sortField = "";
    String order = "";
    String pg = "";

	//默认变量
	int i = 0;
	
	//由URL得到默认的变量值
	pg = request.getParameter("page");	
	//简体中文问题的解决
	ConvertChinese convert = new ConvertChinese();

	// The search field, search value, sort field and order all come from the request and are later
	// echoed into the forms and links.
	selectField = request.getParameter("selectField");	//得到查询域
	selectValue = request.getParameter("selectValue");	//得到查询值
	sortField = request.getParameter("sortField");
	order = request.getParameter("order");

	selectField = ConvertChinese.toChinese(selectField);	//得到查询域
	selectValue = ConvertChinese.toChinese(selectValue);	//得到查询值
	sortField = ConvertChinese.toChinese(sortField);
	order = ConvertChinese.toChinese(order);

	// order_1 holds the next sort direction, not the current one: an empty order gives 1, "1"
	// gives 0 and "0" gives 1. A non-numeric order makes parseInt throw.
	int order_1 = 1;
	if(order.equals(""))
		order_1 = 1;
	else
		order_1 = 1 - Integer.parseInt(order);
		
	// GZLID is the fallback sort column; a value such as "GZLMC desc" fails the \w+ test because
	// of the space and leaves GZLID in place.
	String sortField_1 = "GZLID";
	// 排序域只接受字段名
	if(!sortField.equals("") && sortField.matches("\\w+"))
		sortField_1 = sortField;


	// This second connection serves the paged query and is closed near the end of the manager
	// branch.
	Format fmt = new Format();
    //数据库连接
	DataConn odc = new DataConn();	

	//QueryData--Object
	QueryData oqd = new QueryData(odc);


	//表格
	String TableStr = "oajipin_GZL";
	//域名
	String FieldStr = "GZLID,GZLMC,GZLSW";
	//条件
	String conditionStr = "GZLID<>0";
	
	//每页显示的行数
	int PageSize = 20;
	//记录总数
	int RecordSum = 0;
	//当前页面
	int Page_index = 1;

	// An unparsable page value is ignored and Page_index stays 1.
	if(pg != null){
		try{
			Page_index = Integer.parseInt(pg);
		}catch(Exception e){}
	}

	// 查询域只接受字段名, 查询值中的单引号转义
	if(!selectValue.equals("") && !selectField.equals("") && selectField.matches("\\w+")){
		// For example, the search value O'Brien on GZLMC adds " AND GZLMC like '%O''Brien%'" to
		// the condition.
		conditionStr += " AND " + selectField + " like '%" + selectValue.replace("'", "''") + "%'";
	}

	// oqd runs the paged query over table, fields, condition, sort column and direction, page and
	// page size 20, and then serves the result set and page counts read below.
	oqd.setMultRecordSet(TableStr, FieldStr, conditionStr, sortField_1, order_1, Page_index, PageSize);
	
	ResultSet rs = oqd.getResultSet();

	RecordSum = oqd.getRecordCount();
	// Page_index is read back from oqd, so the page number shown and used for paging links comes
	// from oqd, not from the raw parameter.
	Page_index = oqd.getCurrentPage();
	int PageCount = oqd.getPageCount();

	// sortURL carries the already flipped order_1, so clicking a header twice alternates
	// direction: a request with order=1 yields a link with order=0, and that link's request yields
	// 1 again.
	String sortURL = "type_all_list.jsp?selectField="+ selectField + "&selectValue=" + selectValue + "&page=" + pg + "&order=" + Integer.toString(order_1) + "&sortField=";
	String parlink = "type_all_list.jsp?selectField="+ selectField + "&selectValue=" + selectValue + "&order=" + order + "&sortField=" + sortField + "&page=";
	String thisURL = "type_all_list.jsp?selectField="+ selectField + "&selectValue=" + selectValue + "&order=" + order + "&sortField=" + sortField + "&page=" + pg;


out.write("\r\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n  <tr class=\"toptr2\">\r\n        <form name=\"form1\" method=\"post\" action=\"type_all_list.jsp\">\r\n            ");
 if(isManagerOnBar) { 

out.write("\r\n            <td width=\"2%\"><input type=\"button\" name=\"btnAdd2\" class=\"buttonAdd\" onClick=\"AddCheck();\" tabindex=\"1\"></td>\r\n            ");
 } 

out.write("\r\n            <input type=\"hidden\" name=\"sortField\" value=\"");
out.print(htmlEscape(sortField));
out.write("\">\r\n            <input type=\"hidden\" name=\"order\" value=\"");
out.print(htmlEscape(order));
out.write("\">\r\n            <td width=\"19%\" nowrap>\r\n              <select name=\"selectField\" class=\"search\">\r\n                <option value=\"GZLMC\" selected>-按名称查-</option>\r\n              </select>\r\n              <input type=\"text\" name=\"selectValue\"  class=\"search\" value=\"");
out.print(htmlEscape(selectValue));
out.write("\">\r\n              <input type=\"submit\" name=\"sbtGo\" class=\"buttonSearch\" value=\"\"></td>\r\n            <input type=hidden class=\"tex2\" name=\"page\" onMouseOver=\"this.focus();\" onFocus=\"this.select();\"  value=\"");
out.print(Page_index);
out.write("\">\r\n            <td width=\"90%\">&nbsp;</td>\r\n          </tr>\r\n        </form>\r\n  </tr>\r\n</table>\r\n<table width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\" bgcolor=\"#D4D0C8\">\r\n  <form name=\"formList\" method=\"post\" action=\"type_all_list.jsp\">\r\n    <tr class=\"toptr\">\r\n      <td width=\"5\" align=\"center\"><input name=\"checkall\" type=\"checkbox\" onClick=\"CheckAll(formList);\" title=\"选中或清除选中\" tabindex=\"105\">\r\n      </td>\r\n      <td>\r\n         <a href=\"");
out.print(htmlEscape(sortURL));
out.write("GZLMC\">工作流名称</font>\r\n         ");
 // The arrow appears only when sorting by GZLMC: low.gif when order_1 is 1 and up.gif when it is
 // 0.
 if ( order_1 == 1 && sortField_1.equalsIgnoreCase("GZLMC") )
			{ 

out.write("<img src=\"../skin/images/low.gif\" border=\"0\">\r\n         ");
 } 
			else if ( order_1 == 0 && sortField_1.equalsIgnoreCase("GZLMC") )
			{ 
out.write("<img src=\"../skin/images/up.gif\" border=\"0\">");
 } 

out.write("\r\n         </a>\r\n      </td>\r\n      <td width=\"500\">操作</td>\r\n    </tr>\r\n  ");

	// i counts the rows written so the empty-list message below can be chosen.
	i = 0;
	// Any exception while reading rows stops the loop silently, keeping the rows already written
	// and their count in i.
	try {
	while(rs.next()){
		// Every column value is HTML-escaped before it is written into cells and link parameters.
		String gzlid = htmlEscape(rs.getString("GZLID"));
		String gzlmc = htmlEscape(rs.getString("GZLMC"));
		String gzlsw = htmlEscape(rs.getString("GZLSW"));

out.write("\r\n    <tr class=\"toptr3\"  onMouseOver=\"javascript:this.style.background= '#ECF2FC'\" onMouseOut=\"javascript:this.style.background = '#FFFFFF'\">\r\n    <td width=\"5\" align=\"center\" valign=\"top\"><input type=\"checkbox\" name=\"C_id\" value=\"");
out.print(gzlid);
out.write("\"></td>\r\n    <td align=\"left\" valign=\"top\" >");
out.print(gzlmc);
out.write("</td>\r\n    <td align=\"left\" valign=\"top\" >\r\n    \t ");
 // Always true inside this branch, so each row gets the full set of management links.
 if(isManagerOnBar) { 
		//流程管理列表
out.write("\r\n    \t<a href=\"name_list.jsp?SWLB2=");
out.print(gzlsw);
out.write("\">办理类型</a>&nbsp;\r\n    \t<a href=\"flow_type_list.jsp?SWLB2=");
out.print(gzlsw);
out.write("\">流程分类</a>&nbsp;\r\n    \t<a href=\"template_list.jsp?SWLB2=");
out.print(gzlsw);
out.write("\">流程模板</a>&nbsp;\r\n    \t<a href=\"type_update.jsp?flow_type=");
out.print(gzlid);
out.write("\">修改</a>&nbsp;\r\n    \t<a href=\"type_delete.jsp?flow_type=");
out.print(gzlid);
out.write("\" OnClick=\"return DeleteCheck()\";>删除</a>&nbsp;\r\n    \t<a href=\"field_add.jsp?flow_type=");
out.print(gzlid);
out.write("\">调整字段</a>&nbsp;\r\n    \t<a href=\"template2_list.jsp?flow_type=");
out.print(gzlid);
out.write("&SWLB2=");
out.print(gzlsw);
out.write("\">正文模板</a>&nbsp;\r\n    \t<a href=\"template3_list.jsp?flow_type=");
out.print(gzlid);
out.write("&SWLB2=");
out.print(gzlsw);
out.write("\">表单模板</a>&nbsp;\r\n    \t");
 } 

out.write("\r\n    </td>\r\n  </tr>\r\n  ");

		i++;
	}
	} catch (Exception e) {}


out.write("\r\n  ");
 // Zero rows, whether from an empty result or a read failure on the first row, shows the "没有任何记录!"
 // row.
 if(i == 0){ 

out.write("\r\n  <tr class=\"toptr3\"><td  colspan=\"20\" align=\"center\">没有任何记录!</td></tr>\r\n  ");
 } 

out.write("\r\n  </form>\r\n</table>\r\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n      <table width=\"100%\" border=\"0\"   cellpadding=\"3\" cellspacing=\"1\">\r\n        <form name=\"form2\" method=\"post\" action=\"type_all_list.jsp\">\r\n          <tr>\r\n            <input type=\"hidden\" name=\"sortField\" value=\"");
out.print(htmlEscape(sortField));
out.write("\">\r\n            <input type=\"hidden\" name=\"order\" value=\"");
out.print(htmlEscape(order));
out.write("\">\r\n<input type=\"hidden\" name=\"selectField\" class=\"search\" value=\"");
out.print(htmlEscape(selectField));
out.write("\">\r\n<input type=\"hidden\" name=\"selectValue\" class=\"search\" value=\"");
out.print(htmlEscape(selectValue));
out.write("\">\r\n             <td align=\"right\" nowrap width=\"50%\">");

out.write("            第");
out.print(Page_index);
out.write("页/共");
out.print(PageCount);
out.write("页\r\n            ");
 // First and previous links appear only after page 1; on page 1 plain images are drawn.
 if(Page_index > 1) { 

out.write("\r\n              <a href=\"javaScript:Page_bottom('");
// servletPath is ".." followed by the servlet path; Page_bottom posts form2 to it with a page
// parameter, so the hidden sort and search fields are sent along.
out.print(servletPath);
out.write("?page=1');\"><img src=\"");
out.print(pflj);
out.write("common/page_first.gif\" alt=\"首页\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_bottom('");
out.print(servletPath);
out.write("?page=");
out.print(Page_index - 1);
out.write("');\"><img src=\"");
out.print(pflj);
out.write("common/page_prio.gif\" alt=\"前一页\" border=\"0\"></a>\r\n            ");
 }else{ 
out.print("\r\n              <img src=\""+pflj+"common/page_first.gif\" alt=\"首页\" border=\"0\">\r\n              <img src=\""+pflj+"common/page_prio.gif\" alt=\"前一页\" border=\"0\">\r\n            ");
 } 
out.print("\r\n            ");
 // Next and last links appear only while pages remain; on the last page plain images are drawn.
 if(Page_index < PageCount){ 

out.write("\r\n              <a href=\"javaScript:Page_bottom('");
out.print(servletPath);
out.write("?page=");
out.print(Page_index + 1);
out.write("');\"><img src=\"");
out.print(pflj);
out.write("common/page_next.gif\" alt=\"后一页\" border=\"0\"></a>\r\n              <a href=\"javaScript:Page_bottom('");
out.print(servletPath);
out.write("?page=");
out.print(PageCount);
out.write("');\"><img src=\"");
out.print(pflj);
out.write("common/page_last.gif\" alt=\"尾页\" border=\"0\"></a>&nbsp;\r\n            ");
 }else{ 
out.print("\r\n              <img src=\""+pflj+"common/page_next.gif\" alt=\"后一页\" border=\"0\">\r\n              <img src=\""+pflj+"common/page_last.gif\" alt=\"尾页\" border=\"0\">\r\n            ");
 } 
// The jump box submits form2 to its own action with the typed page number, at most three digits.
out.print("\r\n              转<input type=text class=\"tex2\" size=3 name=\"page\" onMouseOver=\"this.focus()\" onFocus=\"this.select()\"  value=\"");
out.print(Page_index);
out.write("\" maxlength=3>\r\n              页<input type=\"submit\" value=\"\" name=\"B1\" class=\"buttonGo\">\r\n");
out.print("<script language=\"Javascript\">\r\n// 分页\r\n    function  Page_bottom(url)\r\n    {\r\n         form2.action = url;\r\n         form2.target = \"_self\";\r\n         form2.submit();\r\n   }\r\n</script>");


out.write("</td>\r\n          </tr>\r\n        </form>\r\n      </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n");
 
 // These values are read again to build the absolute URL of the loading image in the MSG layer.
 serverName = request.getServerName();
 serverPort = Integer.toString(request.getServerPort());

userContext = request.getContextPath();

out.write("\r\n<div id=\"MSG\" style=\"position:absolute; top:200; left:20; z-index:10; visibility:hidden\">\r\n        <TABLE WIDTH=100% BORDER=0 CELLSPACING=0 CELLPADDING=0>\r\n        <TR>\r\n        <td width=30%></td>\r\n        <TD bgcolor=#58a3cb>\r\n        <TABLE WIDTH=100% height=70 BORDER=0 CELLSPACING=2 CELLPADDING=0>\r\n        <TR><td bgcolor=#eeeeee align=center>正在处理, 请稍候<img src=\"http://");
out.print(serverName);
out.write(":");
out.print(serverPort);
out.write("/");
out.print(userContext);
out.write("/share/loading.gif\" ></td></tr>\r\n        </table>\r\n        </td>\r\n        <td width=30%></td>\r\n        </tr>\r\n        </table>\r\n</div>\r\n");


out.write("\r\n<script language=\"JavaScript\" src=\"../share/js/util.js\"></script>");
// AddCheck and DeleteCheck reveal the MSG "please wait" layer before leaving the page; DeleteCheck
// does so only after the user confirms.
out.write("\r\n<script language=\"javascript\">\r\n    function UpdateCheck(id) {\r\n        MSG.style.visibility = \"visible\";\r\n        document.location.href=\"type_update.jsp\";\r\n    }\r\n\r\n    function AddCheck() {\r\n        MSG.style.visibility = \"visible\";\r\n        document.location.href=\"type_add.jsp\";\r\n    }\r\n\r\n    function DeleteCheck() {\r\n        if (confirm(\"所有相关数据将一起删除，是否继续？\")) {\r\n            MSG.style.visibility = \"visible\";\r\n            return true;\r\n        }\r\n        else {\r\n            return false;\r\n        }\r\n    }\r\n\r\n</script>\r\n");

	// Any error while closing the list connection is ignored so the page still completes.
	try {
		if(odc != null)
			odc.close();
	}catch(Exception e){}
	} else {  //未可管理的部门
      //业务未得分配，则简单的返回。
out.println("<Script Language='javaScript'>");
// Non-managers get a client-side redirect script, not an HTTP redirect.
out.println("document.location.href='transact_all_list.jsp'");
out.println("</Script>");

// This return leaves before the closing body tag is written.
return; }
//结束返回
out.write("\r\n</body>\r\n");
 
    }catch( Throwable t){
      // The buffered output is cleared, when there is a buffer, so the error page does not follow
      // a half-written list.
      out = _jspx_out;
	  if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	  if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every exit, including the early returns, so the page context is always handed back
      // to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
