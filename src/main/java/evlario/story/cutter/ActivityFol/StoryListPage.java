/*
 * Lists the story folders under the base folder, newest first, and opens PreviewPage for a tapped
 * folder. onResume rebuilds the whole list each time the activity returns to the foreground, so
 * the list reflects folders added by trimming or removed through the adapter's delete button.
 * Empty folders are deleted along the way. If the base folder cannot be listed, the activity
 * closes.
 */
package evlario.story.cutter.ActivityFol;

import evlario.story.cutter.AdFolder.Ad_Story;
import evlario.story.cutter.MyUtils;
import evlario.story.cutter.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StoryListPage extends AppCompatActivity {

    RecyclerView recyclerView;
    Context cn = this;
    ArrayList<File> alstory = new ArrayList<>();
    Ad_Story ad_story;
    ImageView ivBack;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.story_list_page);
        loadBanner();

        // init sets the vertical layout manager before onResume attaches the adapter, and Resize
        // needs the ivBack that init looks up.
        init();
        Resize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        File folder = new File(MainActivity.basePath);
        File[] listFolder = folder.listFiles();
        // listFiles returns null when the base folder is missing or not a directory, so there is
        // nothing to show and the activity closes.
        if (listFolder == null) {
            finish();
            return;
        }
        // A fresh list replaces the previous one so that entries are not duplicated across
        // resumes.
        alstory = new ArrayList<File>();
        for (File file : listFolder) {
            // Empty folders are deleted instead of listed, so the adapter can show each row's
            // first file as its thumbnail; a plain file or unreadable entry has no list and is
            // skipped.
            File[] files = file.listFiles();
            if (files == null) {
                continue;
            }
            if (files.length > 0) {
                alstory.add(file);
            } else {
                MyUtils.deleteFolder(file.getAbsolutePath());
            }
        }

        // Newest stories first
        Collections.sort(alstory, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Sorts by modification time, descending: a folder modified at 2000 compared with
                // one at 1000 gives a difference of 1000, returns -1 and sorts first.
                long difference = o1.lastModified() - o2.lastModified();
                if (difference < 0) {
                    return 1;
                } else if (difference == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        // A new adapter is built on each resume; tapping a row sends its folder path as the
        // "story" extra, just as SelectVideoPage does after trimming.
        ad_story = new Ad_Story(cn, alstory, new Ad_Story.OnmyItem() {
            @Override
            public void OnClick(int PositionItem, File DirPath) {
                Intent intent = new Intent(cn, PreviewPage.class);
                intent.putExtra("story", DirPath.getAbsolutePath());
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(ad_story);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void init() {
        recyclerView = findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.iv_back);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cn,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    void Resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Same scaling as in SelectVideoPage: sizes in 1080x1920 units are converted to pixels, so
        // on a 1080x1920 screen the back button is 90 by 90.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90 * width / 1080,
                90 * height / 1920);
        params.setMargins(50 * height / 1920, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        ivBack.setLayoutParams(params);
    }

    private void loadBanner() {

        // The banner is requested only when MainActivity.isfromplay is true.
        adView = findViewById(R.id.adView);
        if(MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

}
