package hu.miraria.guideathand.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates as day keys of the statistics table.
 */
public final class DateUtils {

    /**
     * The day of the date as "yyyy-MM-dd", in the device's time zone.
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
