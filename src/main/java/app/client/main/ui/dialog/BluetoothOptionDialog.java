package app.client.main.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.ralvifen.tele.ui.activity.BluetoothConnectActivity;
import com.xq.tele.R;

import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

/**
 * The two roles of a phone when no remote is connected: controlled (the caller handles
 * bluetooth_controlled_option) or controlling another phone, which opens the device scan.
 */
public final class BluetoothOptionDialog {

    public static final class Builder extends Dialog2.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_bluetooth_option);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setOnClickListener(R.id.bluetooth_control_option);
        }

        @Override
        public void onClick(View view) {
            dismiss();
            startActivity(new Intent(getContext(), BluetoothConnectActivity.class));
        }
    }
}
