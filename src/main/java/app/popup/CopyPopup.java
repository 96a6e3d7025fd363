/*
 * Supplies a dialog builder whose content is the copy_popup layout; everything else comes from the
 * Dialog2.Builder base.
 */
package app.popup;

import android.content.Context;

import com.xq.tele.R;

import app.library.base.Dialog2;

/**
 *    desc   : 复制选择弹窗
 */
public final class CopyPopup {

    public static final class CopyPopupBuilder extends Dialog2.Builder<CopyPopupBuilder> {

        public CopyPopupBuilder(Context context) {
            super(context);
            setContentView(R.layout.copy_popup);

        }
    }
}
