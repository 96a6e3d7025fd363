/*
 * Builds a bottom dialog listing the role-line colour library in a RecyclerView. The builder is
 * also the adapter's item-click listener, so a tap dismisses the dialog and then passes the tapped
 * colour string to the ColorSelectListener, if one is set.
 */
package d.app.core.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvifen.tele.utils.ColorLibraryUtil;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import app.library.base.action.AnimAction;
import app.ui.adapter.ColorAdapter;

/**
 * The role-line colours (ColorLibraryUtil); a tap closes the dialog and reports the colour.
 */
public final class ColorPickerDialog {

    public static final class ColorPickerDialogBuilder extends Dialog2.Builder<ColorPickerDialogBuilder>
            implements BaseAdapter.OnItemClickListener {

        public interface ColorSelectListener {
            /** color is "#RRGGBB". */
            void onColorSelected(Dialog2 dialog, String color);
        }

        private final ColorAdapter adapter;
        private ColorSelectListener listener;

        public ColorPickerDialogBuilder(Context context) {
            super(context);
            // The content view must be set before findViewById, or the colour list would not be
            // found.
            setContentView(R.layout.dialog_color_picker);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            adapter = new ColorAdapter(context);
            // The adapter gets its data and listener before it is attached to the list.
            adapter.setData(ColorLibraryUtil.getCharacterLinesColorLibrary());
            adapter.setOnItemClickListener(this);
            RecyclerView colorList = findViewById(R.id.rv_color_picker_list);
            colorList.setAdapter(adapter);
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public ColorPickerDialogBuilder setListener(ColorSelectListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dismisses first, so the dialog closes even when no listener is set.
            dismiss();
            if (listener != null) {
                listener.onColorSelected(getDialog(), adapter.getItem(position));
            }
        }
    }
}
