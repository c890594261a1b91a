/*
 * Shows one full-screen VideoView that plays every file of the story folder in part-number order.
 * onCreate lists and sorts the clips. play records the index and starts a clip, and the completion
 * listener reads that index to start the next one, stopping after the last.
 */
package evlario.story.cutter.ActivityFol;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Plays the clips of the story folder given in the "story" extra one after another, in the order
 * they were cut.
 */
public class PreviewPage extends AppCompatActivity {

    VideoView videoView;
    File[] clips;
    int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);

        clips = new File(getIntent().getStringExtra("story")).listFiles();
        // A missing, unreadable or empty folder gives nothing to play, so the page closes at once.
        if (clips == null || clips.length == 0) {
            finish();
            return;
        }
        // Clips are named St_<time>_<part><ext>; the part number gives the cutting order.
        Arrays.sort(clips, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Numeric order, not text order: with ten parts, names ending _10 and _2 compare
                // as 10 > 2, whereas string order would put _10 first.
                return Integer.compare(partOf(o1), partOf(o2));
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback ends on the last clip; it does not loop.
                if (current + 1 < clips.length) {
                    play(current + 1);
                }
            }
        });
        play(0);
    }

    /**
     * Reads the text between the last underscore and the last dot, so St_01_00_00_3.mp4 gives 3.
     * Every file in the folder must have this shape, or the parsing throws.
     */
    static int partOf(File clip) {
        String name = clip.getName();
        return Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf(".")));
    }

    void play(int i) {
        // Set before starting so that the completion listener advances from this clip.
        current = i;
        videoView.setVideoPath(clips[i].getAbsolutePath());
        videoView.start();
    }
}
