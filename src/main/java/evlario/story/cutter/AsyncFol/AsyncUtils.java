/*
 * Static helpers for video timing: one turns an FFmpeg progress line into a percentage of a known
 * length, and the other reads a file's duration with MediaPlayer. Both return 0 instead of
 * throwing when anything goes wrong.
 */
package evlario.story.cutter.AsyncFol;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AsyncUtils {

    static String input;
    static Context cn;

    public static int calculateProgress(Context context, String progress, float vidlength) {
        try {
            cn = context;
            progress = progress.trim();
            // The fields are read at fixed offsets after "time=", so the text there must have the
            // form HH:MM:SS.cc; any other shape throws, and the catch returns 0.
            int init = progress.indexOf("time=") + 5;
            String hrs = progress.substring(init,init+2);
            String min = progress.substring(init+3, init + 5);
            String sec = progress.substring(init+6, init + 8);
            String mill = progress.substring(init+9, init + 11);
            Log.i("here", "hrs: " + hrs + "mins: " + min + "sec: " + sec + " milisec: " + mill);
            // The two digits after the dot are hundredths of a second, e.g. "00:01:05.50"
            // becomes 65.5 s.
            float time = Float.parseFloat(hrs)* 3600+Float.parseFloat(min)*60+Float.parseFloat(sec)+Float.parseFloat(mill)/100;
            // Truncated toward zero: 65.5 s of a 131 s video gives 50.
            int percentage = (int) ((time / vidlength) * 100);
            Log.i("percent pro ", percentage +" "+vidlength+" "+ time);
            return percentage;
        }catch (Exception e)
        {
        }
        return 0;
    }

    public static float getvideodur(Context context, String input) {
        try {
            // If create fails, player is null, and the exception that follows is caught and gives
            // 0.
            MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(input)));
            int dur = player.getDuration();
            player.release();
            // Milliseconds are truncated to whole seconds: 35900 ms gives 35.
            return TimeUnit.MILLISECONDS.toSeconds(dur);
        } catch (Exception e) {
            Log.e("AAA","Error :"+e.toString());
        }
        return 0;
    }
}
