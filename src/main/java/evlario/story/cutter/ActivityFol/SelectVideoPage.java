/*
 * Lets the user pick a video from the media store, choose a story length, have the video cut into
 * a story folder, and then open the preview of that folder. onCreate loads ads, looks up and sizes
 * the views, wires the buttons and creates the base folder. The picker's answer returns through
 * onActivityResult, which resolves a file path and opens the duration dialog. A dialog button
 * hands the path and duration to AsyncTrim through callAsync. Its finish callback hides the
 * progress overlay and starts PreviewPage with the produced folder, while the my-story button
 * opens StoryListPage instead.
 */
package evlario.story.cutter.ActivityFol;

import evlario.story.cutter.AsyncFol.AsyncTrim;
import evlario.story.cutter.MyUtils;
import evlario.story.cutter.OnProcessFinish;
import evlario.story.cutter.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class SelectVideoPage extends AppCompatActivity {

    Context cn = this;
    /**
     * Request code sent with the picker intent; onActivityResult handles a result only when it
     * carries this value.
     */
    int SELECT_VIDEO = 10;

    ImageView btnpickvideo, btnmystory, ivBack;
    LinearLayout layprogress;
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_page);

        loadInterstitial();
        loadBanner();
        // init must run before Resize and click, because both use the views it assigns.
        init();
        Resize();
        click();

        // mkdirs creates the base folder and any missing parents and does nothing if it already
        // exists, so StoryListPage later finds it listable.
        File MainDir = new File(MainActivity.basePath);
        MainDir.mkdirs();
    }

    void click() {
        btnpickvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from external video content and limits the type to any video MIME type;
                // the chosen item's URI comes back in onActivityResult under SELECT_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, SELECT_VIDEO);
            }
        });

        btnmystory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(cn, StoryListPage.class));
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void init() {
        btnpickvideo = findViewById(R.id.btnpickvideo);
        layprogress = findViewById(R.id.layprogress);
        btnmystory = findViewById(R.id.btnmystory);
        ivBack = findViewById(R.id.iv_back);

    }

    void Resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Sizes are written for a 1080x1920 reference screen and scaled with integer arithmetic;
        // on 720x1280 the back button becomes 90*720/1080 = 60 by 90*1280/1920 = 60 pixels, with a
        // left margin of 50*1280/1920 = 33.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90 * width / 1080,
                90 * height / 1920);
        params.setMargins(50 * height / 1920, 0, 0, 0);
        params.gravity = Gravity.CENTER;
        ivBack.setLayoutParams(params);

        // Both main buttons share this one params object; on 720x1280 each is 382 by 122 pixels
        // with a 53 pixel bottom margin.
        LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(573 * width / 1080,
                183 * height / 1920);
        paramsl.setMargins(0, 0, 0, 60 * height / 1920);
        paramsl.gravity = Gravity.CENTER;
        btnpickvideo.setLayoutParams(paramsl);
        btnmystory.setLayoutParams(paramsl);
    }

    /**
     * Builds a title-less dialog with a transparent background that offers four story lengths for
     * the given path; each choice starts trimming and then closes the dialog.
     */
    void showDialog(final String selectedVideoPath) {

        final Dialog dialog = new Dialog(cn);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_select_seconds);

        LinearLayout laymain = dialog.findViewById(R.id.laymain);
        ImageView btn10sec = dialog.findViewById(R.id.btn10sec);
        ImageView btn15sec = dialog.findViewById(R.id.btn15sec);
        ImageView btn20sec = dialog.findViewById(R.id.btn20sec);
        ImageView btn30sec = dialog.findViewById(R.id.btn30sec);

        laymain.setLayoutParams(MyUtils.getParamsL(cn, 914, 598));
        LinearLayout.LayoutParams params = MyUtils.getParamsL(cn, 277, 84);
        params.gravity = Gravity.CENTER;
        btn10sec.setLayoutParams(params);
        btn15sec.setLayoutParams(params);
        btn20sec.setLayoutParams(params);
        btn30sec.setLayoutParams(params);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        // The duration is passed as text, "10", "15", "20" or "30", matching the pressed button.
        btn10sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAsync("10", selectedVideoPath);
                dialog.dismiss();
            }
        });
        btn15sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAsync("15", selectedVideoPath);
                dialog.dismiss();
            }
        });
        btn20sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAsync("20", selectedVideoPath);
                dialog.dismiss();
            }
        });
        btn30sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAsync("30", selectedVideoPath);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the progress overlay and then runs AsyncTrim with the duration and source path; the
     * overlay stays visible until the finish callback hides it.
     */
    void callAsync(final String saveDuration, String selectedVideoPath) {
        layprogress.setVisibility(View.VISIBLE);
        OnProcessFinish onProcessFinish = new OnProcessFinish() {
            @Override
            public void onFinish(boolean isFinish, final String opFol) {
                // The callback may arrive on a worker thread, so hiding the overlay and starting
                // the activity are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layprogress.setVisibility(View.GONE);
                        Log.e("AAA", "Finish");
                        Intent intent = new Intent(cn, PreviewPage.class);
                        // opFol is the output folder reported by AsyncTrim; PreviewPage reads it
                        // from the "story" extra, the same key StoryListPage uses.
                        intent.putExtra("story", opFol);
                        startActivity(intent);
                    }
                });
            }
        };
        new AsyncTrim(cn, saveDuration, selectedVideoPath, onProcessFinish).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedVideoUri = data.getData();
                String selectedVideoPath = getRealPathFromURI(selectedVideoUri);
                // A URI whose media store row holds no file path gives null here, so the user is
                // asked for another video instead of seeing the dialog.
                if (selectedVideoPath == null) {
                    Log.e("AAA", "selected Video Path : " + selectedVideoPath);
                    Toast.makeText(this, "Please Select Another Video", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialog(selectedVideoPath);
            } catch (Exception e) {
                e.printStackTrace();
                MyUtils.Toast(cn, "Please Select Another Video");
            }
        }
    }

    /**
     * Queries the URI for the media store's data column through managedQuery and returns the value
     * in the first row, the file-system path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The interstitial is created with its unit id every time but only requested when
     * MainActivity.isfromplay is true; the banner follows the same flag.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if(MainActivity.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void loadBanner() {

        // adView comes from the inflated layout, so this needs setContentView to have run first.
        adView = findViewById(R.id.adView);
        if(MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

}
