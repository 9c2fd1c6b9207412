/*
 * Stand-in for DBstep.iMsgServer2000, the message-packet class that the document-editing browser
 * control's maker ships with its server side. That class can't be had, so this one is written
 * from OfficeServer.jsp's calls alone, with a packet format of its own:
 *
 *   <text bytes> <error bytes> <file bytes>\n  text  error  file
 *
 * a header line of three decimal byte counts, then the text part (NAME=VALUE pairs joined by '&',
 * names and values URL-encoded in UTF-8), the error text (UTF-8) and the file body.
 */
package DBstep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class iMsgServer2000 {

  private Map<String, String> text = new LinkedHashMap<String, String>();
  private String error = "";
  private byte[] fileBody = new byte[0];
  private int fileSize = 0;

  //读取数据包；null 或格式错误时为空包
  public void MsgVariant(byte[] packet) {
    MsgTextClear();
    MsgFileClear();
    error = "";
    try {
      int eol = 0;
      while (packet[eol] != '\n') eol++;
      String[] counts = new String(packet, 0, eol, StandardCharsets.US_ASCII).split(" ");
      int textEnd = eol + 1 + Integer.parseInt(counts[0]);
      int errorEnd = textEnd + Integer.parseInt(counts[1]);
      int fileEnd = errorEnd + Integer.parseInt(counts[2]);
      if (counts.length != 3 || fileEnd != packet.length) return;
      for (String pair : new String(packet, eol + 1, textEnd - eol - 1, StandardCharsets.UTF_8).split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          text.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
      error = new String(packet, textEnd, errorEnd - textEnd, StandardCharsets.UTF_8);
      fileBody = Arrays.copyOfRange(packet, errorEnd, fileEnd);
      fileSize = fileBody.length;
    } catch (Exception e) {
      MsgTextClear();
      MsgFileClear();
      error = "";
    }
  }

  //生成当前数据包
  public byte[] MsgVariant() {
    try {
      StringBuffer pairs = new StringBuffer();
      for (Map.Entry<String, String> e : text.entrySet()) {
        if (pairs.length() > 0) pairs.append('&');
        pairs.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
      }
      byte[] textBytes = pairs.toString().getBytes(StandardCharsets.UTF_8);
      byte[] errorBytes = error.getBytes(StandardCharsets.UTF_8);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write((textBytes.length + " " + errorBytes.length + " " + fileBody.length + "\n").getBytes(StandardCharsets.US_ASCII));
      out.write(textBytes);
      out.write(errorBytes);
      out.write(fileBody);
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public String GetMsgByName(String name) {
    String value = text.get(name);
    return value == null ? "" : value;
  }

  public void SetMsgByName(String name, String value) {
    text.put(name, value == null ? "" : value);
  }

  public void MsgTextClear() {
    text.clear();
  }

  public void MsgError(String error) {
    this.error = error == null ? "" : error;
  }

  public void MsgFileBody(byte[] body) {
    fileBody = body == null ? new byte[0] : body;
  }

  public byte[] MsgFileBody() {
    return fileBody;
  }

  public void MsgFileSize(int size) {
    fileSize = size;
  }

  public int MsgFileSize() {
    return fileSize;
  }

  public void MsgFileClear() {
    fileBody = new byte[0];
    fileSize = 0;
  }

  //读取文件作为文件体
  public boolean MsgFileLoad(String path) {
    try {
      MsgFileBody(Files.readAllBytes(Paths.get(path)));
      fileSize = fileBody.length;
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
