package lannenor.asn;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.util.ASNException;

/** UTCTime and GeneralizedTime text to Date and back, in UTC and with a zone offset. */
class AsnTimeTest {
  @BeforeAll
  static void zone() {
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
  }

  @Test
  void utcTimeBothWays() throws Exception {
    Date d = new ASNUTCTime("240229153045+0200").getTime();
    assertEquals(Instant.parse("2024-02-29T13:30:45Z"), d.toInstant());
    ASNUTCTime t = new ASNUTCTime();
    t.setFromDate(d, ASNUTCTime.utcFormat);
    assertEquals("240229133045Z", new String(t.getBytes2()));
    t.setFromDate(d, ASNUTCTime.gmtFormat);
    assertEquals("240229190045+0530", new String(t.getBytes2()));
    assertEquals(d, new ASNUTCTime("240229190045+0530").getTime());
    assertThrows(ASNException.class, () -> new ASNUTCTime("2402291530+02"));
    // RFC 5280's century: 00-49 are 20xx, 50-99 are 19xx, whatever today's date.
    assertEquals(Instant.parse("2048-01-16T00:00:00Z"), new ASNUTCTime("480116000000Z").getTime().toInstant());
    assertEquals(Instant.parse("1950-01-01T00:00:00Z"), new ASNUTCTime("500101000000Z").getTime().toInstant());
  }

  @Test
  void generalizedTimeBothWaysWithAFractionOfASecond() throws Exception {
    Date d = new ASNGeneralizedTime("20240229153045.25+0200").getTime();
    assertEquals(Instant.parse("2024-02-29T13:30:45.250Z"), d.toInstant());
    assertEquals(Instant.parse("2024-02-29T13:30:45.5Z"), new ASNGeneralizedTime("20240229133045.5Z").getTime().toInstant());
    ASNGeneralizedTime g = new ASNGeneralizedTime();
    g.setTime(d, ASNGeneralizedTime.formatPlain);
    assertEquals("20240229133045Z", new String(g.getBytes2()));
    g.setTime(d, ASNGeneralizedTime.formatWithZone);
    assertEquals("20240229190045+0530", new String(g.getBytes2()));
    assertEquals(Instant.parse("2024-02-29T13:30:45Z"), new ASNGeneralizedTime("20240229190045+0530").getTime().toInstant());
  }
}
