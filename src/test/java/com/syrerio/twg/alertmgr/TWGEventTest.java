/*
 * Builds one critical event with a text template, two substitution values, a correlator and three
 * details. The tests check that it survives a write into an IntelByteBuffer and a read back at an
 * offset, that a localized template replaces the source text, and that a broken one falls back to
 * it. expandString is shown filling its tokens from the event, a system variable file and a
 * properties file. The local service node factory is set once, so ServiceNode.LocalUniqueID gives
 * the sender id.
 */
package com.syrerio.twg.alertmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;
import com.syrerio.twg.libs.TWGDate;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Events built, written to bytes and read back, rendered and expanded. */
public class TWGEventTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Eight bytes, which expandString renders as the hex digits 0102030405060708 for &sysuid.
     */
    private static final byte[] MO_ID = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final long NOON_2024_01_02_UTC = 1704196800000L;

    @BeforeClass
    public static void localFactory()
    {
        ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
    }

    private static TWGEvent event(Locale locale) throws Exception
    {
        // The source template is in US English, with {0} = "C:" and {1} = 95, giving "Disk C: is
        // 95% full"; the correlator 7, 42 later expands as "7:42".
        TWGBaseEvent base = new TWGBaseEvent("Director", new String[] {"Storage", "Disk"},
            TWGPartialEvent.EVENT_SEVERITY_CRITICAL, MO_ID, ServiceNode.LocalUniqueID(),
            "Disk {0} is {1}% full", Locale.US, new Object[] {"C:", Long.valueOf(95)},
            new TWGEventCorrelator(7, 42L), 0);
        base.setManagedObjectName("server1");
        base.setSenderName("agent1");
        base.setDate(NOON_2024_01_02_UTC);
        base.addEventDetail(new TWGEventDetail("location", "rack 4"));
        base.addEventDetail(new TWGEventDetail("cpuTemp", 71));
        // This detail has id "fan", label "Fan OK" and value true; expandString reaches it through
        // its label, with the blank written as an underscore: &Fan_OK.
        base.addEventDetail(new TWGEventDetail("fan", "Fan OK", Locale.US, null, true));
        return new TWGEvent(base, locale);
    }

    @Test
    public void eventWrittenAtAnOffsetReadsBackEqual() throws Exception
    {
        TWGEvent ev = event(Locale.GERMAN);
        ev.setLocalizedTextTemplate("Platte {0} ist zu {1}% voll");
        // Leaves room for the event after eight leading bytes, since it is written and read at
        // offset 8.
        IntelByteBuffer buf = new IntelByteBuffer(8 + ev.sizeOf());
        ev.writeIntelByteBuffer(buf, 8);
        TWGEvent back = new TWGEvent(buf, 8);

        assertEquals(ev.getType(), back.getType());
        assertEquals(ev.getSeverity(), back.getSeverity());
        assertEquals(ev.getDateAsLong(), back.getDateAsLong());
        assertEquals(ev.getEventId(), back.getEventId());
        assertEquals("server1", back.getManagedObjectName());
        assertEquals("agent1", back.getSenderName());
        assertEquals(ev.getTextTemplate(), back.getTextTemplate());
        assertEquals(Locale.US, back.getSourceLocale());
        assertArrayEquals(ev.getSubVars(), back.getSubVars());
        assertEquals(7, back.getCorrelator().getSubsystemId());
        assertEquals(42L, back.getCorrelator().getInstanceId());
        assertEquals(ev.getManagedObjectFingerprint(), back.getManagedObjectFingerprint());
        assertEquals(ev.getSenderFingerprint(), back.getSenderFingerprint());
        assertArrayEquals(MO_ID, back.getManagedObjectUniqueId());
        assertArrayEquals(ServiceNode.LocalUniqueID(), back.getSenderUniqueId());
        assertEquals(3, back.getNumDetails());
        for (int i = 0; i < 3; i++)
        {
            TWGEventDetail d = ev.getEventDetail(i), r = back.getEventDetail(i);
            assertEquals(d.getId(), r.getId());
            assertEquals(d.getDataType(), r.getDataType());
            assertEquals(d.getData(), r.getData());
            assertEquals(d.getLabel(), r.getLabel());
            assertEquals(d.getLabelLocale(), r.getLabelLocale());
        }
        // The read-back event keeps the German locale and the localized template, so its text is
        // rendered from that template.
        assertEquals(Locale.GERMAN, back.getLocale());
        assertEquals("Platte C: ist zu 95% voll", back.getText());
    }

    @Test
    public void eventReadsBackFromABufferWithAStartAndABrokenTemplateFallsBack() throws Exception
    {
        TWGEvent ev = event(Locale.GERMAN);
        ev.setLocalizedTextTemplate("Platte {0} ist zu {1}% voll");
        // The buffer starts at byte 24 of an array of 28 + size bytes; offset 4 counts from that
        // start, so the event ends exactly at the array's end.
        IntelByteBuffer buf = new IntelByteBuffer(new byte[28 + ev.sizeOf()], 24);
        ev.writeIntelByteBuffer(buf, 4);
        TWGEvent back = new TWGEvent(buf, 4);
        assertEquals("server1", back.getManagedObjectName());
        assertEquals(3, back.getNumDetails());
        assertEquals("Platte C: ist zu 95% voll", back.getText());

        // The unclosed {0 cannot be formatted, so both getText and the &text token fall back to
        // the US source template.
        back.setLocalizedTextTemplate("Platte {0 ist voll");
        assertEquals("Disk C: is 95% full", back.getText());
        assertEquals("Disk C: is 95% full", back.expandString("&text"));
    }

    @Test
    public void textRendersInTwoLocalesAndTemplatesExpand() throws Exception
    {
        File vars = tmp.newFile("sysvars.prop");
        Files.write(vars.toPath(), "str.site=Lab 3\n".getBytes("ISO-8859-1"));
        TWGEventSysVar.initialize(vars.getPath());
        File props = tmp.newFile("contacts.properties");
        Files.write(props.toPath(), "oncall=Kim\n".getBytes("ISO-8859-1"));

        TWGEvent en = event(Locale.US);
        TWGEvent de = event(Locale.GERMAN);
        de.setLocalizedTextTemplate("Platte {0} ist zu {1}% voll");
        assertEquals("Disk C: is 95% full", en.getText());
        assertEquals("Platte C: ist zu 95% voll", de.getText());
        assertEquals("Platte C: ist zu 95% voll", de.expandString("&text"));

        String sender = IntelByteBuffer.BytesToString(ServiceNode.LocalUniqueID());
        // With UTC given, the date part is the constant's day in month/day/year form. &sysvar:site
        // reads "Lab 3" from the file given to TWGEventSysVar.initialize, &prop:path#key reads a
        // key of that properties file, and &location and &cpuTemp give the details' values by id.
        assertEquals("1/2/2024 Critical Alert server1 [Disk C: is 95% full] C:,95 7:42 "
                + sender + " 0102030405060708 " + Long.toHexString(en.getEventId())
                + " Lab 3 Kim rack 4 71 true",
            en.expandString("&date &severity &category &system [&text] &sv1,&sv2 &corr &snduid &sysuid &eventid "
                + "&sysvar:site &prop:" + props.getPath() + "#oncall &location &cpuTemp &Fan_OK",
                TimeZone.getTimeZone("UTC")));

        Date noon = new Date(NOON_2024_01_02_UTC);
        // No time zone is passed here, unlike the expandString call, so both patterns fix only
        // month and year and leave the day and time open.
        assertTrue(new TWGDate(noon).toNLSString(Locale.GERMAN).matches("\\d\\d\\.01\\.2024, .*"));
        assertTrue(new TWGDate(noon).toNLSString(Locale.US).matches("Jan \\d, 2024, .*"));
    }
}
