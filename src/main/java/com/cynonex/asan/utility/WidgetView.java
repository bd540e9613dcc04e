package com.cynonex.asan.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, null replacement and the number formats used for
 * stored values, the display frame and the printed slips. It may be built on any thread (DataBase
 * keeps one in a static field and the sync service builds one on its worker), so the toast is
 * posted to the main looper when it is called elsewhere.
 */
public class WidgetView {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WidgetView(Context context) {
        this.context = context;
    }

    public void toast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    /** null or "null" becomes "". */
    public String replaceNull(String value) {
        if (value == null || value.equalsIgnoreCase("null")) {
            return "";
        }
        return value;
    }

    /** null, blank and "null" become "0", so the result can be parsed as a number. */
    public String replaceNullZero(String value) {
        if (value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null")) {
            return "0";
        }
        return value;
    }

    /** Same as replaceNull for values put into a JSONObject: null or "null" becomes "". */
    public Object replaceNullObj(Object value) {
        if (value == null || (value instanceof String && ((String) value).equalsIgnoreCase("null"))) {
            return "";
        }
        return value;
    }

    /** Left-pads with '0' to 4 characters; longer values are returned unchanged. */
    public String M4D(String value) {
        return padZero(value, 4);
    }

    /** Left-pads with '0' to 6 characters; longer values are returned unchanged. */
    public String M6D(String value) {
        return padZero(value, 6);
    }

    /** Left-pads with '0' to 3 characters (the day count of the bonus slip). */
    public String M3D(String value) {
        return padZero(value, 3);
    }

    /** Right-aligns a count in 2 characters, padded with spaces (the member column of the dairy register). */
    public String M2S(int value) {
        return String.format(Locale.US, "%2d", value);
    }

    /** One decimal, rounded half up, e.g. "8.56" → "8.6". */
    public String M1D(String value) {
        return decimals(value, 1, RoundingMode.HALF_UP);
    }

    /** Two decimals, rounded half up like SQLite printf('%.2f'), e.g. "0.0851" → "0.09". */
    public String M2D(String value) {
        return decimals(value, 2, RoundingMode.HALF_UP);
    }

    /**
     * The FAT key of the fat-only rate chart: a FAT entered with two (or three) decimals cut down
     * to one decimal, the step of the chart, e.g. "4.56" → "4.5". Cutting (not rounding) matches
     * the RoundingMode.DOWN used for the FAT itself.
     */
    public String M21D(String value) {
        return decimals(value, 1, RoundingMode.DOWN);
    }

    /**
     * The stored KgFat or KgSnf: percentage × litres, e.g. FAT 5 over 40 L gives "200", so that
     * SUM(KgFat)/SUM(Liters) is the litre-weighted percentage. Kept unrounded so it stays exact.
     */
    public String Multi(String percent, String liters) {
        BigDecimal weighted = new BigDecimal(percent.trim()).multiply(new BigDecimal(liters.trim()));
        if (weighted.signum() == 0) {
            return "0";
        }
        return weighted.stripTrailingZeros().toPlainString();
    }

    /** true for "HH:mm:ss" times before noon; a time that cannot be parsed counts as AM. */
    public boolean isAM(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time));
            return calendar.get(Calendar.AM_PM) == Calendar.AM;
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    private String padZero(String value, int length) {
        StringBuilder builder = new StringBuilder(value);
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    /** Formats a number with a fixed count of decimals ('.' always); text that is not a number comes back unchanged. */
    private String decimals(String value, int scale, RoundingMode mode) {
        try {
            return new BigDecimal(value.trim()).setScale(scale, mode).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
