/*
 * End-to-end Robolectric tests of picking a video and cutting it into 30 second clips with the
 * host's ffmpeg. Media answers the picker's content URI with a file path, and pick drives the pick
 * button and feeds the result back. cutIn30s registers a 65 second duration, links ffmpeg into the
 * app's files folder and taps the 30 second button. The cutting tests then poll the main looper
 * until a page is started; the rest check the no-path toast and the progress arithmetic.
 */
package evlario.story.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import evlario.story.cutter.ActivityFol.MainActivity;
import evlario.story.cutter.ActivityFol.PreviewPage;
import evlario.story.cutter.ActivityFol.SelectVideoPage;
import evlario.story.cutter.AsyncFol.AsyncUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /** The media store: answers every query with one row whose _data column is {@link #path}. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; tests set it before pick so
         * that the query during the pick result sees it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI, projection and selection are ignored: every query gets the same one-column,
            // one-row cursor, and a null path yields a null _data value.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        app = Host.prepareFFmpeg();
        MainActivity.basePath = temp.getRoot().getAbsolutePath() + "/Stories";
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    SelectVideoPage pick() {
        SelectVideoPage page = Robolectric.setupActivity(SelectVideoPage.class);
        page.findViewById(R.id.btnpickvideo).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds RESULT_OK back to the page as the picker's answer; Media does not read the video
        // id in the URI.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        return page;
    }

    static String run(String... command) throws Exception {
        // Merging stderr into stdout and reading all output before waitFor keeps the child from
        // stalling on a full pipe. The output becomes the failure message when the exit code is
        // not 0.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Cuts a 65 s video into 30 s parts through the clip-length dialog. */
    SelectVideoPage cutIn30s(File video) throws Exception {
        // A MediaPlayer on this file's URI then reports 65000 ms, with no preparation delay,
        // without decoding the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The host's ffmpeg stands in for the binary the library installs on a phone.
        Files.createSymbolicLink(new File(app.getFilesDir(), "ffmpeg").toPath(), Paths.get("/usr/bin/ffmpeg"));
        // Set before pick, since the pick result triggers the media query.
        Media.path = video.getPath();

        SelectVideoPage page = pick();
        // The clip-length dialog is the latest one shown after the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn30sec).performClick();
        return page;
    }

    @Test
    public void cutsVideoIntoConsecutiveClips() throws Exception {
        File video = new File(temp.getRoot(), "in.mp4");
        // A 65 s synthetic clip at 10 fps with a keyframe every 10 frames, that is every second,
        // so the 30 s and 60 s boundaries fall on keyframes.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=65:size=64x48:rate=10",
                "-g", "10", video.getPath());
        SelectVideoPage page = cutIn30s(video);
        View progress = page.findViewById(R.id.layprogress);
        // Visible right after the choice, while the cut is still running.
        assertEquals(View.VISIBLE, progress.getVisibility());

        Intent preview = null;
        // Polls for up to 1200 x 50 ms = 60 s, idling the main looper each round so that callbacks
        // posted during the cut run.
        for (int i = 0; i < 1200 && preview == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(PreviewPage.class.getName(), preview.getComponent().getClassName());
        assertEquals(View.GONE, progress.getVisibility());
        File story = new File(preview.getStringExtra("story"));
        assertEquals(new File(MainActivity.basePath), story.getParentFile());
        assertTrue(story.getName().startsWith("Story_"));
        File[] clips = story.listFiles();
        // 65 s in 30 s parts gives 30 + 30 + 5, so three clips.
        assertEquals(3, clips.length);
        double total = 0;
        for (File clip : clips) {
            // St_, then three two-digit time fields, then part 1 to 3.
            assertTrue(clip.getName().matches("St_\\d\\d_\\d\\d_\\d\\d_[123]\\.mp4"));
            total += Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", clip.getPath()).trim());
        }
        // The parts add up to the source length, within 1.5 s for rounding at the cut points and
        // in the containers.
        assertEquals(65, total, 1.5);
    }

    @Test
    public void failedClipEndsTheCutWithOneResult() throws Exception {
        File video = new File(temp.getRoot(), "in.mp4");
        // Plain text bytes, so ffmpeg cannot read the input.
        Files.write(video.toPath(), "not a video".getBytes());
        SelectVideoPage page = cutIn30s(video);

        int results = 0;
        // Runs at least 60 rounds (3 s) even after a result, and up to 1200 while none has come,
        // so a second started page within that window would be counted.
        for (int i = 0; i < 60 || results == 0 && i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(page).getNextStartedActivity() != null) {
                results++;
            }
        }
        // One started page, not one per failed clip.
        assertEquals(1, results);
        assertEquals(View.GONE, page.findViewById(R.id.layprogress).getVisibility());
    }

    @Test
    public void pickWithNoPathAsksForAnotherVideo() {
        // A row whose _data is null, as for a video with no file path.
        Media.path = null;
        pick();
        assertEquals("Please Select Another Video", ShadowToast.getTextOfLatestToast());
        // No clip-length dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressIsShareOfVideoLength() {
        String line = "frame= 655 fps=0.0 q=-1.0 size= 256kB time=00:01:05.50 bitrate= 32.0kbits/s speed= 300x";
        // The time field 00:01:05.50 is 65.5 s, and 65.5 against 131 is exactly half, so 50.
        assertEquals(50, AsyncUtils.calculateProgress(app, line, 131));
        // A line without a time field gives 0.
        assertEquals(0, AsyncUtils.calculateProgress(app, "Press [q] to stop", 131));
    }
}
