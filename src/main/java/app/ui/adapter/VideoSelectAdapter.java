/*
 * Shows video entries in a two-column grid with a thumbnail, checkbox, duration and size. The list
 * given to the constructor is the selection, and a cell is ticked when that list contains its
 * VideoBean. The tick follows the list only when rows are rebound. Thumbnails load from each
 * video's path through Glide, while the duration and size pass through formatting helpers.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.ralvifen.tele.ui.activity.VideoSelectActivity;
import com.ralvifen.tele.widget.PlayerView;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import app.prompter.client.util.FileSizeFormatter;

import java.util.List;

public final class VideoSelectAdapter extends BaseRecyclerAdapter<VideoSelectActivity.VideoBean> {

    /**
     * Held by reference and read on each bind, so the owner's additions and removals show at the
     * next rebind.
     */
    private final List<VideoSelectActivity.VideoBean> videos;

    public VideoSelectAdapter(Context context, List<VideoSelectActivity.VideoBean> videos) {
        super(context);
        this.videos = videos;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Two columns per row.
        return new GridLayoutManager(context, 2);
    }

    @NonNull
    @Override
    public VideoSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSelectHolder();
    }


    public final class VideoSelectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView thumbnail;
        private final CheckBox checkBox;
        private final TextView durationView;
        private final TextView sizeView;

        VideoSelectHolder() {
            super(R.layout.video_select_item);
            thumbnail = findViewById(R.id.iv_video_select_image);
            checkBox = findViewById(R.id.iv_video_select_check);
            durationView = findViewById(R.id.tv_video_select_duration);
            sizeView = findViewById(R.id.tv_video_select_size);
        }

        @Override
        public void onBindView(int position) {
            VideoSelectActivity.VideoBean video = getItem(position);
            // Loads from the video's path; the request replaces any earlier one on this recycled
            // view.
            Glide.with(getContext())
                    .load(video.getPath())
                    .into(thumbnail);
            // List.contains relies on VideoBean.equals, so whether a cell shows as selected
            // depends on how that type defines equality.
            checkBox.setChecked(videos.contains(getItem(position)));
            // The (int) cast narrows the duration, so a value above Integer.MAX_VALUE wraps before
            // it is formatted.
            durationView.setText(PlayerView.formatTime((int) video.getDuration()));
            // The raw size is passed unchanged to the formatter, which produces the displayed
            // text.
            sizeView.setText(FileSizeFormatter.formatSize(video.getSize()));
        }
    }
}
