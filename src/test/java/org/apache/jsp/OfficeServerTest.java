/*
 * End-to-end tests that log in once as admin and post binary packets to
 * /workflow/OfficeServer.jsp. They decode the answer and check its STATUS and other named fields,
 * the returned file body, or rows read through Web.sql. Record ids carry a nanoTime tag, so each
 * test uses fresh ids. send keeps the raw response, so answered can search it for an error text.
 */
package org.apache.jsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DBstep.iMsgServer2000;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The document server's options, posted as the editing control posts its packets. */
public class OfficeServerTest {

  /**
   * The value Web.login returned, shared by all tests and passed with each request.
   */
  private static String admin;
  /**
   * Set once per instance, and JUnit creates one instance per test method, so each test gets its
   * own tag.
   */
  private final String tag = Long.toString(System.nanoTime());
  /**
   * The last response, overwritten by every send and searched by answered.
   */
  private Web.Answer raw;

  @BeforeClass
  public static void logIn() throws Exception {
    admin = Web.login("admin", "admin");
  }

  /** Posts a packet of DBSTEP=DBSTEP, the given pairs and file body, and reads the answer. */
  private iMsgServer2000 send(byte[] file, String... pairs) throws Exception {
    iMsgServer2000 msg = new iMsgServer2000();
    msg.SetMsgByName("DBSTEP", "DBSTEP");
    for (int i = 0; i < pairs.length; i += 2) msg.SetMsgByName(pairs[i], pairs[i + 1]);
    msg.MsgFileBody(file);
    Web.Answer posted = Web.send("/workflow/OfficeServer.jsp", admin, msg.MsgVariant(), "application/octet-stream");
    raw = posted;
    iMsgServer2000 answer = new iMsgServer2000();
    answer.MsgVariant(posted.body);
    return answer;
  }

  private boolean answered(String error) {
    // Searches the last response as UTF-8 text, without decoding it as a packet.
    return new String(raw.body, StandardCharsets.UTF_8).contains(error);
  }

  @Test
  public void savedFileLoadsBackAfterAnOptionClosedTheConnection() throws Exception {
    // Includes a zero byte and 0xff, so the round trip has to keep binary content intact.
    byte[] doc = {'d', 'o', 'c', 0, (byte) 0xff};
    assertEquals("保存成功!", send(doc, "OPTION", "SAVEFILE", "RECORDID", "F" + tag).GetMsgByName("STATUS"));
    // A second save to the same record must replace the first, since the load below expects {1,
    // 2}.
    assertEquals("保存成功!", send(new byte[] {1, 2}, "OPTION", "SAVEFILE", "RECORDID", "F" + tag).GetMsgByName("STATUS"));
    // Another option runs between the saves and the load, and the load must still succeed after
    // it.
    send(null, "OPTION", "LOADMARKLIST");
    iMsgServer2000 loaded = send(null, "OPTION", "LOADFILE", "RECORDID", "F" + tag);
    assertEquals("打开成功!", loaded.GetMsgByName("STATUS"));
    assertArrayEquals(new byte[] {1, 2}, loaded.MsgFileBody());
    send(null, "OPTION", "LOADFILE", "RECORDID", "none" + tag);
    assertTrue(answered("打开失败!"));
  }

  @Test
  public void clientsSavingAtOnceEachLoadTheirOwnFile() throws Exception {
    // Filled from several threads, hence the synchronized list; when empty it prints as "[]".
    final List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
    Thread[] clients = new Thread[4];
    for (int n = 0; n < clients.length; n++) {
      // Each client uses its own record, so any mismatch means one client's save reached another
      // client's load.
      final String record = "C" + n + tag;
      clients[n] = new Thread(() -> {
        try {
          for (int i = 0; i < 10; i++) {
            byte[] doc = (record + i).getBytes(StandardCharsets.UTF_8);
            send(doc, "OPTION", "SAVEFILE", "RECORDID", record);
            byte[] loaded = send(null, "OPTION", "LOADFILE", "RECORDID", record).MsgFileBody();
            if (!Arrays.equals(doc, loaded)) wrong.add(record + i + " got " + new String(loaded, StandardCharsets.UTF_8));
          }
        } catch (Exception e) {
          wrong.add(e.toString());
        }
      });
      clients[n].start();
    }
    for (Thread client : clients) client.join();
    // Comparing the string form puts every mismatch or exception into the failure message.
    assertEquals("[]", wrong.toString());
  }

  @Test
  public void savedTemplateLoadsBack() throws Exception {
    assertEquals("保存模板成功!", send("模板".getBytes(StandardCharsets.UTF_8), "OPTION", "SAVETEMPLATE",
        "TEMPLATE", "T" + tag, "FILENAME", "公文").GetMsgByName("STATUS"));
    iMsgServer2000 loaded = send(null, "OPTION", "LOADTEMPLATE", "TEMPLATE", "T" + tag);
    assertEquals("打开模板成功!", loaded.GetMsgByName("STATUS"));
    assertEquals("模板", new String(loaded.MsgFileBody(), StandardCharsets.UTF_8));
    // FILENAME is expected to be stored as MBMC for the template's record.
    assertEquals("公文", Web.sql("select MBMC from oajipin_GZL_MB where RecordID=?", "T" + tag));
  }

  @Test
  public void insertFileLoadsFromTheUploadFolderOnly() throws Exception {
    // The file is written under oa/upload/workflow inside Web.WEBAPP, where INSERTFILE is expected
    // to find it by name.
    File folder = new File(Web.WEBAPP, "oa/upload/workflow");
    folder.mkdirs();
    File file = new File(folder, tag + ".doc");
    Files.write(file.toPath(), new byte[] {7, 8, 9});
    try {
      iMsgServer2000 loaded = send(null, "OPTION", "LOADTEMPLATE", "COMMAND", "INSERTFILE", "TEMPLATE", file.getName());
      assertEquals("打开模板成功!", loaded.GetMsgByName("STATUS"));
      assertArrayEquals(new byte[] {7, 8, 9}, loaded.MsgFileBody());
      // A name that climbs out of the folder with ../ must be refused.
      send(null, "OPTION", "LOADTEMPLATE", "COMMAND", "INSERTFILE", "TEMPLATE", "../x");
      assertTrue(answered("打开模板失败!"));
    } finally {
      // Deletes the file and then each folder up two levels. File.delete removes only empty
      // folders, so folders with other content remain.
      file.delete();
      folder.delete();
      folder.getParentFile().delete();
      folder.getParentFile().getParentFile().delete();
    }
  }

  @Test
  public void savedSignatureLoadsBackUnderTheLoggedInUserAndServerTime() throws Exception {
    // Only the date is compared, because the stored time comes from the server's clock.
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    // The USERNAME and DATETIME posted here are expected to be replaced by the logged-in user and
    // the server time.
    assertEquals("保存成功!", send(null, "OPTION", "SAVESIGNATURE", "RECORDID", "S" + tag, "MARKNAME", "公章",
        "USERNAME", "别人", "DATETIME", "1999-01-01 00:00:00", "MARKGUID", "G" + tag).GetMsgByName("STATUS"));
    iMsgServer2000 loaded = send(null, "OPTION", "LOADSIGNATURE", "RECORDID", "S" + tag);
    // Each field comes back as a caption line and a value line, each ending in CRLF.
    assertEquals("印章名称\r\n公章\r\n", loaded.GetMsgByName("MARKNAME"));
    // The signer is the logged-in user's name with the department in brackets, not the posted
    // name.
    assertEquals("签名人\r\n管理员[办公室]\r\n", loaded.GetMsgByName("USERNAME"));
    assertTrue(loaded.GetMsgByName("DATETIME").startsWith("签章时间\r\n" + today));
    assertEquals("序列号\r\nG" + tag + "\r\n", loaded.GetMsgByName("MARKGUID"));
  }

  @Test
  public void sealListAndImageNeedTheRightPassword() throws Exception {
    // Inserts a seal row directly so the mark list and image options have something to serve; it
    // is removed in finally.
    Web.sql("insert into Signature values (?,'管理员','pw',?,'.gif')", "印" + tag, new byte[] {5, 6});
    try {
      assertTrue(send(null, "OPTION", "LOADMARKLIST").GetMsgByName("MARKLIST").contains("印" + tag + "\r\n"));
      // Sent with the bracketed department suffix, while the stored user is the bare name.
      iMsgServer2000 image = send(null, "OPTION", "LOADMARKIMAGE", "IMAGENAME", "印" + tag, "USERNAME", "管理员[办公室]", "PASSWORD", "pw");
      assertEquals("打开成功!", image.GetMsgByName("STATUS"));
      assertArrayEquals(new byte[] {5, 6}, image.MsgFileBody());
      // A wrong password must be refused even when the bare stored user name is given.
      send(null, "OPTION", "LOADMARKIMAGE", "IMAGENAME", "印" + tag, "USERNAME", "管理员", "PASSWORD", "bad");
      assertTrue(answered("签名或密码错误!"));
    } finally {
      Web.sql("delete from Signature where MarkName=?", "印" + tag);
    }
  }

  @Test
  public void messagesImportExportAndFillATable() throws Exception {
    // Exporting twice to one record must leave only the second text, which is read back below.
    send(null, "OPTION", "SENDMESSAGE", "COMMAND", "EXPORTTEXT", "RECORDID", "M" + tag, "CONTENT", "第一稿");
    assertEquals("导出成功!", send(null, "OPTION", "SENDMESSAGE", "COMMAND", "EXPORTTEXT", "RECORDID", "M" + tag,
        "CONTENT", "第二稿").GetMsgByName("STATUS"));
    assertEquals("第二稿", Web.sql("select Content from Document_Content where RecordID=?", "M" + tag));
    assertEquals("第二稿", send(null, "OPTION", "SENDMESSAGE", "COMMAND", "INPORTTEXT", "RECORDID", "M" + tag)
        .GetMsgByName("CONTENT"));
    send(null, "OPTION", "SENDMESSAGE", "COMMAND", "INPORTTEXT", "RECORDID", "N" + tag);
    assertTrue(answered("导入失败!"));
    iMsgServer2000 table = send(null, "OPTION", "SENDMESSAGE", "COMMAND", "WORDTABLE");
    assertEquals("3", table.GetMsgByName("COLUMNS"));
    // Expects 24 semicolon-separated cells with COLUMNS 3.
    assertEquals(24, table.GetMsgByName("WORDCONTENT").split(";").length);
    send(null, "OPTION", "SENDMESSAGE", "COMMAND", "NOSUCH");
    // An unknown command is answered with its name in brackets.
    assertTrue(answered("客户端Web发送数据包命令没有合适的处理函数![NOSUCH]"));
  }

  @Test
  public void getAndAPacketWithoutDbstepAreRefused() throws Exception {
    raw = Web.get("/workflow/OfficeServer.jsp", admin);
    assertTrue(answered("请使用Post方法"));
    // A body that is not a packet must be refused with the packet-error text.
    raw = Web.send("/workflow/OfficeServer.jsp", admin, "no packet".getBytes(), "application/octet-stream");
    assertTrue(answered("客户端发送数据包错误!"));
  }
}
