/*
 * Static helpers with no shared state. Both text readers wrap their source as UTF-8 and pass it to
 * readAll, which reads it whole in 4096-char chunks and closes it even when a read fails.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers shared by the notification preference classes.
 */
public class Utils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return info != null && info.isConnected();
    }

    public static String getStringFromFile(String path) throws IOException {
        // A missing file throws FileNotFoundException here, before any reading starts.
        return readAll(new InputStreamReader(new FileInputStream(path), "UTF-8"));
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it; ParseException is declared for
     * the callers' handling of a bad body.
     */
    public static String getResponseBody(InputStream in) throws IOException, ParseException {
        return readAll(new InputStreamReader(in, "UTF-8"));
    }

    private static String readAll(Reader reader) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) != -1; ) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it; a missing path is left alone.
     */
    public static void deleteFolder(String path) throws IOException {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so recursion goes only into
        // folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
        // Children are deleted first because a folder that still has entries cannot be deleted.
        // Example: for a/b.txt, b.txt is deleted, then a.
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + path);
        }
    }

    public static String toString(Set<String> values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            // The separator goes before every value except the first, so {x, y} with ", " gives
            // "x, y". An empty set gives "", and the order is the set's iteration order.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    public static Date parseString(String text, String pattern) throws ParseException {
        // Locale.US fixes month and day names whatever the device language is. A new format is
        // made on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
