/*
 * Splits one video into consecutive clips of a fixed length and writes them into a new
 * time-stamped story folder. onPreExecute prepares the folder, the extension and the first output
 * path, and measures the input's length. doInBackground works out how many clips are needed and
 * starts the first FFmpeg command. Each later clip is started from the previous command's onFinish
 * callback, so start, opath and counter are shared state that moves forward once per clip. The
 * listener gets false with the clip path on a failure, or true with the folder path after the last
 * clip.
 */
package evlario.story.cutter.AsyncFol;

import evlario.story.cutter.ActivityFol.MainActivity;
import evlario.story.cutter.MyUtils;
import evlario.story.cutter.OnProcessFinish;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;

public class AsyncTrim extends AsyncTask<Void,Void,Void> {
    /**
     * start is the current clip's offset in whole seconds, held as text; duration is the clip
     * length as text and is parsed as an integer each time start moves forward.
     */
    String  ext, input, opath,start = "0",duration;
    private float length;
    private File storyFol;
    /**
     * Number of the clip being cut, starting at 1; compared with timesfor to decide whether
     * another clip follows.
     */
    int counter = 1;
    Context mContext;
    OnProcessFinish onProcessFinish;
    private int timesfor;

    public AsyncTrim(Context mContext, String duration, String input, OnProcessFinish onProcessFinish) {
        this.mContext = mContext;
        this.duration = duration;
        this.input = input;
        this.onProcessFinish = onProcessFinish;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        File out = new File(MainActivity.basePath);
        out.mkdirs();
        storyFol = new File(out,"Story_" + MyUtils.gettimestring(System.currentTimeMillis(),"hh_mm_ss"));
        storyFol.mkdirs();
        // Keeps the dot, so "/x/clip.mp4" gives ".mp4"; the input path must contain a dot.
        ext = input.substring(input.lastIndexOf("."), input.length());
        makeoppath(1);
        // Whole seconds, or 0 if the length could not be read.
        length = AsyncUtils.getvideodur(mContext,input);
        Log.e("AAA","video Length : " + length);
    }
    private void makeoppath(int i) {
        // The name combines the current clock time with the clip number, and any file already at
        // that path is removed before FFmpeg writes there.
        opath = storyFol + File.separator + "St_"
                + MyUtils.gettimestring(System.currentTimeMillis(), "hh_mm_ss") + "_" + i + ext;
        File videofile = new File(opath);
        if (videofile.exists()){
            videofile.delete();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        float seconds = Float.valueOf(duration);
        // Rounds up so a shorter tail still gets its own clip: a 35 s video cut into 10 s pieces
        // gives 4 clips. An unreadable length of 0 gives 0 clips, but the first clip is still cut.
        float part = (float) Math.ceil(length/seconds);
        timesfor = (int) part;
        Log.e("AAA","part :  " + part);
        // Starts only the first command; the rest of the chain runs from FFmpeg callbacks after
        // this method returns.
        makeffmpegvideo();
        return null;

    }

    void makeffmpegvideo() {
        // Cuts duration seconds from offset start and copies the streams without re-encoding.
        String[] command = {"-i",input,"-ss", start, "-t", duration, "-c", "copy", "-preset", "veryfast", opath};
        final FFmpeg ffmpeg = FFmpeg.getInstance(mContext);
        try {
            ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {
                boolean failed;
                @Override
                public void onSuccess(String s) {
                }
                @Override
                public void onProgress(String s) {
                }
                @Override
                public void onFailure(String s) {
                    Log.e("AAA", "Failure: " + s);
                    // Reports failure for this clip and stops the chain: the library still calls
                    // onFinish afterwards, which then starts no next part.
                    failed = true;
                    onProcessFinish.onFinish(false,opath);
                }

                @Override
                public void onStart() {

                    Log.e("AAA", "Start");
                }

                @Override
                public void onFinish() {
                    if (failed) {
                        return;
                    }
                    // Registers the finished clip with the media store.
                    MediaScannerConnection.scanFile(mContext, new String[]{opath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    Log.e("AAA","Counter : " + counter);
                    counter++;
                    // cut the next part until all parts are done
                    if (counter<=timesfor){
                        // With duration "10" the offsets run 0, 10, 20 and so on.
                        start = String.valueOf(Integer.parseInt(start)+Integer.parseInt(duration));
                        makeoppath(counter);
                        makeffmpegvideo();
                    }else {
                        onProcessFinish.onFinish(true,storyFol.getAbsolutePath());
                    }
                    Log.e("AAA", "Finish: ");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // Another FFmpeg command is already running, so this clip is reported as failed and
            // the chain stops.
            onProcessFinish.onFinish(false,opath);
        }
    }
}
