package com.cynonex.asan.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constants {

    /** Today's date as "yyyy-MM-dd" (error-log date and backup file names). */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
