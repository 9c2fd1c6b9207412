/*
 * Handles the submitted field-editing form of a workflow table type. It first checks that a
 * logged-in user manages the current column, then rewrites the stored definitions of existing
 * fields, inserts definitions for new ones, and alters the flow's data table to match. _jspService
 * does all of this in one pass. The helpers sqlInt and sqlName normalise form values before they
 * are spliced into SQL text. The DataConn opened for the permission check is closed before the
 * edit phase opens its own, which the inner finally closes; both outcomes end with a script that
 * moves the browser to a list page.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.DeleteData;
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
import com.ijipin.tool.Format;
import com.ijipin.workflow.AlterField;
import com.ijipin.workflow.Flow;
import com.ijipin.workflow.FlowInfor;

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

public class field_0005faddok$jsp extends HttpJspBase {

  /**
   * Static, so shared by every instance of the page; it is set after the init call has run under
   * the lock taken below.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Reparsing canonicalises the number, e.g. " 007 " becomes "7". Non-numeric text throws
   * NumberFormatException and null throws NullPointerException from trim; the page's inner catch
   * turns either into the error message.
   */
  private static String sqlInt(String s) {
    return Integer.toString(Integer.parseInt(s.trim()));
  }

  /**
   * Accepts only word characters, so "ZD_1" passes while "a b" or null throws
   * IllegalArgumentException. Used for column and type names, which are spliced into SQL unquoted.
   */
  private static String sqlName(String s) {
    if (s == null || !s.matches("\\w+")) {
      throw new IllegalArgumentException(String.valueOf(s));
    }
    return s;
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
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before getPageContext so the writer obtained below encodes output as gb2312.
      response.setContentType("text/html;charset=gb2312");
      // No error page, session required, 8192-character buffer with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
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

	DataConn conn = null;
	
	Bar bar = null;
	BarInfor barinfor = null;
	UserInfor userinfor = null;
	Right right = null;
	boolean unlocked = false;								//用户是否具有该栏目的管理权限
	String userip="",username="";	
	String parentbarname="",title="";
	int parentbarid=0;
	 String menufile="";
	int country=0;
   	 Module module = null;
   	
   	
   	////////////////////页面权限认证
	 userinfor = (UserInfor)session.getAttribute("UserInfor");
	//'判断访问用户权限
	String contextpath = request.getContextPath();
	String pathmain = request.getServerName();
	String portmain = Integer.toString(request.getServerPort());
   	 
   	 // The early return still passes through the outer finally, so the page context is released.
   	 if((userinfor==null)||(userinfor.getYGID()==0))
   	 {
		 response.sendRedirect(contextpath + "/logout.jsp");
		//'重定向语句
		//挑转到登陆页面（logout.jsp）进行登陆。
		 return;
   	 }
   	////////////////////页面权限认证end
    int barid = Integer.parseInt( Convert.toZeroStr( request.getParameter( "second_barid" ) ) );
	barinfor = (BarInfor)session.getAttribute("BarInfor");
	parentbarname="";
	// The whole condition reduces to: parsed barid is 0 and the session BarInfor exists with a
	// nonzero LMID. Then the session's column is reused, e.g. no second_barid with session LMID 12
	// gives barid 12.
	if ( ((barinfor==null)||(barinfor.getLMID()==0)||(barinfor.getLMID()!=barid)||(barid==0)) &&((barinfor!=null)&&(barinfor.getLMID()!=0))  && (barid==0)) {
		barid = barinfor.getLMID(); 
	}
	
	// If barid is still 0, nothing is looked up and unlocked stays false, so the page takes the
	// redirect branch at the end.
	if ( barid!=0) {
		conn = new DataConn();
		bar = new Bar(conn);
		barinfor =bar.getInfor(barid);
		if ( barinfor != null ) {
			// Storing the fresh BarInfor lets later requests without second_barid fall back to
			// this column.
			session.setAttribute("BarInfor",barinfor);
			parentbarname = bar.getParentBarName(barid);  //上级栏目名称
			title=barinfor.getLMMC();    //栏目名称
		}
		//得到用户对当前栏目的权限
		right = new Right(conn);
		unlocked =  right.isBarManager(userinfor.getYGID(),barid);
		module = new Module(conn);
		module.getList("SXLM="+barid+" order by SXSX").iterator();
		
		// The edit branch opens a new DataConn instead of reusing this closed one.
		conn.close();
	}

      out.write("\r\n");
      out.write("\r\n");

boolean managerbar = unlocked;	//判断用户是否有权管理当前栏目

      out.write("\r\n");
      out.write("\r\n");

if (managerbar) {
      out.write("\r\n");
	try {
		out.println("\u6b63\u5728\u5904\u7406\u6570\u636e.......");
		Format format = new Format();
		ConvertChinese conv = new ConvertChinese();
		
		String str = "";
	
		//流程参数
		String str_tabletype = request.getParameter("flow_type");
		String str_baseCount = request.getParameter("basecount");
		String str_count = request.getParameter("count");
		
		str_tabletype = conv.toChinese(str_tabletype);
		str_baseCount = conv.toChinese(str_baseCount);
		str_count = conv.toChinese(str_count);
		
		// Empty values become "0" so the parses below see a number.
		if( str_tabletype.equals("") ) {   //空间为空时赋值为0,
			str_tabletype = "0";
		}
		
		if( str_baseCount.equals("") ) {   //空间为空时赋值为0,
			str_baseCount = "0";
		}
		
		if( str_count.equals("") ) {   //空间为空时赋值为0,
			str_count = "0";
		}
		
		
		int i_tabletype = 0,i_baseCount = 0,i_count = 0;
		// The parses run in sequence, so one failure leaves the later values at 0. E.g. basecount
		// "x" leaves i_baseCount and i_count at 0, and neither loop runs.
		try {
			i_tabletype = Integer.parseInt( str_tabletype );
			i_baseCount = Integer.parseInt( str_baseCount );
			i_count = Integer.parseInt( str_count );
		} catch(Exception err) {
		}
		
		conn = new DataConn();
		QueryData query = new QueryData(conn);		//查询对象
		UpdateData update = new UpdateData(conn);
		DeleteData del = new DeleteData(conn);
		InsertData insert = new InsertData(conn);
		
		int DEBUGTRUE = 1;
		int flag = 0;
		
		String id = "";
		String name = "";				//字段描述
		String field = "";
		String length = "";
		String dbtype = "";
		String value = "";
		String precise = "";
		String form = "";
		String list = "";
		String order = "";
		String width = "";
		String data = "";
		FlowInfor flowinfor;
		Flow    flow = new Flow(conn);
		// i_tabletype picks the flow; its table name is the target of every AlterField call below.
		flow.setFlowInfor( i_tabletype );
		flowinfor = flow.getFlowInfor();
		String name_property = flowinfor.getName();
		String flow_type = flowinfor.getSWLB();
		String table = flowinfor.getTable() ;
		
		String flow_ctlid ="";
		String flow_name ="";		
		String flow_style ="";
		String flow_caption = "";
		String flow_viewtype = "";
		String flow_necessary = "";
		String flow_uniqueness ="";
		String flow_hide = "";
		String flow_security = "";
		
		int flow_pos = 0; 	
		
		//更新已有字段
		for ( int k = 0 ;k<i_baseCount;k++) {
			id = conv.toChinese(request.getParameter("id"+Integer.toString(k)));
			name = conv.toChinese(request.getParameter("desc"+Integer.toString(k)));
			field = conv.toChinese(request.getParameter("name"+Integer.toString(k)));
			data  = conv.toChinese(request.getParameter("data"+Integer.toString(k)));
			dbtype = conv.toChinese(request.getParameter("type"+Integer.toString(k)));
			length = conv.toChinese(request.getParameter("len"+Integer.toString(k))); 
			// Parameter names do not match the variables: "null" feeds precise, "ctrl" feeds form
			// and "form" feeds value. Their order in the UPDATE follows the variables.
			precise = conv.toChinese(request.getParameter("null"+Integer.toString(k)));
			form =  conv.toChinese(request.getParameter("ctrl"+Integer.toString(k)));
			value = conv.toChinese(request.getParameter("form"+Integer.toString(k)));
			list = conv.toChinese(request.getParameter("list"+Integer.toString(k)));
			width = conv.toChinese(request.getParameter("width"+Integer.toString(k)));
			order = conv.toChinese(request.getParameter("order"+Integer.toString(k)));
			
			//主字段标记：序号与master相同为1，否则为0
			String doubleexist = request.getParameter("master");	
			if (doubleexist!=null) {
				if (Integer.parseInt(doubleexist)==k) {
					doubleexist = "1";
				}else{
					doubleexist = "0";
				}
				
			}
			
			// A submitted need box stores 0 and an absent one stores 1.
			String useful = request.getParameter("need"+Integer.toString(k));			
			if ( useful!=null) {
				useful = "0";
			}else{
				useful = "1";
			}
			
			if(  length.equals("") ) {   //空间为空时赋值为0
				length = "0";
			}
		
			if(  precise.equals("") ) {
				precise= "0";
			}
			
			if ( order.equals("") ) {
				order = "0";
			}
			if ( form.equals("") ) {
				form = "0";
			}
			if ( value.equals("") ) {
				value = "0";
			}
			if ( list.equals("") ) {
				list = "0";
			}
			if ( width.equals("")) {
				width = "0";
			}
			
			// Non-blank data forces varchar(50) with control 2. Otherwise a requested control 2
			// drops to 0, so control 2 only comes with data.
			if ( !data.trim().equals("") ) {
				dbtype = "varchar";
				length = "50";
				form = "2";
			}else{
				if (form.equals("2")) {
					form = "0";
				}
			}
			
			// Runs after the defaults, so empty inputs become 0 instead of throwing.
			id = sqlInt(id);
			order = sqlInt(order);
			precise = sqlInt(precise);
			form = sqlInt(form);
			value = sqlInt(value);
			list = sqlInt(list);
			width = sqlInt(width);
			length = sqlInt(length);
			field = sqlName(field);
			dbtype = sqlName(dbtype);
			
			// Text values are wrapped in single quotes with embedded quotes doubled; the row is
			// matched by ZDID = id.
			update.update("oajipin_GZL_ZD","ZDSM,ZDSX,ZDKK,ZDKJ,ZDXS,ZDLB,ZDKD,ZDXY,ZDGLBM,ZDLX,ZDCD"+",ZDBZ",
					"'"+name.replaceAll("'", "''")+"',"+order+","+precise+","+form+","+value+","+list+","+width+","+useful+",'"+data.replaceAll("'", "''")+"','"+dbtype.replaceAll("'", "''")+"',"+length+","+doubleexist,"ZDID",id);
			AlterField alterfield = new AlterField(conn);
			String fieldstr = "";
			
			// E.g. field ZD1, type varchar, length 50 gives "ZD1 varchar(50)"; other types carry
			// no length.
			if ( dbtype.equals("varchar") ) {
				fieldstr = field+" varchar("+length+")";
			}else{
				fieldstr = field+" "+dbtype;
			}
			alterfield.updateField(table,fieldstr);
			
		}
		
		String strfields = "";
		String strtemp = "";
		
		//新增字段
		for ( int x = i_baseCount;x<i_count;x++) {
			name = conv.toChinese(request.getParameter("desc"+Integer.toString(x)));
			// New column names come from the row index, e.g. row 4 becomes XXZD4.
			field =  "XXZD"+Integer.toString(x);
			
			data  = conv.toChinese(request.getParameter("data"+Integer.toString(x)));
			dbtype = conv.toChinese(request.getParameter("type"+Integer.toString(x)));
			length = conv.toChinese(request.getParameter("len"+Integer.toString(x))); 
			precise = conv.toChinese(request.getParameter("null"+Integer.toString(x)));
			form =  conv.toChinese(request.getParameter("ctrl"+Integer.toString(x)));
			value = conv.toChinese(request.getParameter("form"+Integer.toString(x)));
			list = conv.toChinese(request.getParameter("list"+Integer.toString(x)));
			width = conv.toChinese(request.getParameter("width"+Integer.toString(x)));
			order = conv.toChinese(request.getParameter("order"+Integer.toString(x)));
			// Unlike the update loop, this tests the toChinese result: empty stores 1, anything
			// else 0.
			String useful = conv.toChinese(request.getParameter("need"+Integer.toString(x)));
			
			String doubleexist = request.getParameter("master");
			if (doubleexist!=null) {
				if (Integer.parseInt(doubleexist)==x) {
					doubleexist = "1";
				}else{
					doubleexist = "0";
				}
			}
			
			
			if(  length.equals("") ) {   //空间为空时赋值为0
				length = "0";
			}
			
			if(  precise.equals("") ) {
				precise= "0";
			}
			
			if ( order.equals("") ) {
				order = "0";
			}
			if ( form.equals("") ) {
				form = "0";
			}
			if ( value.equals("") ) {
				value = "0";
			}
			if ( list.equals("") ) {
				list = "0";
			}
			if ( width.equals("")) {
				width = "0";
			}
			if ( useful.equals("") ) {
				useful = "1";
			}else{
				useful = "0";
			}
			
			// Here data is not trimmed, so whitespace-only data still forces varchar(50).
			if ( !data.equals("") ) {
				dbtype = "varchar";
				length = "50";
				form = "2";
			}else{
				if (form.equals("2")) {
					form = "0";
				}
			}
			
			order = sqlInt(order);
			precise = sqlInt(precise);
			form = sqlInt(form);
			value = sqlInt(value);
			list = sqlInt(list);
			width = sqlInt(width);
			length = sqlInt(length);
			dbtype = sqlName(dbtype);
			
			// ZDGZL ties the new definition to flow type i_tabletype.
			insert.insert("oajipin_GZL_ZD","ZDSM,ZDMC,ZDLX,ZDCD,ZDSX,ZDKK,ZDKJ,ZDXS,ZDLB,ZDKD,ZDXY,ZDGZL,ZDGLBM"+",ZDBZ",
			"'"+name.replaceAll("'", "''")+"','"+field+"','"+dbtype.replaceAll("'", "''")+"',"+length+","+order+","+precise+","+form+","+value+","+list+","+width+","+useful+","+Integer.toString(i_tabletype)+",'"+data.replaceAll("'", "''")+"'"+","+doubleexist);
			// Each column is added with a leading comma, stripped once after the loop.
			if ( dbtype.equals("varchar") ) {
				strfields = strfields+","+field+" "+dbtype+"("+length+")";
			}else{
				strfields = strfields+","+field+" "+dbtype;
			}
			
		}

		
		// E.g. ",XXZD3 int,XXZD4 varchar(50)" becomes "XXZD3 int,XXZD4 varchar(50)".
		if ( strfields.length()>0) {   //去掉开头的逗号
			strfields = strfields.substring(1,strfields.length());
		}
		// All new columns go to the table in one addField call, made only when at least one new
		// row exists.
		if ( i_baseCount<i_count) {
			AlterField alterfield = new AlterField(conn);

			alterfield.addField(table,strfields);
			
		}
		String url="";
		
		url = "type_all_list.jsp";
		

		
		out.println("<Script Language='javaScript'>");
		out.println("document.location.href=\""+url+"\"");
		out.println("</Script>");
	} catch (Exception err) {
		out.println("页面异常，请与管理员联系");
		System.out.println(err.toString());
	} finally {
		if (conn != null) conn.close();
	}
      out.write("\r\n\r\n");
	
} else {
	// Users without manage rights go to transact_all_list.jsp with nothing changed.
	out.println("<Script Language='javaScript'>");
	out.println("document.location.href='transact_all_list.jsp'");
	out.println("</Script>");
}

    } catch (Throwable t) {
      // Buffered output is cleared so a half-written page does not precede the exception handling.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
