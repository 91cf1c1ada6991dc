package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Returns seconds since the epoch in the default time zone, or 0 if the date does not parse.
     */
    public static long parseDate(String format, String date) {
        try {
            // Milliseconds divided by 1000, so the sub-second part is dropped: 1500 ms gives 1.
            return new SimpleDateFormat(format).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
