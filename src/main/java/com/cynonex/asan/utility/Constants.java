package com.cynonex.asan.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constants {

    /** The current date and time as "yyyy-MM-dd HH:mm:ss" (error-log time and backup file names). */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
