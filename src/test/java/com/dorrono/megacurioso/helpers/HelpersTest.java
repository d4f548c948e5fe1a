/*
 * Checks three helpers with plain inputs and edge cases: number abbreviation and width-sized image
 * URLs in FormatterUtil, date parsing with a fallback in DateUtil, and query parsing in UriUtils.
 */
package com.dorrono.megacurioso.helpers;

import android.content.res.Resources;

import com.dorrono.megacurioso.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends AppTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void coolFormatAbbreviatesFromTenThousandAndImageUrlAsksForTwiceTheWidth() {
        // Null stays null, empty stays empty and text that is not a number becomes 0. Below ten
        // thousand the input comes back as typed, comma included. Dots are dropped as separators,
        // so 1.500.000 reads as 1500000 and gives 1.5M, while 12345 gives 12K with no decimal.
        assertNull(FormatterUtil.coolFormat(null));
        assertEquals("", FormatterUtil.coolFormat(""));
        assertEquals("0", FormatterUtil.coolFormat("abc"));
        assertEquals("9999", FormatterUtil.coolFormat("9999"));
        assertEquals("1234,5", FormatterUtil.coolFormat("1234,5"));
        assertEquals("12K", FormatterUtil.coolFormat("12345"));
        assertEquals("999K", FormatterUtil.coolFormat("999999"));
        assertEquals("1.5M", FormatterUtil.coolFormat("1.500.000"));
        assertEquals("2B", FormatterUtil.coolFormat("2000000000"));

        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Under the xhdpi qualifier a width of 100 is requested as w=400. The w parameter is
        // joined with & when the URL already has a query, and a zero width or null Resources
        // leaves the URL as it is.
        assertEquals("http://localhost:18080/images/azul.png?w=400", FormatterUtil.getImageUrl(resources, 100, "http://localhost:18080/images/azul.png"));
        assertEquals("http://x/a.png?v=2&w=400", FormatterUtil.getImageUrl(resources, 100, "http://x/a.png?v=2"));
        assertEquals("http://x/a.png", FormatterUtil.getImageUrl(resources, 0, "http://x/a.png"));
        assertEquals("http://x/a.png", FormatterUtil.getImageUrl(null, 100, "http://x/a.png"));
        assertNull(FormatterUtil.getImageUrl(resources, 100, null));
    }

    @Test
    public void stringToDateFallsBackToNow() {
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(DateUtil.stringToDate("2016-03-07T10:20:30", DateUtil.PATTERN_ISO8601));
        assertEquals(2016, parsed.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, parsed.get(Calendar.MONTH));
        assertEquals(7, parsed.get(Calendar.DAY_OF_MONTH));
        assertEquals(20, parsed.get(Calendar.MINUTE));
        // A null or non-matching string gives the current time, checked to fall between readings
        // taken before and after the call.
        for (String bad : new String[]{null, "07/03/2016"}) {
            long before = System.currentTimeMillis();
            Date now = DateUtil.stringToDate(bad, DateUtil.PATTERN_ISO8601);
            assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis());
        }
    }

    @Test
    public void mapFromUriKeepsTheFirstValueOfEachDecodedParameter() {
        // The second q is ignored, so the first value wins and the map holds two keys; %20 is
        // decoded to a space.
        Map<String, String> map = UriUtils.getMapFromUri("http://localhost:18080/api/v2/news/search/?q=o%20sono&page=2&q=outro");
        assertEquals(2, map.size());
        assertEquals("o sono", map.get("q"));
        assertEquals("2", map.get("page"));
        // Null, empty and query-less URIs all give an empty map rather than null.
        assertTrue(UriUtils.getMapFromUri(null).isEmpty());
        assertTrue(UriUtils.getMapFromUri("").isEmpty());
        assertTrue(UriUtils.getMapFromUri("http://localhost:18080/api/v2/news/highlights").isEmpty());
    }
}
