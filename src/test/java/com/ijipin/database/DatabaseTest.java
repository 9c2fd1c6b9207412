/*
 * Tests against a live database reached through db.properties, using the oajipin_GZL_ZD and
 * LC_SWLB tables.
 */
package com.ijipin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import org.junit.Test;

/** The rules of the database classes that the pages rest on. */
public class DatabaseTest {

  @Test
  public void fiveArgumentUpdateKeepsCommasAndQuotesInsideQuotedValues() throws Exception {
    DataConn dc = new DataConn();
    try {
      InsertData insert = new InsertData(dc);
      // Inserts a scratch row to get a generated ZDID, which is updated, read back and deleted
      // below.
      assertEquals(0, insert.insert("oajipin_GZL_ZD", "ZDGZL,ZDSM", "-1,'x'"));
      String id = Integer.toString(insert.getInsertedId("oajipin_GZL_ZD"));
      // The values hold a quoted comma and a doubled quote, so they must split into exactly three
      // values for three fields.
      assertEquals(0, new UpdateData(dc).update("oajipin_GZL_ZD", "ZDSM,ZDSX,ZDGLBM", "'a,b',3,'it''s, here'", "ZDID", id));
      QueryData qd = new QueryData(dc);
      qd.setMultRecordSet("oajipin_GZL_ZD", "ZDSM,ZDSX,ZDGLBM", "ZDID=" + id);
      ResultSet rs = qd.getResultSet();
      assertTrue(rs.next());
      assertEquals("a,b|3|it's, here", rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getString(3));
      // Two fields against one quoted value must be refused with a non-zero result.
      assertNotEquals(0, new UpdateData(dc).update("oajipin_GZL_ZD", "ZDSM,ZDSX", "'a,b'", "ZDID", id));
      dc.getConnection().createStatement().execute("delete from oajipin_GZL_ZD where ZDID=" + id);
    } finally {
      dc.close();
    }
  }

  @Test
  public void failedQueryGivesAnErrorCodeUntilTheNextSuccess() throws Exception {
    DataConn dc = new DataConn();
    QueryData qd = new QueryData(dc);
    // The count query fails on the missing table, setting a non-zero code with a message that
    // names the table.
    qd.setMultRecordSet("no_such_table", "*", "1=1", "x", 1, 1, 20);
    assertNotEquals(0, qd.getErrorCode());
    assertTrue(qd.getErrorMessage().contains("no_such_table"));
    // A later successful query on the same object resets the code to 0.
    qd.setMultRecordSet("LC_SWLB", "max(CAST(SWLB AS int)) + 1 as MAX", "LMID>0");
    assertEquals(0, qd.getErrorCode());
    assertTrue(qd.getResultSet().next());
    dc.close();
  }
}
