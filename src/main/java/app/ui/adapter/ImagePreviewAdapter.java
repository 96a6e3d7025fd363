package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import b.b.h0;

import com.github.chrisbanes.photoview.PhotoView;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import app.prompter.client.image.loader.ImageLoader;

public final class ImagePreviewAdapter extends BaseRecyclerAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @h0
    @Override
    public ImagePreviewHolder onCreateViewHolder(@h0 ViewGroup parent, int viewType) {
        return new ImagePreviewHolder();
    }

    public final class ImagePreviewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final PhotoView photoView;

        ImagePreviewHolder() {
            super(R.layout.image_preview_item);
            // The layout root is the PhotoView itself, so the item view is cast instead of looked
            // up by id. Any other root type throws ClassCastException.
            photoView = (PhotoView) getItemView();
        }

        @Override
        public void bind(int position) {
            // Each item is an image source passed to the loader unchanged.
            ImageLoader.with(getContext())
                    .load(getItem(position))
                    .into(photoView);
        }
    }
}
