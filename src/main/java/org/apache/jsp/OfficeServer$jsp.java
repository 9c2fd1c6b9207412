/*
 * Serves POST requests from an office-document editing client and returns a reply packet built
 * with iMsgServer2000. It first checks the login in the session and resolves the current column
 * (bar). It then decodes the posted packet and branches on its OPTION field to load or save
 * documents, templates, seal images, signature records or text content in the database. Request
 * data passes through instance fields: _jspService resets them, copies packet values in, calls a
 * Load/Save helper that reads or fills them, then copies results back into MsgObj before
 * SendPackage writes the packet. Because these fields and the shared dataConn hold per-request
 * state, the class implements SingleThreadModel.
 */
package org.apache.jsp;

import DBstep.iMsgServer2000;

import com.ijipin.database.DataConn;
import com.ijipin.database.DataList;
import com.ijipin.database.KeyGenerator;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

//下列公用变量属于一次请求，故每个实例同时只处理一个请求
public class OfficeServer$jsp extends HttpJspBase implements SingleThreadModel
{
  
  //===========[设置保存文档时用到的文档类别]==========================
  //整型公用变量
  int mSWLB = 0;
  //==================[公用部分：请自己修改]===========================
  //整型公用变量
  private int mFileSize;  
  //字符型公用变量
  private String mFileName; private String mFileType; private String mFileDate; private String mFileID;
  /**
   * The string fields are all reset at the start of each logged-in request, except mFilePath,
   * mHostName and mHtmlName and the ones never reset there. A value left from an earlier request
   * can therefore survive only in fields the current option doesn't assign.
   */
  private String mRecordID; private String mTemplate; private String mDateTime; private String mOption; 
  private String mMarkName; private String mPassword; private String mMarkList; private String mBookmark;
  private String mDescript; private String mHostName;	private String mMarkGuid; private String mHtmlName;
  private String mDirectory;      
  private String mFilePath; private String mUserName; private String mCommand; private String mContent;
  private String mLabelName; private String mImageName; private String mTableContent;
  //二进制公用变量
  private byte[] mFileBody; 
  //表格的行数和列数
  private int mColumns;
  /**
   * _jspService sets mColumns to 3 and mCells to 8 on every request, and GetWordTable uses them as
   * its loop bounds.
   */
  private int mCells;
  //OFFICE编辑组件
  private iMsgServer2000 MsgObj;
  //------------------------------------------------------
  private DataConn dataConn = new DataConn();
  private Statement stmt = null;
  /**
   * The field `result` is shared by LoadContent, LoadFile, LoadTemplate, SaveFile and
   * SaveTemplate, and each closes it before returning. LoadMarkImage, LoadMarkList and
   * LoadSignature use local result sets instead.
   */
  private ResultSet result = null;
  private DataList dataList = null;
  //------------------------------------------------------
  private boolean GetWordTable(){
     // Appends one "内容" + row + cell + ";" entry per cell to mTableContent, which is reset to ""
     // per request. With the defaults of 3 and 8 this yields 24 entries, from "内容11;" through
     // "内容38;", all in one semicolon-separated string.
     try {
         //生成行的内容
         for(int r=1; r<=mColumns; r++){          
           String strRow = String.valueOf(r);
           //生成表格的内容
           for(int c=1; c<=mCells; c++){
             String strCell = String.valueOf(c);
             // Row and cell numbers are joined with no separator, so row 1, cell 2 gives "内容12;".
             mTableContent += "内容"+strRow+strCell+";";
           }
         }
         return true;
     }catch(Exception e){
       System.out.println(e.toString());
     }
     return false;
     
  }
 
  /**
   * Returns true only when a Document_Content row matches mRecordID. When no row matches, mContent
   * keeps its previous value (the empty string reset per request). It closes dataConn whether or
   * not the query succeeded.
   */
  private boolean LoadContent(){
    String query = "SELECT Content FROM Document_Content WHERE RecordID=?";
    boolean doRet = false;
    try{
       PreparedStatement pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mRecordID);
       result = pstmt.executeQuery();
       if(result.next()){
         doRet = true;
         // Only the first matching row is read.
         mContent = result.getString(1);
       }
       result.close();
       pstmt.close();
    }catch(SQLException e){
      System.out.println(e.toString() + query);
      doRet = false;
    }
    dataConn.close();
    return doRet;
  }
  //加载数据库表单：oajipin_GZL_MB
  private boolean LoadFile(){
    // Reads the stored file bytes (MBNR) and recorded size (MBDX) for mRecordID into mFileBody and
    // mFileSize. It returns false when no row exists or a query error occurs, and in that case the
    // caller sends an error instead of a file. Unlike LoadContent, it does not close dataConn
    // afterwards.
    boolean doRet = false;
    String query = "SELECT MBNR,MBDX FROM oajipin_GZL_MB WHERE RECORDID=?";
    try{
       PreparedStatement pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mRecordID);
       result = pstmt.executeQuery();
       if(result.next()){
         doRet = true;
         //返回文件的二进制数据
         mFileBody = result.getBytes(1);
         //返回文件的大小
         mFileSize = result.getInt(2);
       }
       result.close();
       pstmt.close();
    }catch(Exception e){
      System.out.println(e.toString());
      doRet = false;
    }
    return doRet;
  }

  /**
   * Returns the seal image only when name, user and password all match a Signature row. On success
   * it fills mFileBody, mFileType from MarkType, and mFileSize from the byte array length, not
   * from a stored size.
   */
  private boolean LoadMarkImage (String strInputMarkName, String strInputUserName, String strInputPassWord) {

      //后面的用户名去掉方括号和里面的内容
      if(strInputUserName.indexOf("[")>0) strInputUserName = strInputUserName.substring(0,strInputUserName.indexOf("["));

      // Before this query, the bracketed suffix of the user name is removed, for example
      // "Li[Office]" becomes "Li". The cut happens only when "[" appears after the first
      // character, because indexOf must be greater than 0.
      String strSQL = "SELECT MarkBody,MarkType FROM Signature WHERE MarkName=? and UserName=? and PassWord=?";
      PreparedStatement myStatement = null;
      ResultSet myResultSet = null;
      Connection myConn = null;
      boolean doRet = false;

      //不重用上一次的数据库连接
      dataConn.close();
      // dataConn is closed and replaced, so this lookup runs on a new connection rather than the
      // one earlier helpers used.
      dataConn = new DataConn();
      try{
         myConn = dataConn.getConnection();
         myStatement = myConn.prepareStatement(strSQL);
         myStatement.setString(1,strInputMarkName);
         myStatement.setString(2,strInputUserName);
         myStatement.setString(3,strInputPassWord);
         myResultSet = myStatement.executeQuery();
         if(myResultSet.next()){
           //获得签名二进制数据
           mFileBody = myResultSet.getBytes("MarkBody");
           //获得签名的类型
           mFileType = myResultSet.getString("MarkType");
           //获取保存印章的文件大小
           mFileSize = mFileBody.length;
           doRet = true;
         }         
         myResultSet.close();
         myStatement.close();
      }catch (Exception ex) {
           System.out.println(ex.toString());
           doRet = false;
      }
      dataConn.close();
      return doRet;
  }
  
  /**
   * Lists every MarkName in Signature, one per CRLF-terminated line. The result is true whenever
   * the query runs, even with zero rows, in which case mMarkList stays "".
   */
  private boolean LoadMarkList () {

      String strSQL = "SELECT MarkName FROM Signature" ;
      ResultSet myResultSet = null;
      Connection myConn = null;

      // mMarkList must be cleared here because the loop below appends to it.
      mMarkList = "";
      boolean doRet = false;
      
      //不重用上一次的数据库连接
      dataConn.close();
      dataConn = new DataConn();
      try{
         myConn = dataConn.getConnection();
         myResultSet = myConn.createStatement().executeQuery(strSQL);
         // doRet is set before iterating, so an empty table still counts as success; only an
         // exception turns it false.
         doRet = true;
         while(myResultSet.next()){
           mMarkList += myResultSet.getString("MarkName") + "\r\n";
         }         
         myResultSet.close();
      }catch (Exception ex) {
           System.out.println(ex.toString());
           doRet = false;
      }
      dataConn.close();
      return doRet;
  }

  /**
   * Builds five parallel CRLF-separated columns for mRecordID. Each starts with a header line,
   * then gets one line per Document_Signature row, so line n of every field describes the same
   * signature. For example, two rows give mMarkName = "印章名称\r\nA\r\nB\r\n".
   */
  private boolean LoadSignature () {
      String strSQL;
      PreparedStatement myStatement;
      ResultSet myResultSet;
      Connection myConn;

      // The formatter renders each DateTime timestamp as, for example, "2000-01-02 03:04:05" in
      // the returned DATETIME column.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      strSQL = "SELECT MarkName,UserName,DateTime,HostName,MarkGuid FROM Document_Signature WHERE RecordID=?";

      mMarkName = "印章名称\r\n";
      mUserName = "签名人\r\n";
      mDateTime = "签章时间\r\n";
      mHostName = "客户端IP\r\n";
      mMarkGuid = "序列号\r\n";
      
      myConn = null;
      boolean doRet = false;
      
      //创建一个数据来连接
      dataConn.close();
      dataConn = new DataConn();
      
      try{
         myConn = dataConn.getConnection();
         myStatement = myConn.prepareStatement(strSQL);
         myStatement.setString(1,mRecordID);
         myResultSet = myStatement.executeQuery();
         doRet = true;
         while(myResultSet.next()){
           mMarkName += myResultSet.getString("MarkName") + "\r\n";
           mUserName += myResultSet.getString("UserName") + "\r\n";
           // A null DateTime makes format throw. The catch then returns false, and the whole list
           // is reported as a load failure.
           mDateTime += formatter.format(myResultSet.getTimestamp("DateTime")) + "\r\n";
           mHostName += myResultSet.getString("HostName") + "\r\n";
           mMarkGuid += myResultSet.getString("MarkGuid") + "\r\n";
         }         
         myResultSet.close();
         myStatement.close();
      }catch (Exception ex) {
           System.out.println(ex.toString());
           doRet = false;
      }
      dataConn.close();
      return doRet;
  }

  
  //加载数据库表单：oajipin_GZL_MB
  private boolean LoadTemplate(){
    // Works like LoadFile, but keys the lookup on mTemplate instead of mRecordID and reads the
    // columns by name. The LOADTEMPLATE branch uses it when COMMAND is not INSERTFILE.
    String query = null;
    boolean doRet = false;
    query = "SELECT MBNR,MBDX FROM oajipin_GZL_MB WHERE RecordID=?";
    try{
       PreparedStatement pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mTemplate);
       result = pstmt.executeQuery();
       if(result.next()){
           doRet = true;
           //返回文件的二进制数据
           mFileBody = result.getBytes("MBNR");
           //返回文件的大小
           mFileSize = result.getInt("MBDX");           
      }	
       result.close();
       pstmt.close();
    }catch(Exception e){
      System.out.println(e.toString());
      doRet = false;
    }
    return doRet;
    
  }
  
  //判断文件是否位于指定目录之内
  private boolean isInsideFolder(String folder, String name) throws IOException {
    // Both paths are resolved to canonical form, so "." and ".." segments are collapsed before
    // comparing. For example, folder "/app/oa/upload/workflow/" with name "../x.doc" resolves to
    // "/app/oa/upload/x.doc". That path doesn't start with the base, so the result is false.
    String base = new File(folder).getCanonicalPath();
    String target = new File(folder + name).getCanonicalPath();
    // The trailing separator makes the prefix test match whole directory names. Without it, base
    // ".../workflow" would also accept ".../workflow2/x.doc".
    if (!base.endsWith(File.separator) && !base.endsWith("\\")) base += File.separator;
    return target.startsWith(base);
  }

  //读取POST数据包函数
  private byte[] ReadPackage(HttpServletRequest request){
    // Reads exactly Content-Length bytes, looping because a single read may return fewer than
    // requested. A missing length (-1) makes the array allocation throw, and the catch then
    // returns null. A length of 0 returns an empty array.
    byte[] nResult = null;
    int Length, StartPos;
    try{
       StartPos = 0;
       Length = request.getContentLength();
       nResult = new byte[Length];
       while(StartPos<Length){
         // Per the servlet API, getInputStream returns the same stream on each call, so the loop
         // keeps reading where it left off.
         ServletInputStream sis = request.getInputStream();
         int nRead = sis.read(nResult,StartPos,Length-StartPos);
         //客户端提前断开或数据已被读走
         if (nRead < 0) return null;
         StartPos += nRead;
       }
    }catch(Exception e){
      System.out.println(e.toString());
    }
    return nResult;
    
  }

  //保存文档正文：Document_Content 中有该记录则更新，否则插入
  private boolean SaveContent(){
    // This MySQL upsert inserts the row, or replaces Content when RecordID collides with a unique
    // or primary key. Without such a key, every save adds another row.
    String query = "insert into Document_Content (RecordID,Content) values (?,?) on duplicate key update Content=values(Content)";
    boolean doRet;
    try{
       PreparedStatement pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mRecordID);
       pstmt.setString(2,mContent);
       pstmt.execute();
       pstmt.close();
       doRet = true;
    }catch(SQLException e){
      System.out.println(e.toString() + query);
      doRet = false;
    }
    dataConn.close();
    return doRet;
  }  
      
  //保存文档文件
  private boolean SaveFile(){
    // Runs in two phases, each on a fresh connection. The first looks up MBID for mRecordID and
    // picks the UPDATE or INSERT text. The second binds parameters and executes. A failure in the
    // first phase is only logged, and the second phase still runs with the query text chosen so
    // far.
    String query = null;
    int SQLID = 0;
    PreparedStatement pstmt;
    query = "SELECT MBID FROM oajipin_GZL_MB WHERE RecordID=?";

    try{
       dataConn.close();
       dataConn = new DataConn();
       pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mRecordID);
       result = pstmt.executeQuery();
       if(result.next()){
         SQLID = result.getInt(1);
         query = "update oajipin_GZL_MB set MBNR=?,MBDX=? WHERE RecordID=?";
       }else{
         // A new row's MBSWLB comes from mSWLB, which starts at 0.
         query = "insert into oajipin_GZL_MB (MBID,MBNR,MBDX,RECORDID,MBSWLB) values (?,?,?,?,?)";
       }

       result.close();
       pstmt.close();
    }catch(Exception e){
      System.out.println("SAVEFILE1=="+e.toString());
    }
    //开始保存文件到数据库
     try{
       System.out.println("mSWLB=="+mSWLB+"  sql=="+query);
       dataConn.close();
       dataConn = new DataConn();
       pstmt = dataConn.getConnection().prepareStatement(query);
       // SQLID stays 0 when the lookup found no row, so this branch binds the five INSERT
       // parameters, including a new MBID from KeyGenerator. Otherwise the three UPDATE parameters
       // are bound, and they keep the existing MBID.
       if(SQLID==0){
         pstmt.setInt(1,KeyGenerator.getInstance().getNextKey("oajipin_GZL_MB"));
         pstmt.setBytes(2,mFileBody);
         pstmt.setInt(3,mFileSize);
         pstmt.setString(4,mRecordID);
         pstmt.setInt(5,mSWLB);
         pstmt.execute();
         pstmt.close();
       }else{
         pstmt.setBytes(1,mFileBody);
         pstmt.setInt(2,mFileSize);
         pstmt.setString(3,mRecordID);
         pstmt.executeUpdate();
         pstmt.close();
       }       
       return true;
    }catch(Exception e){
      System.out.println("SAVEFILE2=="+e.toString());
    }
    return false;
  }

  //保存文档印章
  private boolean SaveSignature(){
    // Inserts one Document_Signature row per call from the fields set in the SAVESIGNATURE branch.
    // Unlike LoadSignature's output, the values carry no header lines or CRLF separators.
    // mDateTime is the server-side date string, not a timestamp object.
    String query;
    boolean doRet;

    query = "insert into Document_Signature (RecordID,MarkName,UserName,DateTime,HostName,MarkGuid) values (?,?,?,?,?,? ) ";
    PreparedStatement pstmt;
    dataConn.close();
    dataConn = new DataConn();
    try{
       pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mRecordID);
       pstmt.setString(2,mMarkName);
       pstmt.setString(3,mUserName);
       pstmt.setString(4,mDateTime);
       pstmt.setString(5,mHostName);
       pstmt.setString(6,mMarkGuid);
       pstmt.execute();
  
       pstmt.close();
       doRet = true;
    }catch(SQLException e){
      System.out.println(e.toString() + query);
      doRet = false;
    }

    dataConn.close();
    return doRet;
  }

  //保存文档模板
  private boolean SaveTemplate(){
    // Checks whether a row with RecordID equal to mTemplate exists, to choose between UPDATE and
    // INSERT. Both statements bind the same six values in the same order, so the second try block
    // can share the setters. Only the UPDATE needs the seventh parameter for its WHERE clause.
    String query = null;
    PreparedStatement pstmt;
    boolean isUpdate = false;
    query = "SELECT * FROM oajipin_GZL_MB WHERE RecordID=?";
    try{
       pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mTemplate);
       result = pstmt.executeQuery();
       if (result.next()) {
         //更新文件到服务器
         query = "update oajipin_GZL_MB set MBMC=?,MBSM=?,MBNR=?,RecordID=?,MBDX=?,MBSWLB=? WHERE RecordID=?";
         isUpdate = true;
       } else {
         //保存文件到服务器
         query = "insert into oajipin_GZL_MB (MBMC,MBSM,MBNR,RECORDID,MBDX,MBSWLB) values (?,?,?,?,?,?)";
       }
      result.close();
      pstmt.close();
    }catch(Exception e){
      System.out.println(e.toString());
    }
    try{
       pstmt = dataConn.getConnection().prepareStatement(query);
       pstmt.setString(1,mFileName);
       pstmt.setString(2,mDescript);
       pstmt.setBytes(3,mFileBody);
       pstmt.setString(4,mTemplate);
       pstmt.setInt(5,mFileSize);
       pstmt.setInt(6,mSWLB);
       // The seventh placeholder exists only in the UPDATE text, so binding it for the INSERT
       // would fail.
       if (isUpdate) pstmt.setString(7,mTemplate);

       pstmt.execute();
       pstmt.close();
       return true;
    }catch(Exception e){
      System.out.println(e.toString());
      return false;
    }
  }  
  //发送响应数据包
  private void SendPackage(HttpServletResponse response){
     // MsgVariant() with no argument yields the encoded reply packet, which is written raw to the
     // servlet output stream. The stream is closed afterwards, so nothing can be appended to the
     // response after this call.
     try{
       ServletOutputStream output = response.getOutputStream();
       output.write(MsgObj.MsgVariant());
       output.flush();
       output.close();
     }catch(Exception e){
       System.out.println(e.toString());
     }
    
  }
  //////////////////////////////////////////////////////////////////////////////////////////////////////////
  private static boolean _jspx_inited = false;

  /**
   * Called once, guarded by the static _jspx_inited flag checked in _jspService; its body is
   * empty.
   */
  public final void _jspx_init()
    throws JspException
  {
  }

  /**
   * Redirects to logout.jsp when no logged-in user is in the session, and in that case no reply
   * packet is sent. Otherwise it resolves the column, resets the per-request fields, handles the
   * packet and sends the reply.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

    try
    {
      // A double-checked flag guards the one-time init. The lock is on this instance, while the
      // flag is static.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=gb2312");
      // The page context is created with a session and an 8192-byte buffered, auto-flushing
      // writer. The buffering is what lets out.clear() later discard text written before the
      // binary reply.
      pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // These newlines only reach the JspWriter buffer. out.clear() discards them before
      // SendPackage, so they never precede the packet bytes.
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
      out.write("\r\n");
      out.write("\r\n");

      Right right = null;
      Module module = null;

            //读取登录用户信息
            UserInfor user = (UserInfor)session.getAttribute("UserInfor");
            // ctxPath builds the logout redirect below.
            String ctxPath = request.getContextPath();
            String host =  request.getServerName();
            String OFFICESERVERPORT =  Integer.toString(request.getServerPort());

            //判断用户是否合法登录
            if (user == null || user.getYGID()==0) {
                  //用户没有登录
                  response.sendRedirect(ctxPath + "/logout.jsp");
            } else {
                  //用户合法，设置相关信息和变量
                  int barLMID = Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
                  //判断栏目是否和登录时的一致

                  BarInfor barInfor2 = (BarInfor)session.getAttribute("BarInfor");
                  // A second_barid matching the session's column keeps the parameter as is. A
                  // parameter of 0 falls back to the session's column. Any other value is used as
                  // given, even 0 when the session has no column.
                  if ((barInfor2!=null && barInfor2.getLMID()!=0) && barInfor2.getLMID() == barLMID && barLMID!=0) {
                        //最常用情况，与上次一致
                  } else if ((barInfor2!=null && barInfor2.getLMID()!=0) && barLMID==0) {
                        //左侧那tree等
                        barLMID = barInfor2.getLMID();
                  }

                  Bar bar=null;
                  String barTitle = "";
                  String barParentName = "";
                  // The column is looked up only for a nonzero id. When the lookup returns data,
                  // its BarInfor is stored in the session, so the next request can fall back to
                  // it.
                  if (barLMID!=0) {
                        //建立数据库连接
                        DataConn dataConn = new DataConn();
                        // This dataConn is a local variable that hides the field, so closing it
                        // below does not affect the connection the Load/Save helpers use.
                        bar = new Bar(dataConn);
                        BarInfor barInfor = bar.getInfor(barLMID);
                        if (barInfor!=null) {
                              session.setAttribute("BarInfor",barInfor);
                              barParentName = bar.getParentBarName(barLMID);
                              barTitle = barInfor.getLMMC();
                        }
                        right = new Right(dataConn);
                        //判断用户对栏目是否有管理权限
                        boolean isBarManager = right.isBarManager(user.getYGID(),barLMID);

                        module = new Module(dataConn);
                        module.getList("SXLM="+barLMID+" order by SXSX").iterator();

                        // The local connection shared by Bar, Right and Module is closed here,
                        // after all three have finished.
                        dataConn.close() ;

                  }

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
 //初始化如下变量
      mOption=""; mRecordID=""; mTemplate=""; mFileBody=null;
      mFileName=""; mFileType=""; mFileSize=0; mFileID="";
      mDateTime=""; mMarkName=""; mPassword=""; mMarkList=""; mBookmark="";
      // Every field an option reads is reset here. Values from the previous request handled by
      // this instance therefore cannot leak into a branch that doesn't set them.
      mMarkGuid=""; mDescript=""; mCommand=""; mContent=""; mTableContent=""; mColumns=3; mCells=8;
      // The signer name combines the user's name with the department in brackets. LoadMarkImage
      // strips the bracketed part for the seal lookup, and SAVESIGNATURE stores it whole.
      mUserName = user.getYGXM() + "[" + user.getBMMC() + "]";
      //定义应用程序服务器路径变量
      mFilePath = application.getRealPath("");
      
      //定义信息服务器组件
      MsgObj = new iMsgServer2000();
      try{
         // Non-POST requests still receive a reply packet, but it carries only an error message.
         if(request.getMethod().equalsIgnoreCase("POST")){
          //解析传输进来的数据包，参照类打开数据包处理，生成客户端发送的参数变量表
           MsgObj.MsgVariant(ReadPackage(request));
           // A packet whose DBSTEP field does not equal "DBSTEP" (ignoring case) is rejected as
           // malformed.
           if(MsgObj.GetMsgByName("DBSTEP").equalsIgnoreCase("DBSTEP")){
              
              //================================*服务器存取文档处理*===========================================
              //获取客户端的操作命令
              mOption = MsgObj.GetMsgByName("OPTION");
              
              //----------------------------[调用文档]--------------------------------------------------------
              if(mOption.equalsIgnoreCase("LOADFILE")){
                //获取客户端的传递回来的记录号变量
                mRecordID = MsgObj.GetMsgByName("RECORDID");
                //获取服务器上的Word文档
                MsgObj.MsgTextClear();
                // On success, the file bytes and size go back in the packet. On failure, only the
                // error text is sent.
                if(LoadFile()){
                   MsgObj.MsgFileBody(mFileBody);
                   MsgObj.MsgFileSize(mFileSize);
                   MsgObj.SetMsgByName("STATUS","打开成功!");
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("打开失败!");
                
       //------------------------------[保存文档]--------------------------------------------------------
              }else if(mOption.equalsIgnoreCase("SAVEFILE")){
                //获取客户端的传递回来的记录号变量
                mRecordID = MsgObj.GetMsgByName("RECORDID");
               //从信息包中获取变量数据参数
                mFileName = MsgObj.GetMsgByName("FILENAME");
                mFileType = MsgObj.GetMsgByName("FILETYPE");
                // Size and body come from the decoded packet, so they must be read before
                // MsgTextClear or MsgFileClear empties it.
                mFileSize = MsgObj.MsgFileSize();
                mFileDate = Convert.dateToString(new Date());
                mFileBody = MsgObj.MsgFileBody();
                //获取文件存储路径
                mFilePath = "";
                //获取文档信息对像
                mDescript = "通用版本";
                //优化服务器内存占用，清除信息包中的文档文件和文本信息
                MsgObj.MsgTextClear();
               //保存文档数据到服务器上的数据库
               //调用服务器端函数向数据库提交数据
                if (SaveFile()) {
                   //数据保存成功
                   //发送状态信息
                   MsgObj.SetMsgByName("STATUS","保存成功!");
                   //清空错误信息
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("保存失败!");
                // The uploaded body is cleared after saving, so the reply packet does not echo the
                // document back to the client.
                MsgObj.MsgFileClear();

       //------------------------------[创建印章列表]-----------------------------------------------------------
              } else if (mOption.equalsIgnoreCase("LOADMARKLIST")) {
               //创建印章列表
                MsgObj.MsgTextClear();
                if (LoadMarkList()) {
                   MsgObj.SetMsgByName("MARKLIST",mMarkList);
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("创建印章列表失败!");

       //------------------------------[读取印章图片]-----------------------------------------------------------
              } else if (mOption.equalsIgnoreCase("LOADMARKIMAGE")) {
               //获取客户端传递回来的印章名称、用户名和密码
                mMarkName = MsgObj.GetMsgByName("IMAGENAME");
                mUserName = MsgObj.GetMsgByName("USERNAME");
                mPassword = MsgObj.GetMsgByName("PASSWORD");
                // ".jpg" is only the starting value, because a successful LoadMarkImage replaces
                // mFileType with the stored MarkType.
                mFileType = ".jpg";
                
                //读取印章图片并返回至客户端
                MsgObj.MsgTextClear();
                // Here mUserName holds the client-supplied name, not the logged-in user's name.
                if (LoadMarkImage(mMarkName,mUserName,mPassword)) {
                   MsgObj.SetMsgByName("IMAGETYPE",mFileType);
                   MsgObj.MsgFileBody(mFileBody);
                   MsgObj.SetMsgByName("STATUS","打开成功!");
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("签名或密码错误!");

//------------------------------[保存文档印章]--------------------------------------------------------
              }else if(mOption.equalsIgnoreCase("SAVESIGNATURE")){
                //获取客户端的传递回来的记录号变量
                mRecordID = MsgObj.GetMsgByName("RECORDID");
               //从信息包中获取变量数据参数
                mFileName = MsgObj.GetMsgByName("FILENAME");
                // The signer stays the logged-in user, because mUserName is not read from the
                // packet in this branch.
                mMarkName = MsgObj.GetMsgByName("MARKNAME");
                //签名人为登录用户（mUserName），签章时间取服务器时间
                mDateTime = Convert.dateToString(new Date());
                // The client's remote address is stored as HostName and later returned by
                // LOADSIGNATURE.
                mHostName = request.getRemoteAddr();
                mMarkGuid = MsgObj.GetMsgByName("MARKGUID");
                //优化服务器内存占用，清除信息包中的文档文件和文本信息                
                MsgObj.MsgTextClear();
                //保存文档数据到服务器上的数据库
                //调用服务器端函数向数据库提交数据
                if (SaveSignature()) {
                   //签名数据保存成功
                   //发送状态信息
                   MsgObj.SetMsgByName("STATUS","保存成功!");
                   //清空错误信息
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("保存标签失败!");

              //------------------------------[调入签名信息]-----------------------------------------------------------
              } else if (mOption.equalsIgnoreCase("LOADSIGNATURE")) {
               //获取客户端的传递回来的记录号变量
                mRecordID = MsgObj.GetMsgByName("RECORDID");
                //读取签名信息并返回至客户端
                MsgObj.MsgTextClear();
                // The five columns are sent as separate packet fields, and the client relies on
                // matching line positions to pair them.
                if (LoadSignature()) {
                   MsgObj.SetMsgByName("MARKNAME",mMarkName);
                   MsgObj.SetMsgByName("USERNAME",mUserName);
                   MsgObj.SetMsgByName("DATETIME",mDateTime);
                   MsgObj.SetMsgByName("HOSTNAME",mHostName);
                   MsgObj.SetMsgByName("MARKGUID",mMarkGuid);
                   MsgObj.SetMsgByName("STATUS","调入成功!");
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("调入标签失败!");

       //------------------------------[打开文档/模板]----------------------------------------------------------
              }else if(mOption.equalsIgnoreCase("LOADTEMPLATE")){
                //获取客户端的传递回来的模板变量
                mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                //获取服务器上的Word模板
                mCommand = MsgObj.GetMsgByName("COMMAND");
                // INSERTFILE loads the template from a disk folder under the web root instead of
                // from oajipin_GZL_MB.
                if(mCommand.equalsIgnoreCase("INSERTFILE")){
                   //清空信息包中的文档文件和文本信息
                   MsgObj.MsgTextClear();
                   // mFilePath here is the web application's real path, set at the start of this
                   // request.
                   String templateFolder = mFilePath + "/oa/upload/workflow/";
                   // Because of short-circuit evaluation, MsgFileLoad runs only when the name
                   // resolves inside templateFolder. An IOException from the canonical-path check
                   // reaches the catch below, and SendPackage is then skipped.
                   if (isInsideFolder(templateFolder, mTemplate) && MsgObj.MsgFileLoad(templateFolder + mTemplate)) {
                      MsgObj.SetMsgByName("STATUS","打开模板成功!");
                      MsgObj.MsgError("");
                   }else MsgObj.MsgError("打开模板失败!");

                }else{
                  //查询Word模板
                  //返回模板
                  //优化服务器内存占用，清除信息包中的文档文件和文本信息  
                  MsgObj.MsgTextClear();
                  // LoadTemplate reads the template from the database by mTemplate.
                  if(LoadTemplate()){
                     MsgObj.MsgFileBody(mFileBody);
                     MsgObj.MsgFileSize(mFileSize);
                     MsgObj.SetMsgByName("STATUS","打开模板成功!");
                     MsgObj.MsgError("");
                  }else MsgObj.MsgError("打开模板失败!");
                }
                
      //---------------------------------[保存文档模板]--------------------------------------------------------------
             }else if(mOption.equalsIgnoreCase("SAVETEMPLATE")){
               //获取客户端的传递回来的模板变量
                mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                //从信息包中获取变量数据参数
                mFileName = MsgObj.GetMsgByName("FILENAME");
                mFileType = MsgObj.GetMsgByName("FILETYPE");
                mFileSize = MsgObj.MsgFileSize();
                mFileDate = Convert.dateToString(new Date());
                // The body and size must be captured before MsgTextClear. SaveTemplate binds them
                // as MBNR and MBDX.
                mFileBody = MsgObj.MsgFileBody();
                //获取文件存储路径
                mFilePath = "";
                //获取文档信息对像
                mDescript = "";
                //优化服务器内存占用，清除信息包中的文档文件和文本信息
                MsgObj.MsgTextClear();
                //保存文档模板到服务器上的数据库
                //调用服务器端函数向数据库提交数据
                if (SaveTemplate()) {
                   //模板保存成功
                   //发送状态信息
                   MsgObj.SetMsgByName("STATUS","保存模板成功!");
                   //清空错误信息
                   MsgObj.MsgError("");
                }else MsgObj.MsgError("保存模板失败!");
                // After SaveTemplate, the file body is dropped so the reply carries only status
                // text.
                MsgObj.MsgFileClear();
                
               //---------------------------------[发送通信消息]--------------------------------------------------------
             }else if(mOption.equalsIgnoreCase("SENDMESSAGE")){
               //获取客户端的传递回来的记录号变量
                mRecordID = MsgObj.GetMsgByName("RECORDID");
               //从信息包中获取变量数据参数
                mFileName = MsgObj.GetMsgByName("FILENAME");
                mFileType = MsgObj.GetMsgByName("FILETYPE");
                mCommand = MsgObj.GetMsgByName("COMMAND");
                // mContent from the packet is the text that EXPORTTEXT saves. INPORTTEXT replaces
                // it with the stored text.
                mContent = MsgObj.GetMsgByName("CONTENT");
                //发送通信消息后码上收到回执命令以清空收到的数据
                MsgObj.MsgTextClear();
                MsgObj.MsgFileClear();
                // The command names are compared ignoring case, and INPORTTEXT must match the
                // client's spelling exactly.
                if (mCommand.equalsIgnoreCase("INPORTTEXT")) {
                    if(LoadContent()){
                      MsgObj.SetMsgByName("CONTENT",mContent);
                      MsgObj.SetMsgByName("STATUS","导入成功!");
                      MsgObj.MsgError("");
                    }else MsgObj.MsgError("导入失败!");
                }else if(mCommand.equalsIgnoreCase("EXPORTTEXT")){
                    // SaveContent upserts the client's text under mRecordID.
                    if (SaveContent()) {
                         MsgObj.SetMsgByName("STATUS","导出成功!");
                         MsgObj.MsgError("");
                    }else MsgObj.MsgError("导出失败!");    
                }else if(mCommand.equalsIgnoreCase("WORDTABLE")){
                    // The row and column counts are sent alongside the generated cell text, so the
                    // client can lay out the table.
                    if (GetWordTable()) {
                         MsgObj.SetMsgByName("COLUMNS",String.valueOf(mColumns));
                         MsgObj.SetMsgByName("CELLS",String.valueOf(mCells));
                         MsgObj.SetMsgByName("WORDCONTENT",mTableContent);
                         MsgObj.SetMsgByName("STATUS","增加和填充成功成功!");
                         MsgObj.MsgError("");
                    }else MsgObj.MsgError("增加表格行失败!");    
                }else{
                  // The unknown command name is echoed in the error text so the client can see
                  // which command was unmatched.
                  MsgObj.MsgError("客户端Web发送数据包命令没有合适的处理函数!["+mCommand+"]");
                  //清除文档文件和文本信息 
                  MsgObj.MsgTextClear();
                  MsgObj.MsgFileClear();
                }
              }
           }else{
               //客户端发送的数据包不合法
               MsgObj.MsgError("客户端发送数据包错误!");
               //清除文档文件和文本信息  
               MsgObj.MsgTextClear();
               // A malformed packet gets an error reply with no text or file payload.
               MsgObj.MsgFileClear();
           }
         }else{
             //使用了错误的方法
             MsgObj.MsgError("请使用Post方法");
             //清除文档文件和文本信息  
             MsgObj.MsgTextClear();
             // The reply to a wrong method is likewise stripped of text and file data.
             MsgObj.MsgFileClear();
         }
         //清除发送返回前的所有输出流
         out.clear();
         // SendPackage writes the packet and closes the output stream, so it must come after
         // out.clear().
         SendPackage(response);
         // Setting out to null stops the Throwable handler from touching the writer after the
         // stream has been closed.
         out = null;              
       }catch(Exception e){
           // Exceptions here are only logged, and the JSP error handling below does not see them.
           System.out.println(e.toString());
       }


      } //用户登录判断结束

    }
    catch (Throwable t)
    {
      // Any buffered page text is discarded before the error page is rendered.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      // The page context is always returned to the factory, even after a redirect or an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
