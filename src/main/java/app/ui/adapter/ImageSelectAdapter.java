/*
 * Shows image paths in a three-column grid with a checkbox in each cell. The list given to the
 * constructor holds the selected paths. Each bind ticks the box when that list contains the cell's
 * path, so changes to the list appear only after rows are rebound.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

public final class ImageSelectAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Read on every bind and never copied here, so changes the owner makes to it are seen at the
     * next bind.
     */
    private final List<String> images;

    public ImageSelectAdapter(Context context, List<String> images) {
        super(context);
        this.images = images;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three equal columns per row.
        return new GridLayoutManager(context, 3);
    }

    @NonNull
    @Override
    public ImageSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageSelectHolder();
    }

    public final class ImageSelectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ImageView imageView;
        private final CheckBox checkBox;


        ImageSelectHolder() {
            super(R.layout.image_select_item);
            imageView = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void onBindView(int position) {
            final String image = getItem(position);
            // asBitmap decodes a still bitmap, so an animated image shows a single frame.
            Glide.with(getContext()).asBitmap().load(image).into(imageView);
            // contains compares strings with equals, so the path text must match exactly; each
            // bind scans the whole selection.
            checkBox.setChecked(images.contains(image));
        }
    }
}
