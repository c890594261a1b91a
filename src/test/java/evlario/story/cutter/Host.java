package evlario.story.cutter;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Prepares the Robolectric host for the FFmpeg library: an ABI it handles without JNI, a fresh
 * singleton, and the application flags its constructor clears put back.
 */
public class Host {

    public static Application prepareFFmpeg() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        // Clears the cached singleton so each test's FFmpeg is built on that test's Application.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        ApplicationInfo info = app.getApplicationInfo();
        // The flags must be read before getInstance and written back after it.
        int flags = info.flags;
        FFmpeg.getInstance(app);
        info.flags = flags;
        return app;
    }
}
