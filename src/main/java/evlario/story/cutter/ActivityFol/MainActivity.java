/*
 * Launcher activity: on each creation it recomputes the static installer flag, starts the FFmpeg
 * library's binary load and wires the start button to SelectVideoPage. basePath and isfromplay are
 * public statics, so they outlive this activity, and the tests overwrite them before opening
 * pages.
 */
package evlario.story.cutter.ActivityFol;

import evlario.story.cutter.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

/**
 * Launcher: prepares FFmpeg, tells whether the app came from the Play Store and opens
 * SelectVideoPage.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Root folder that holds one folder per story.
     */
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Stories";
    /**
     * Rewritten by every onCreate, so the most recently created MainActivity decides its value.
     */
    public static boolean isfromplay;

    Context cn = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The installer name can be null when it is unknown; calling equals on the literal turns
        // that case into false instead of throwing.
        isfromplay = "com.android.vending".equals(
                getPackageManager().getInstallerPackageName(getPackageName()));
        loadFFmpeg();

        findViewById(R.id.btnstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(cn, SelectVideoPage.class));
            }
        });
    }

    void loadFFmpeg() {
        try {
            // The empty handler ignores how loading ends, so nothing here waits for the outcome or
            // reports it.
            FFmpeg.getInstance(cn).loadBinary(new LoadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            // An unsupported device is only logged; onCreate goes on and the start button still
            // works.
            e.printStackTrace();
        }
    }
}
