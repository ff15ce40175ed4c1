/*
 * Keeps the date patterns in one place; the Gson layout and getDefaultDateTimeFormat use the same
 * pattern, so changing one without the other makes locally formatted dates differ from those in
 * JSON.
 */
package com.melneria.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;

/**
 * The shared Gson (dates as yyyy-MM-dd HH:mm:ss) and the app's date formats. Each format call
 * returns a new instance, because SimpleDateFormat is not thread-safe.
 */
public class FormatUtil {

    /**
     * A Gson instance is thread-safe once built, so this single static one can be shared.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static SimpleDateFormat getDefaultDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static SimpleDateFormat getShortDateFormat() {
        // Has no year, so a parsed date gets 1970, the SimpleDateFormat default.
        return new SimpleDateFormat("MM-dd");
    }

    public static SimpleDateFormat getDefaultDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
