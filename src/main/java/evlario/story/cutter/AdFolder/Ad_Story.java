/*
 * RecyclerView adapter that shows one row per story folder: its name, its file count and a round
 * thumbnail from its first file. The caller's list is kept and changed in place. The delete button
 * removes the folder from disk and from that list, while a row tap goes to the OnmyItem callback
 * with the position and folder. Row sizes are scaled from 1080x1920 reference units at every bind.
 */
package evlario.story.cutter.AdFolder;

import evlario.story.cutter.MyUtils;
import evlario.story.cutter.R;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class Ad_Story extends RecyclerView.Adapter<Ad_Story.Holder> {

    Context cn;
    ArrayList<File> alstory = new ArrayList<>();
    OnmyItem onmyItem;
    /**
     * Callback for row taps; StoryListPage uses it to open PreviewPage.
     */
    public interface OnmyItem {
        void OnClick(int PositionItem, File DirPath);
    }

    public Ad_Story(Context cn, ArrayList<File> alstory, OnmyItem onmyItem) {
        this.cn = cn;
        // The list is stored by reference, so removals made here also change the caller's list.
        this.alstory = alstory;
        this.onmyItem = onmyItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_story, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int i) {

        final File file = alstory.get(i);
        holder.setstoryname.setText(file.getName());

        // The count and the thumbnail rely on the folder being listable and non-empty, which
        // StoryListPage checks before adding it.
        final File[] files = file.listFiles();
        holder.setnumbers.setText(files.length + " Videos");

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position i is captured at bind time, and alstory.get(i) returns whatever entry
                // is at that index when the row is tapped.
                onmyItem.OnClick(i, alstory.get(i));
            }
        });

        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the folder and its list entry are removed, notifyDataSetChanged rebinds
                // every row so each listener captures its new position; deleting row 1 of 3 moves
                // the old row 2 to index 1.
                MyUtils.deleteFolder(alstory.get(i).getAbsolutePath());
                alstory.remove(i);
                notifyDataSetChanged();
            }
        });

        // Glide loads the first listed file of the folder into the circular image.
        Glide.with(cn).load(files[0]).into(holder.setthumb);

        int width = cn.getResources().getDisplayMetrics().widthPixels;
        int height = cn.getResources().getDisplayMetrics().heightPixels;

        // On a 720x1280 screen the delete icon is 26 by 34 pixels: 40*720/1080 = 26 after integer
        // division, and 51*1280/1920 = 34.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (40 * width / 1080, 51 * height / 1920);
        params.setMargins(0, 0, 30 * height / 1920, 0);
        params.gravity = Gravity.CENTER;
        holder.btndelete.setLayoutParams(params);

        LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams
                (157 * width / 1080, 157 * height / 1920);
        holder.laythumb.setLayoutParams(paramsl);

        LinearLayout.LayoutParams paramsl1 = new LinearLayout.LayoutParams
                (1052 * width / 1080, 7 * height / 1920);
        paramsl1.gravity = Gravity.CENTER;
        paramsl1.setMargins(0, 10 * height / 1920, 0, 0);
        holder.view1.setLayoutParams(paramsl1);
    }

    @Override
    public int getItemCount() {
        return alstory.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so later binds reuse them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout laymain;
        CircleImageView setthumb;
        TextView setstoryname;
        TextView setnumbers;
        RelativeLayout laythumb;
        ImageView btndelete;
        View view1;
        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            setthumb = itemView.findViewById(R.id.setthumb);
            setstoryname = itemView.findViewById(R.id.setstoryname);
            setnumbers = itemView.findViewById(R.id.setnumbers);
            laythumb = itemView.findViewById(R.id.laythumb);
            btndelete = itemView.findViewById(R.id.btndelete);
            view1 = itemView.findViewById(R.id.view1);
        }
    }
}
