package app.client.main.ui.dialog;

import android.content.Context;
import android.view.View;

import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

/**
 * Beginner's guide to the Bluetooth remote, shown while "firstEntryBluetoothForBeginners" is set;
 * its confirm button clears the flag, so it shows once.
 */
public final class BluetoothGuideDialog {

    public static final class Builder extends Dialog2.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_bluetooth_guide);
            setAnimStyle(AnimAction.ANIM_SCALE);
            setCancelable(false);
            setOnClickListener(R.id.tv_bluetooth_guide_confirm);
        }

        @Override
        public void onClick(View view) {
            CacheToolsUtil.getInstance().putBoolean("firstEntryBluetoothForBeginners", false);
            dismiss();
        }
    }
}
