package cz.mivovik.lekarny.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateHelper {

    public static boolean isDateUnknown(Calendar date) {
        return date == null;
    }

    /**
     * Formats as "d. M. yyyy", e.g. "1. 2. 2024".
     */
    public static String dateToText(Calendar date) {
        return new SimpleDateFormat("d. M. yyyy", Locale.ENGLISH).format(date.getTime());
    }
}
