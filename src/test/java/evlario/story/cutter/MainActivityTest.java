/*
 * Robolectric tests of the launcher and the video selection page. setUp builds the FFmpeg host
 * first and points the static basePath at a fresh temporary folder, so no test touches real
 * storage or sees another test's stories. One test drives the installer check both ways and the
 * start button. The other checks that SelectVideoPage shows its buttons, creates the stories
 * folder and opens StoryListPage.
 */
package evlario.story.cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import evlario.story.cutter.ActivityFol.MainActivity;
import evlario.story.cutter.ActivityFol.SelectVideoPage;
import evlario.story.cutter.ActivityFol.StoryListPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        // Must run before any MainActivity is created, since its onCreate asks the FFmpeg library
        // for its instance.
        app = Host.prepareFFmpeg();
        // The Stories folder is not created here; the second test expects opening SelectVideoPage
        // to create it.
        MainActivity.basePath = temp.getRoot().getAbsolutePath() + "/Stories";
    }

    @Test
    public void startFollowsInstallerAndOpensSelectVideoPage() {
        // Set before the activity is built, because onCreate reads the installer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(MainActivity.isfromplay);

        main.findViewById(R.id.btnstart).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectVideoPage.class.getName(), next.getComponent().getClassName());

        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "other.store");
        // A second activity recomputes the static flag, so it must drop back to false for any
        // other installer.
        Robolectric.setupActivity(MainActivity.class);
        assertFalse(MainActivity.isfromplay);
    }

    @Test
    public void pagesOpenWithTheirViews() {
        // Set directly, because this test creates no MainActivity and the static would otherwise
        // keep an earlier test's value.
        MainActivity.isfromplay = true;
        SelectVideoPage select = Robolectric.setupActivity(SelectVideoPage.class);
        assertNotNull(select.findViewById(R.id.btnpickvideo));
        assertNotNull(select.findViewById(R.id.btnmystory));
        assertTrue(new java.io.File(MainActivity.basePath).isDirectory());

        select.findViewById(R.id.btnmystory).performClick();
        Intent list = shadowOf(select).getNextStartedActivity();
        assertEquals(StoryListPage.class.getName(), list.getComponent().getClassName());
        // Built from the captured intent so that the page gets the same extras the real start
        // carries.
        StoryListPage page = Robolectric.buildActivity(StoryListPage.class, list).setup().get();
        assertNotNull(page.findViewById(R.id.recyclerView));
    }
}
