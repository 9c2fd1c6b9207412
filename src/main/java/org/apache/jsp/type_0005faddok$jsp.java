/*
 * Handles the submitted form that adds a new workflow type, and only lets bar managers do it. It
 * checks the session user, works out the bar ID from the request or the session, and checks
 * manager rights on that bar. For a new, unused name it inserts a workflow row and creates that
 * workflow's own data table with default columns. It then registers the workflow in LC_SWLB,
 * stores the table name back on the workflow row, and moves the browser on to field_add.jsp.
 * Errors print a short message and are logged to standard output.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.InsertData;
import com.ijipin.database.QueryData;
import com.ijipin.database.UpdateData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.ConvertChinese;
import com.ijipin.workflow.AlterField;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.HttpJspBase;

public class type_0005faddok$jsp extends HttpJspBase {

	
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    Object page = this;
    JspWriter out = null;
    ServletConfig config = null;


    try {
      // Double-checked flag under a lock, so _jspx_init runs once even when the first requests
      // arrive at the same time.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is built, so the writer it hands out uses the gb2312 charset.
      response.setContentType("text/html;charset=gb2312");
      // The arguments ask for no error page, a session, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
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

	// 系统及数据部分
	// 变量定义
	String nConn = null;
	UserInfor ui = null;
	BarInfor bi = null;
	boolean rightBar = false;
	String bar = null;	
	int second_barid = 0;
	
	ui = (UserInfor) session.getAttribute("UserInfor");
	String rootPath = request.getContextPath();
	String serverIp = request.getServerName();
	String serverport = Integer.toString(request.getServerPort());

	// A missing user, or one whose YGID is 0, is sent to logout.jsp and nothing else runs.
	if (ui == null || (ui != null && ui.getYGID() == 0)) {
		response.sendRedirect(rootPath + "/logout.jsp");
		return;
	}

	DataConn conn;
	Right right;
	String str_second_barid;
	int n = 0;

	str_second_barid = Convert.toZeroStr(request.getParameter("second_barid"));
	// parseInt throws on a non-numeric value, and that exception reaches the outer Throwable
	// handler.
	second_barid = Integer.parseInt(str_second_barid);

	//取栏目信息
	bi = (BarInfor) session.getAttribute("BarInfor");
	// The whole condition holds only when the session bar has a non-zero LMID and no second_barid
	// was sent. For example, session LMID 7 with parameter 0 makes second_barid 7.
	if ((bi == null || (bi != null && bi.getLMID() == 0) || (bi != null
			&& bi.getLMID() != second_barid) || (bi != null
			&& bi.getLMID() == second_barid && second_barid == 0))
			&& (bi != null && bi.getLMID() != 0 && second_barid == 0)) {
		second_barid = bi.getLMID();
	}


	// With a bar ID, the bar's info replaces the session copy, bar becomes the parent name, a dash
	// and the bar name, and rightBar records whether the user manages this bar. With ID 0,
	// rightBar stays false.
	if (second_barid != 0) {
		conn = new DataConn();
		Bar queryBar = new Bar(conn);
		bi = queryBar.getInfor(second_barid);
		if (bi != null) {
			session.setAttribute("BarInfor", bi);
			bar = queryBar.getParentBarName(second_barid);
			bar += "―" + bi.getLMMC();
		}
		
		right = new Right(conn);
		rightBar = right.isBarManager(ui.getYGID(), second_barid);
		
		Module m = new Module(conn);		
		Vector v = m.getList(new StringBuffer("SXLM=").append(second_barid)
					.append(" order by SXSX").toString());
		Iterator i = v.iterator();
		
		conn.close();
	}
	
	boolean isBarManager = rightBar;

      out.write("\r\n");
      out.write("\r\n");

	if (isBarManager) {
	
      out.write("\r\n\r\n");

	DataConn dc = null;
	try {
		// This text is written before any redirect script, so the user sees it while the page
		// loads.
		out.println("正在添加数据.......");	
		String workflowName =  request.getParameter("name");
        String levelFlag = "";
        ConvertChinese cc = new ConvertChinese();
        workflowName = cc.toChinese(workflowName);
        // 名称会拼进 SQL 语句，单引号需转义
        if (workflowName != null) {
            workflowName = workflowName.replaceAll("'", "''");
        }

		QueryData qd = null;
	
		dc = new DataConn();
		String tableName = "oajipin_GZL";
		String fieldName = "GZLMC,GZLSW";
		String fieldValueStr = "";
	
		qd = new QueryData(dc);
		// The name check comes first, so a duplicate name never creates rows or tables.
		boolean isExist = qd.isExist(tableName, "GZLMC", new StringBuffer("'").
				append(workflowName).append("'").toString());
		if(!isExist){
			InsertData id = new InsertData(dc);
			int nResult = 0;

			//将主自动编号字段的记录值计算出下一个记录号
		
			qd.setMultRecordSet("LC_SWLB", "max(CAST(SWLB AS int)) + 1 as MAX", "LMID>0");
		
			// Keeps "0" if the query returns no row.
			String index = "0";
			// The error code is checked before the result set is read. A failed query ends the
			// request, and the finally block still closes dc.
			if(qd.getErrorCode() != 0){
				out.println("页面异常，请与管理员联系");
				System.out.println(qd.getErrorMessage());
				return;			
			}
		
			ResultSet rs = qd.getResultSet();
			try{
				if(rs.next()){
					index = rs.getString("MAX");
					//表中还没有记录时 MAX 为 NULL，从 1 开始编号
					if (index == null) index = "1";
				}
			}
			catch(Exception e){}
		
			//将记录加入到数据库中
			tableName = "oajipin_GZL";
			fieldName = "GZLMC,GZLSW";			
			// For the name Leave and index 6 this builds 'Leave','6'.
			fieldValueStr = new StringBuffer("'").append(workflowName).append("','").append(index).append("'").toString();
		
			// A non-zero result means the insert failed, so no table is created and no LC_SWLB row
			// is added.
			if(id.insert(tableName, fieldName, fieldValueStr) != 0){
				out.println("页面异常，请与管理员联系");
				System.out.println(id.getErrorMessage());
				return;			
			}
					
			//获取自动编号的数值
			nResult = id.getInsertedId(tableName);
		
			//根据自动编号的数值命名model name
			String flowTypeTableName = new StringBuffer("oajipin_GZL_XX").append(Integer.toString(nResult)).toString();
			// Each workflow gets its own table named from the new id, for example oajipin_GZL_XX12
			// for id 12, keyed by XXID.
			String flowTypeTablePK = "XXID";
			
			//建立该流程的模板，并命名该模板在数据库中的表名
			AlterField af = new AlterField(dc); 
			// The table must exist before addField adds the three default columns.
			af.createTable(flowTypeTableName, flowTypeTablePK);
			//给新建立的表添加缺省的字段
				af.addField(flowTypeTableName, "XXYG INT null");
				af.addField(flowTypeTableName, "XXMB nvarchar(50)");
				af.addField(flowTypeTableName, "RecordID nvarchar(50)");
			
			//根据自动编号的数值命名
			tableName = "LC_SWLB";
			fieldName = "SWLB,SWMC,DBDZ,LMID,XXIDMC,XXBM";
			// The LC_SWLB row reuses the same index as GZLSW, which ties it to the workflow row
			// inserted above.
			fieldValueStr = new StringBuffer("'").append(index).append("','").append(workflowName).
					append("','/workflow/transact_all_list.jsp',74,'XXID','")
					.append(flowTypeTableName).append("'").toString();
					
			if(id.insert(tableName, fieldName, fieldValueStr) != 0){
				out.println("页面异常，请与管理员联系");
				System.out.println(id.getErrorMessage());
				return;			
			}	

			tableName = "oajipin_GZL";
			// For id 12 this passes GZLBM='oajipin_GZL_XX12' together with GZLID=12.
			fieldName = new StringBuffer("GZLBM='").append(flowTypeTableName).append("'").toString();
			fieldValueStr = new StringBuffer("GZLID=").append(Integer.toString(nResult)).toString();
			
			UpdateData ud = new UpdateData(dc);
			if(ud.update(tableName, fieldName, fieldValueStr) != 0){
				out.println("页面异常，请与管理员联系");
				System.out.println(ud.getErrorMessage());
				return;			
			}
			
			flowTypeTableName = "";
			
			// The new id travels on as flow_type, for example field_add.jsp?flow_type=12.
			String nextPage = "field_add.jsp?flow_type=" + nResult;
		
			out.println("<Script Language='javaScript'>");
			out.println("document.location.href=\"" + nextPage + "\"");
			out.println("</Script>");
		}else{
			// The duplicate case shows an alert and steps the browser back to the form.
			out.println("<Script Language='javaScript'>");
			out.println("alert('工作流名称已经存在，请重新填写');");
			out.println("history.go(-1);");
			out.println("</Script>");			
			return;
		}

	} catch (Exception e) {
		out.println("页面异常，请与管理员联系");
		System.out.println(e.toString());
	} finally {
		// This also runs on the early returns inside the try, so the connection is released on
		// every path once it is opened.
		if (dc != null) dc.close();
	}

} else {
 // Non-managers are sent back to transact_all_list.jsp by script and add nothing.
 out.println("<Script Language='javaScript'>");
        		out.println("document.location.href='transact_all_list.jsp'");
        		out.println("</Script>");
 return;
} 

      out.write("\r\n\r\n");

    } catch (Throwable t) {
      // Buffered output is discarded first, so the page-exception handling does not send half a
      // page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every exit, including returns and errors.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
