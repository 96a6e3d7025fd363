/*
 * Lists the device's video files from MediaStore, newest modified first, and lets the user pick
 * one at a time. The picks live in the selected list, which is handed to the adapter and edited by
 * onItemClick. The confirm button returns them as a serializable extra, and the result callback
 * set up in start turns that into onSelected or onCancel.
 */
package com.ralvifen.tele.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xq.tele.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.library.base.BaseAdapter;
import app.main.core.base.BaseActivity;
import app.ui.adapter.VideoSelectAdapter;

/**
 * The device's videos (MediaStore), newest first. A tap picks one, another tap on it drops it; the
 * confirm button hands the pick to the caller's listener, leaving without one cancels.
 */
public final class VideoSelectActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Key of the extra that carries the picked VideoBean list back to the callback in start.
     */
    private static final String VIDEO_LIST = "videoList";

    public interface OnVideoSelectListener {
        void onSelected(List<VideoBean> data);

        default void onCancel() {
        }
    }

    /**
     * Serializable so that a list of these can travel in the result Intent.
     */
    public static final class VideoBean implements Serializable {
        private final String path;
        private final long duration;
        private final long size;

        public VideoBean(String path, long duration, long size) {
            this.path = path;
            this.duration = duration;
            this.size = size;
        }

        public String getPath() {
            return path;
        }

        /** Milliseconds. */
        public long getDuration() {
            return duration;
        }

        /** Bytes. */
        public long getSize() {
            return size;
        }

        /** The file path, which the callers read the pick by. */
        @Override
        public String toString() {
            return path;
        }
    }

    private final ArrayList<VideoBean> selected = new ArrayList<>();
    private VideoSelectAdapter adapter;

    @SuppressWarnings("unchecked")
    public static void start(BaseActivity activity, OnVideoSelectListener listener) {
        activity.startActivityForResult(new Intent(activity, VideoSelectActivity.class), (resultCode, data) -> {
            // A back press gives no data and RESULT_CANCELED, so the listener gets onCancel; the
            // cast matches what onClick puts, an ArrayList of VideoBean.
            List<VideoBean> videos = data == null ? null : (List<VideoBean>) data.getSerializableExtra(VIDEO_LIST);
            if (resultCode == Activity.RESULT_OK && videos != null && !videos.isEmpty()) {
                listener.onSelected(videos);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_select;
    }

    @Override
    public void initView() {
        // The selected list is handed to the adapter once; afterwards onItemClick only edits it
        // and notifies.
        adapter = new VideoSelectAdapter(this, selected);
        adapter.setOnItemClickListener(this);
        RecyclerView list = findViewById(R.id.rv_video_select_list);
        list.setAdapter(adapter);
        setOnClickListener(findViewById(R.id.btn_video_select_confirm));
    }

    @Override
    public void initData() {
        List<VideoBean> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        // try-with-resources closes the cursor, and a null cursor from query falls through the
        // loop's check to an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows of deleted or empty files are left out.
                String path = cursor.getString(0);
                // A size of 0 or a path that is no longer a file on disk skips the row; the
                // duration is kept as stored.
                if (path != null && cursor.getLong(2) > 0 && new File(path).isFile()) {
                    videos.add(new VideoBean(path, cursor.getLong(1), cursor.getLong(2)));
                }
            }
        }
        adapter.setData(videos);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        VideoBean video = adapter.getItem(position);
        // Single choice: the list is emptied on every tap, so tapping the picked video leaves
        // nothing picked, and tapping another one replaces it.
        boolean picked = selected.contains(video);
        selected.clear();
        if (!picked) {
            selected.add(video);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Confirming with nothing picked only shows a toast and keeps the screen open.
        if (selected.isEmpty()) {
            toast("请选择视频");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(VIDEO_LIST, selected));
        finish();
    }
}
