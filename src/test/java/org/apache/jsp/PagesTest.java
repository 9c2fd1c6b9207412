/*
 * Drives the workflow JSP pages and the login over HTTP against the embedded server from Web, and
 * checks both the GBK page text and the database rows behind it. One admin session cookie is
 * fetched once before any test and is used by page, list and create. Each test instance's tag, a
 * nanosecond timestamp, keeps the names it creates apart from rows left by other tests or runs.
 * create reads a new workflow's id from its answer. columns, connections and the row checks read
 * schema and server state directly through Web.sql.
 */
package org.apache.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The workflow pages and the login, run in Tomcat as the program joins them. */
public class PagesTest {

  private static String admin;
  /**
   * JUnit 4 makes a new instance for each test method, so each test gets its own tag.
   */
  private final String tag = Long.toString(System.nanoTime());

  @BeforeClass
  public static void logIn() throws Exception {
    admin = Web.login("admin", "admin");
  }

  private static String page(String path) throws Exception {
    return Web.get(path, admin).text();
  }

  private static String list(String query) throws Exception {
    // second_barid=74 is the list address that the login redirect points to; the caller's
    // parameters follow the '&'.
    return page("/workflow/type_all_list.jsp?second_barid=74&" + query);
  }

  private static String gbk(String s) throws Exception {
    // Uses the same GBK percent-encoding that Web.post applies to form fields, so search values in
    // the query string match posted text.
    return URLEncoder.encode(s, "GBK");
  }

  /** Creates a workflow through type_addok.jsp and gives its id. */
  private static int create(String name) throws Exception {
    String answer = Web.post("/workflow/type_addok.jsp", admin, "name", name).text();
    // The success answer links to field_add.jsp with the new id, for example flow_type=12 gives
    // 12; the answer is the failure message.
    Matcher m = Pattern.compile("field_add.jsp\\?flow_type=(\\d+)").matcher(answer);
    assertTrue(answer, m.find());
    return Integer.parseInt(m.group(1));
  }

  private static String columns(int id) throws Exception {
    // group_concat returns one string of "name type" pairs in column order, such as "XXID
    // int(11),XXYG int(11),..."; id 12 reads table oajipin_GZL_XX12.
    return Web.sql("select group_concat(concat(COLUMN_NAME,' ',COLUMN_TYPE) order by ORDINAL_POSITION)"
        + " from information_schema.COLUMNS where TABLE_SCHEMA=database() and TABLE_NAME=?", "oajipin_GZL_XX" + id);
  }

  private static int connections() throws Exception {
    // Counts the server connections of user oa, as a baseline for checking that a failing page
    // gave its connection back.
    return Integer.parseInt(Web.sql("select count(*) from information_schema.processlist where user='oa'"));
  }

  /** Waits up to two seconds for the connections that a page closed to leave the server's list. */
  private static void assertNoMoreConnectionsThan(int before) throws Exception {
    int now = connections();
    // At most 20 polls 100 ms apart, about two seconds, stopping as soon as the count is back to
    // the baseline.
    for (int i = 0; i < 20 && now > before; i++) {
      Thread.sleep(100);
      now = connections();
    }
    assertTrue(now + " connections, " + before + " before", now <= before);
  }

  @Test
  public void logInReachesTheListAndAWrongOrEmptyPairShowsTheFormAgain() throws Exception {
    Web.Answer in = Web.post("/login.jsp", null, "name", "admin", "password", "admin");
    assertEquals(302, in.status);
    assertTrue(in.location.endsWith("/oa/workflow/type_all_list.jsp?second_barid=74"));
    // The cookie from the login response alone must be enough to render the list, which the column
    // heading shows.
    assertTrue(Web.get("/workflow/type_all_list.jsp?second_barid=74", in.cookie).text().contains("工作流名称"));

    Web.Answer wrong = Web.post("/login.jsp", null, "name", "admin", "password", "bad");
    assertEquals(200, wrong.status);
    assertTrue(wrong.text().contains("用户名或密码错误"));
    assertTrue(wrong.text().contains("name=\"password\""));
    // An empty password gets its own prompt, not the wrong-password message.
    assertTrue(Web.post("/login.jsp", null, "name", "admin", "password", "").text().contains("请输入用户名和密码"));
  }

  @Test
  public void workflowHomeSendsOnToTheInforList() throws Exception {
    // The trailing quote ends the URL, so second_barid passes through unchanged, and it becomes 0
    // when it is missing.
    assertTrue(page("/workflow/index.jsp?second_barid=74").contains("infor_all_list.jsp?second_barid=74'"));
    assertTrue(page("/workflow/index.jsp").contains("infor_all_list.jsp?second_barid=0'"));
  }

  @Test
  public void listSearchesByNameAndShowsMarkupAsText() throws Exception {
    // The leading markup must come back escaped as &lt;i&gt;, not as a tag.
    String name = "<i>查找" + tag;
    create(name);
    String found = list("selectField=GZLMC&selectValue=" + gbk(name));
    assertTrue(found.contains(">&lt;i&gt;查找" + tag + "</td>"));
    assertTrue(found.contains("第1页/共1页"));
    assertTrue(found.contains("src=\"../share/js/util.js\""));
    assertTrue(list("selectField=GZLMC&selectValue=" + gbk("无此" + tag)).contains("没有任何记录!"));
  }

  @Test
  public void listPagesByTwentyWithinBoundsAndFlipsTheSortOrder() throws Exception {
    // 21 rows is one more than a page of twenty; %02d keeps the names in numeric order, -00 to
    // -20.
    for (int i = 0; i < 21; i++) {
      Web.sql("insert into oajipin_GZL (GZLMC,GZLSW) values (?,'0')", String.format("P%s-%02d", tag, i));
    }
    // These rows skip create, so finally deletes them even when an assertion fails.
    try {
      String search = "selectField=GZLMC&selectValue=P" + tag + "&sortField=GZLMC";
      // With no order the sort is descending: -20 to -01 fill page 1 and -00 is alone on page 2.
      String desc = list(search);
      assertTrue(desc.contains("第1页/共2页"));
      assertTrue(desc.contains("low.gif"));
      // The header link offers the other order, with & escaped as &amp; inside the attribute.
      assertTrue(desc.contains("order=1&amp;sortField=GZLMC"));
      assertTrue(desc.indexOf("P" + tag + "-20") < desc.indexOf("P" + tag + "-19"));
      assertFalse(desc.contains("P" + tag + "-00"));

      // A page past the end, 9, is clamped to the last page, 2.
      String last = list(search + "&page=9");
      assertTrue(last.contains("第2页/共2页"));
      assertTrue(last.contains("P" + tag + "-00"));
      assertFalse(last.contains("P" + tag + "-01"));
      // Page 0 is clamped to page 1.
      assertTrue(list(search + "&page=0").contains("第1页/共2页"));

      String asc = list(search + "&order=1");
      assertTrue(asc.contains("up.gif"));
      assertTrue(asc.contains("order=0&amp;sortField=GZLMC"));
      assertTrue(asc.indexOf("P" + tag + "-00") < asc.indexOf("P" + tag + "-01"));
    } finally {
      Web.sql("delete from oajipin_GZL where GZLMC like ?", "P" + tag + "-%");
    }
  }

  @Test
  public void newWorkflowFormRefusesAnEmptyNameWithUtilJs() throws Exception {
    String form = page("/workflow/type_add.jsp");
    assertTrue(form.contains("<input type=\"text\" name=\"name\""));
    assertTrue(form.contains("src=\"../share/js/util.js\""));
    assertTrue(form.contains("if (isSpace(formSave.name.value))"));
    // util.js is decoded as UTF-8, because text() would decode it as GBK.
    String js = new String(Web.get("/share/js/util.js", admin).body, "UTF-8");
    assertTrue(js.contains("function isSpace(") && js.contains("function DisableAll(") && js.contains("function CheckAll("));
  }

  @Test
  public void createAddsTheWorkflowItsInfoTableAndBusinessTypeOnce() throws Exception {
    String name = "收文" + tag;
    int id = create(name);
    assertEquals("oajipin_GZL_XX" + id, Web.sql("select GZLBM from oajipin_GZL where GZLID=? and GZLMC=?", id, name));
    // A new info table has exactly these four columns and no field columns yet.
    assertEquals("XXID int(11),XXYG int(11),XXMB varchar(50),RecordID varchar(50)", columns(id));
    String swlb = Web.sql("select GZLSW from oajipin_GZL where GZLID=?", id);
    // The new business type is the largest SWLB so far, compared as a number.
    assertEquals(swlb, Web.sql("select max(CAST(SWLB AS int)) from LC_SWLB"));
    assertEquals("74 oajipin_GZL_XX" + id, Web.sql("select concat(LMID,' ',XXBM) from LC_SWLB where SWLB=? and SWMC=?", swlb, name));

    // The duplicate-name path must return the connection it opens.
    int before = connections();
    String again = Web.post("/workflow/type_addok.jsp", admin, "name", name).text();
    assertTrue(again.contains("alert('工作流名称已经存在，请重新填写');"));
    assertNoMoreConnectionsThan(before);
    // The refused duplicate adds no second workflow row and no second business type.
    assertEquals("1", Web.sql("select count(*) from oajipin_GZL where GZLMC=?", name));
    assertEquals("1", Web.sql("select count(*) from LC_SWLB where SWMC=?", name));
  }

  @Test
  public void fieldEditorShowsTheNameDictionariesAndStoredRowsInOrder() throws Exception {
    int id = create("<编辑>" + tag);
    // The rows are inserted with ZDSX 2 first and then 1, so the editor must sort by ZDSX and not
    // by insert order.
    String insert = "insert into oajipin_GZL_ZD (ZDGZL,ZDSM,ZDMC,ZDLX,ZDCD,ZDSX,ZDGLBM) values (?,?,?,?,?,?,?)";
    // A quote and markup in the description test escaping inside a value attribute.
    Web.sql(insert, id, "第二\"><b>", "XXZD1", "varchar", 50, 2, "oajipin_ZW");
    Web.sql(insert, id, "第一", "XXZD0", "int", 0, 1, "");
    String editor = page("/workflow/field_add.jsp?flow_type=" + id);
    assertTrue(editor.contains("value=\"&lt;编辑&gt;" + tag + "\" class=\"tex1\" readonly"));
    assertTrue(editor.indexOf("name=\"desc0\" value=\"第一\"") > 0);
    assertTrue(editor.indexOf("name=\"desc1\" value=\"第二&quot;&gt;&lt;b&gt;\"") > 0);
    assertTrue(editor.contains("<option value=\"oajipin_ZW\" selected>职务</option>"));
    assertTrue(editor.contains(">部门</option>"));
    // basecount is the count of stored rows, here 2; the two spaces match the markup exactly.
    assertTrue(editor.contains("name=\"basecount\"  value=\"2\""));
  }

  @Test
  public void savingFieldsAddsColumnsAndChangesAStoredRow() throws Exception {
    int id = create("字段" + tag);
    String answer = Web.post("/workflow/field_addok.jsp", admin, "flow_type", "" + id, "basecount", "0", "count", "2",
        "desc0", "标题", "data0", "", "type0", "varchar", "len0", "30", "ctrl0", "0", "form0", "1", "order0", "1",
        "need0", "1", "master", "0",
        "desc1", "部门", "data1", "oajipin_BM", "form1", "0", "order1", "2").text();
    assertTrue(answer.contains("document.location.href=\"type_all_list.jsp\""));
    assertTrue(columns(id).endsWith("RecordID varchar(50),XXZD0 varchar(30),XXZD1 varchar(50)"));
    assertEquals("标题 varchar 30 0 1", Web.sql("select concat(ZDSM,' ',ZDLX,' ',ZDCD,' ',ZDXY,' ',ZDBZ) from oajipin_GZL_ZD where ZDGZL=? and ZDMC='XXZD0'", id));
    assertEquals("部门 oajipin_BM 2 1", Web.sql("select concat(ZDSM,' ',ZDGLBM,' ',ZDKJ,' ',ZDXY) from oajipin_GZL_ZD where ZDGZL=? and ZDMC='XXZD1'", id));

    // The ZDID lets the next post address this field as stored row 0.
    String zdid = Web.sql("select ZDID from oajipin_GZL_ZD where ZDGZL=? and ZDMC='XXZD0'", id);
    // basecount 1 and count 1 mean one stored row and no new ones; its column changes from
    // varchar(30) to int.
    Web.post("/workflow/field_addok.jsp", admin, "flow_type", "" + id, "basecount", "1", "count", "1",
        "id0", zdid, "name0", "XXZD0", "desc0", "标题,新", "data0", "", "type0", "int", "len0", "0", "ctrl0", "1", "order0", "1");
    assertTrue(columns(id).contains("XXZD0 int(11)"));
    assertEquals("标题,新 int 1 1", Web.sql("select concat(ZDSM,' ',ZDLX,' ',ZDKJ,' ',ZDXY) from oajipin_GZL_ZD where ZDID=?", zdid));

    int before = connections();
    // A non-numeric order makes the save fail: the error text shows, there is no redirect to the
    // list, and the connection is still given back.
    String wrong = Web.post("/workflow/field_addok.jsp", admin, "flow_type", "" + id, "basecount", "1", "count", "1",
        "id0", zdid, "name0", "XXZD0", "desc0", "标题", "data0", "", "type0", "int", "len0", "0", "order0", "一").text();
    assertTrue(wrong.contains("页面异常，请与管理员联系"));
    assertFalse(wrong.contains("type_all_list.jsp"));
    assertNoMoreConnectionsThan(before);
  }

  @Test
  public void pagesWithoutASessionRedirectToLogoutAndNonManagersGetTheTransactScript() throws Exception {
    // A session for a user without manager rights.
    String user = Web.login("user", "user");
    String[] pages = {"type_all_list.jsp", "type_add.jsp", "type_addok.jsp", "field_add.jsp", "field_addok.jsp", "OfficeServer.jsp"};
    for (String p : pages) {
      Web.Answer none = Web.get("/workflow/" + p + "?second_barid=74", null);
      assertEquals(p, 302, none.status);
      assertTrue(p, none.location.endsWith("/oa/logout.jsp"));
      // OfficeServer.jsp is checked only for the no-session redirect.
      if (!p.equals("OfficeServer.jsp")) {
        assertTrue(p, Web.get("/workflow/" + p + "?second_barid=74", user).text().contains("document.location.href='transact_all_list.jsp'"));
      }
    }
  }
}
