package cn.cytara.sousuilib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关（服务器时间戳为秒）
 */
public class TimeUtils {
    /**
     * One day in seconds (86400), matching the server's second-based timestamps.
     */
    private static final long DAY = 24 * 60 * 60;

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seconds passed since the given timestamp.
     */
    public static long getDifValue(long timestamp) {
        return now() - timestamp;
    }

    /**
     * Days left until the VIP end time.
     */
    public static int getVipDay(long vipEndTime) {
        // Integer division truncates toward zero. 1.5 days left gives 1, and an end time half a
        // day past also gives 0, so 0 alone does not show whether it has ended.
        return (int) ((vipEndTime - now()) / DAY);
    }

    /**
     * Days passed since the given timestamp.
     */
    public static int getDateDay(long timestamp) {
        return (int) ((now() - timestamp) / DAY);
    }

    public static String timestampToDate(long timestamp) {
        // Seconds are scaled to milliseconds; the date is formatted in the device's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp * 1000));
    }

    public static String timestampToCouponDate(long timestamp) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timestamp * 1000));
    }
}
