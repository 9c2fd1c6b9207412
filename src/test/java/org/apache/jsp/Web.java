package org.apache.jsp;

import com.ijipin.database.DataConn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.catalina.startup.Tomcat;

/**
 * The webapp in an embedded Tomcat 9, started once for all tests on a free port, with context /oa
 * and the connector's URI encoding ISO-8859-1 as in the start; requests go to it over HTTP.
 */
class Web {

  static final Charset GBK = Charset.forName("GBK");
  static final String WEBAPP = new File("src/main/webapp").getAbsolutePath();
  private static String base;

  static class Answer {
    int status;
    String location;
    String cookie;
    byte[] body;

    String text() {
      return new String(body, GBK);
    }
  }

  static synchronized String base() throws Exception {
    if (base == null) {
      Tomcat tomcat = new Tomcat();
      tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
      tomcat.setPort(0);
      tomcat.getConnector().setURIEncoding("ISO-8859-1");
      tomcat.addWebapp("/oa", WEBAPP);
      tomcat.start();
      base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/oa";
    }
    return base;
  }

  /** GET when body is null, else POST of body with the given content type. */
  static Answer send(String path, String cookie, byte[] body, String type) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
    c.setInstanceFollowRedirects(false);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", type);
      try (OutputStream out = c.getOutputStream()) {
        out.write(body);
      }
    }
    Answer a = new Answer();
    a.status = c.getResponseCode();
    a.location = c.getHeaderField("Location");
    String setCookie = c.getHeaderField("Set-Cookie");
    a.cookie = setCookie == null ? cookie : setCookie.split(";")[0];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream()) {
      byte[] buf = new byte[8192];
      for (int n; in != null && (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
    }
    a.body = bytes.toByteArray();
    return a;
  }

  static Answer get(String path, String cookie) throws Exception {
    return send(path, cookie, null, null);
  }

  /** Posts name=value pairs GBK-encoded, as a browser on a gb2312 page does. */
  static Answer post(String path, String cookie, String... pairs) throws Exception {
    StringBuffer form = new StringBuffer();
    for (int i = 0; i < pairs.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "GBK"));
    }
    return send(path, cookie, form.toString().getBytes("ISO-8859-1"), "application/x-www-form-urlencoded");
  }

  /** The session cookie of a logged-in user, after the browser has followed login.jsp's redirect. */
  static String login(String name, String password) throws Exception {
    Answer in = post("/login.jsp", null, "name", name, "password", password);
    get(in.location.replaceFirst("^.*?/oa/", "/"), in.cookie);
    return in.cookie;
  }

  /** Runs SQL with parameters; a query gives the first column of its first row, or null. */
  static String sql(String sql, Object... params) throws Exception {
    DataConn dc = new DataConn();
    try (PreparedStatement ps = dc.getConnection().prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
      if (!ps.execute()) return null;
      ResultSet rs = ps.getResultSet();
      return rs.next() ? rs.getString(1) : null;
    } finally {
      dc.close();
    }
  }
}
