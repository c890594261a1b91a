/*
 * Robolectric tests of the story list and the preview. setUp builds a temporary Stories folder
 * holding three story folders of empty clip files: two with clips and one with none, each with its
 * own modification time. The tests expect the list to drop empty story folders, skip plain files,
 * show stories newest first with their clip count, open PreviewPage with the story's path, and
 * delete a story's folder and row together. The last test checks that PreviewPage plays parts in
 * numeric order.
 */
package evlario.story.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import evlario.story.cutter.ActivityFol.MainActivity;
import evlario.story.cutter.ActivityFol.PreviewPage;
import evlario.story.cutter.ActivityFol.StoryListPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoryListTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File older, newer, empty;

    @Before
    public void setUp() throws Exception {
        // Unlike the other test classes, this one creates the folder here, since the stories are
        // written into it.
        MainActivity.basePath = temp.newFolder("Stories").getAbsolutePath();
        older = story("Story_01_00_00", 1, 1000000L);
        newer = story("Story_02_00_00", 2, 2000000L);
        // The clipless story is the newest, so the list must remove it rather than show it first.
        empty = story("Story_03_00_00", 0, 3000000L);
    }

    /**
     * Creates a story folder with empty clips named like real ones. substring(6) drops the
     * six-character Story_ prefix, so Story_01_00_00 with two clips gives St_01_00_00_1.mp4 and
     * St_01_00_00_2.mp4.
     */
    File story(String name, int clips, long modified) throws Exception {
        File folder = new File(MainActivity.basePath, name);
        folder.mkdirs();
        for (int i = 1; i <= clips; i++) {
            new File(folder, "St_" + name.substring(6) + "_" + i + ".mp4").createNewFile();
        }
        // Set after the clips are written, because adding files updates the folder's own
        // modification time.
        folder.setLastModified(modified);
        return folder;
    }

    /**
     * Measures and lays out the list at 1080 x 1920 so that the RecyclerView creates its row
     * views; without this, getChildCount stays 0. Calling it again after a change rebinds the
     * rows.
     */
    RecyclerView list(StoryListPage page) {
        RecyclerView recyclerView = page.findViewById(R.id.recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    /**
     * Clicks the row's laymain view, checks that PreviewPage was started and returns the folder
     * path passed as the story extra.
     */
    String openRow(StoryListPage page, int row) {
        list(page).getChildAt(row).findViewById(R.id.laymain).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewPage.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("story");
    }

    @Test
    public void listsStoriesNewestFirstAndOpensThem() throws Exception {
        // A plain file among the stories, which must be neither listed nor deleted.
        File note = new File(MainActivity.basePath, "note.txt");
        note.createNewFile();
        StoryListPage page = Robolectric.setupActivity(StoryListPage.class);
        RecyclerView recyclerView = list(page);

        assertFalse(empty.exists());
        assertTrue(note.exists());
        // Three folders and a file leave two rows: the empty story is gone and the file is
        // skipped.
        assertEquals(2, recyclerView.getChildCount());
        View first = recyclerView.getChildAt(0);
        assertEquals(newer.getName(), ((TextView) first.findViewById(R.id.setstoryname)).getText().toString());
        assertEquals("2 Videos", ((TextView) first.findViewById(R.id.setnumbers)).getText().toString());
        // Row 1 is the older story, so the newest-first order also holds for the click handler.
        assertEquals(older.getAbsolutePath(), openRow(page, 1));
    }

    @Test
    public void deleteRemovesFolderAndRow() {
        StoryListPage page = Robolectric.setupActivity(StoryListPage.class);
        // Row 0 is the newer story, since the empty one was removed when the page opened.
        list(page).getChildAt(0).findViewById(R.id.btndelete).performClick();

        assertFalse(newer.exists());
        assertEquals(1, list(page).getChildCount());
        assertEquals(older.getAbsolutePath(), openRow(page, 0));
    }

    @Test
    public void previewPlaysClipsInCuttingOrder() throws Exception {
        // Ten parts, so that _10 exists: text order would play _10 right after _1, while numeric
        // order plays _2.
        File story = story("Story_04_00_00", 10, 4000000L);
        Intent intent = new Intent().putExtra("story", story.getAbsolutePath());
        PreviewPage page = Robolectric.buildActivity(PreviewPage.class, intent).setup().get();
        // PreviewPage sets the VideoView itself as its content, so it is the content frame's only
        // child.
        VideoView videoView = (VideoView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf(videoView);

        assertTrue(video.getVideoPath().endsWith("_1.mp4"));
        assertTrue(videoView.isPlaying());
        // Null is enough, since the listener takes the next index from the page, not from the
        // player.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(video.getVideoPath().endsWith("_2.mp4"));
    }
}
