/*
 * Pages through image paths or URLs and loads each one into a zoomable PhotoView with Glide.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;

public final class ImagePreviewAdapter extends BaseRecyclerAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImagePreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImagePreviewHolder();
    }

    public final class ImagePreviewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final PhotoView photoView;

        ImagePreviewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view itself is cast, so image_preview_item must have a PhotoView
            // at its root or this throws ClassCastException.
            photoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Glide ties the request to this view, so a later load into the same recycled view
            // replaces the earlier one.
            Glide.with(getContext())
                    .load(getItem(position))
                    .into(photoView);
        }
    }
}
