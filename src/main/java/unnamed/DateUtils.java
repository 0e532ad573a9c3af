package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Timestamps the app stores (Firebase last_location_updated_at, last_seen,
 * tracking_till and the local TrackingTill) are UTC text in TIMESTAMP_FORMAT, which carries its
 * zone, so they parse back to the same instant anywhere.
 */
public class DateUtils {
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss ZZZ";

    /**
     * The current time as a UTC timestamp.
     */
    public static String getCurrentDateTime() {
        return getUtcTimeAfterMinutes(0);
    }

    /**
     * The UTC timestamp the given number of minutes from now.
     */
    public static String getUtcTimeAfterMinutes(int minutes) {
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * A stored timestamp as local time without the zone, e.g. for logs.
     */
    public static String utcToLocal(String timestamp) {
        return reformatDate(TIMESTAMP_FORMAT, "yyyy-MM-dd HH:mm:ss", timestamp);
    }

    /**
     * Parses a stored timestamp; null when the text does not match.
     */
    public static Date parseDate(String timestamp) {
        return parseDate(timestamp, TIMESTAMP_FORMAT);
    }

    /**
     * Parses text in the given pattern (local time unless the pattern has a zone); null when the
     * text does not match.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Rewrites text from one pattern to another in local time; the text is returned unchanged
     * when it does not match the input pattern.
     */
    public static String reformatDate(String inPattern, String outPattern, String text) {
        Date date = parseDate(text, inPattern);
        return date == null ? text : new SimpleDateFormat(outPattern, Locale.US).format(date);
    }

    /**
     * Milliseconds from then to now (first minus second).
     */
    public static long getDateDiff(Date now, Date then) {
        return now.getTime() - then.getTime();
    }
}
