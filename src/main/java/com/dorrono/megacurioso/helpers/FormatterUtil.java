/*
 * Formats numbers and image URLs for display. coolFormat parses a pt-BR formatted number and
 * shortens values of 10000 or more with K, M, B or T through repeated division by 1000.
 * getImageUrl appends a width parameter scaled to screen density.
 */
package com.dorrono.megacurioso.helpers;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatterUtil {

    /**
     * One suffix per power of 1000; index 0 is thousands.
     */
    private static char[] abbreviations = { 'K','M','B','T' };

    public static String coolFormat(String value) {
        if( value != null && value.length() != 0 ) {
            Double number = stringToDouble(value);
            // Unparseable text also lands here, since stringToDouble returns 0 on failure.
            if (number == 0) {
                value = "0";
            } else if (!(number < 10000)) {
                value = stringWithAbbreviateNumber(number, 0);
            }
        }
        return value;
    }

    public static String getImageUrl( Resources resources, int maxWidth, final String imageUrl ) {
        if(imageUrl != null) {
            if( resources != null && resources.getDisplayMetrics() != null ) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // Converts dp to pixels: maxWidth 360 at densityDpi 480 gives 1080, and the URL
                // then gets w=2160, twice that.
                float screenWidth = maxWidth * (metrics.densityDpi / 160f);
                // A width under one pixel, such as maxWidth 0, leaves the URL unchanged.
                if (screenWidth >= 1) {
                    String url = imageUrl;
                    if( url.contains("?") ) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    url += "w=" + String.format( "%.0f", 2 * screenWidth );
                    return url;
                }
            }
        }
        return imageUrl;
    }

    private static String stringWithAbbreviateNumber(double number, int index) {
        // Drops the last two digits by integer division, then divides by 10, giving thousands with
        // one decimal.
        double j = ((long) number / 100) / 10.0;
        boolean rounding = false;
        // true when the value has no decimal digit
        if( (j*10) % 10 == 0 ) {
            rounding = true;
        }

        // For 1500000, j is 1500, still 1000 or more, so it recurses with index 1; there j is 1.5,
        // which has a decimal and is not above 9.99, giving "1.5M". For 12345, j is 12.3, above
        // 9.99, so the decimal is dropped: "12K".
        return j < 1000 ?
                (j > 99.9 || rounding || (!rounding && j > 9.99) ? ((int)j * 10 / 10)  : j + "" ) + "" + abbreviations[index] :
                stringWithAbbreviateNumber( j, ++index );
    }

    private static double stringToDouble(String value) {
        Double result = 0D;
        // pt-BR symbols make "." the grouping and "," the decimal separator, so "1.234" parses as
        // 1234.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("pt", "BR"));
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(symbols);
        try {
            result = df.parse(value).doubleValue();
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }
}
