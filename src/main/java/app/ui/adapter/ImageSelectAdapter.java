package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.h0;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import app.prompter.client.image.loader.ImageLoader;

import java.util.List;

public final class ImageSelectAdapter extends BaseRecyclerAdapter<String> {

    /**
     * The selected images, shared with the caller. A cell is checked only while its string is in
     * this list, so changes show only after that row is rebound.
     */
    private final List<String> images;

    public ImageSelectAdapter(Context context, List<String> images) {
        super(context);
        this.images = images;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three columns per row.
        return new GridLayoutManager(context, 3);
    }

    @h0
    @Override
    public ImageSelectHolder onCreateViewHolder(@h0 ViewGroup parent, int viewType) {
        return new ImageSelectHolder();
    }

    public final class ImageSelectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ImageView imageView;
        private final CheckBox checkBox;


        ImageSelectHolder() {
            super(R.layout.image_select_item);
            imageView = (ImageView) findViewById(R.id.iv_image_select_image);
            checkBox = (CheckBox) findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void bind(int position) {
            final String image = getItem(position);
            ImageLoader.with(getContext()).c().load(image).into(imageView);
            // contains compares by String equality, so the same path given as a different instance
            // still shows as checked.
            checkBox.setChecked(images.contains(image));
        }
    }
}
