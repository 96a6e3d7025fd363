/*
 * Builds a bottom-anchored dialog that shows the copy_dialog layout and slides in from the bottom.
 * It sets only the layout, animation and gravity, so callers attach any content handling
 * themselves.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

public final class CopyDialog {

    public static final class CopyDialogBuilder extends Dialog2.Builder<CopyDialogBuilder> {


        public CopyDialogBuilder(Context context) {
            super(context);

            // 设置布局
            setContentView(R.layout.copy_dialog);

            // 显示动画
            setAnimStyle(AnimAction.ANIM_BOTTOM);

            // 设置重力
            setGravity(Gravity.BOTTOM  );

        }
    }
}
