/*
 * Static helpers used across the app: screen-scaled layout sizes, a short toast, recursive folder
 * deletion and time formatting.
 */
package evlario.story.cutter;

import android.content.Context;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    /**
     * LinearLayout params for a size given in 1080 x 1920 design units, scaled to the real screen.
     */
    public static LinearLayout.LayoutParams getParamsL(Context cn, int w, int h) {
        int width = cn.getResources().getDisplayMetrics().widthPixels;
        int height = cn.getResources().getDisplayMetrics().heightPixels;
        // Multiplying before dividing keeps integer precision, and width and height scale
        // separately: 540 x 960 on a 720 x 1280 screen gives 540*720/1080 = 360 by 960*1280/1920 =
        // 640.
        return new LinearLayout.LayoutParams(w * width / 1080, h * height / 1920);
    }

    public static void Toast(Context cn, String msg) {
        android.widget.Toast.makeText(cn, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the folder and everything it holds.
     */
    public static void deleteFolder(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first because File.delete fails on a folder that is not empty;
                // listFiles returns null for a plain file, which ends the recursion.
                deleteFolder(file.getAbsolutePath());
            }
        }
        folder.delete();
    }

    public static String gettimestring(long millis, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Locale.US keeps the digits ASCII, and the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
