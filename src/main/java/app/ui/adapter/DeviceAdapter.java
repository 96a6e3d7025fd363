/*
 * Lists known connection targets with their ID on the left and a colored state text on the right.
 * updateItemState finds a row by address, writes the new state into the stored item, and refreshes
 * only that row. That rebinds the holder, which redraws the text and color from the state.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.widget.layout.SettingBar;
import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.ConnectionInfo;

public final class DeviceAdapter extends BaseRecyclerAdapter<ConnectionInfo> {
    public DeviceAdapter(Context context) {
        super(context);
    }

    /**
     * The lookup builds a probe ConnectionInfo holding only the address and uses indexOf. A row
     * therefore matches whenever ConnectionInfo.equals says the probe equals it, and an unmatched
     * address changes nothing.
     */
    public void updateItemState(String address, ConnectionInfo.ConnectState state) {
        ConnectionInfo target = new ConnectionInfo(null, address, null);
        int position = getData().indexOf(target);
        if (position != -1) {
            getData().get(position).setState(state);
            // Only the changed row is rebound, which avoids redrawing the whole list.
            notifyItemChanged(position);
        }
    }

    @Override
    @NonNull
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never rebound to a different
        // position.
        return position;
    }


    public final class DeviceViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public final SettingBar settingBar = findViewById(R.id.device_item);

        public DeviceViewHolder() {
            super(R.layout.item_device);
        }

        @Override
        public void onBindView(int position) {
            ConnectionInfo device = DeviceAdapter.this.getItem(position);
            settingBar.setLeftText(device.getId());
            // Green marks connected; red marks failed or disconnected; gray marks connecting or
            // paired.
            switch (device.getState()) {
                case CONNECT_SUCCESS:
                    // 绿色
                    settingBar.setRightText(R.string.bluetooth_connected);
                    settingBar.setRightTextColor(DeviceAdapter.this.getColor(R.color.green_start));
                    break;
                case CONNECT_FAIL:
                    // 红色
                    settingBar.setRightText(R.string.bluetooth_connect_fail);
                    settingBar.setRightTextColor(DeviceAdapter.this.getColor(R.color.red));
                    break;
                case DISCONNECT:
                    // 红色
                    settingBar.setRightText(R.string.bluetooth_disconnect);
                    settingBar.setRightTextColor(DeviceAdapter.this.getColor(R.color.red));
                    break;
                case CONNECTING:
                    // 灰色
                    settingBar.setRightText(R.string.bluetooth_connecting);
                    settingBar.setRightTextColor(DeviceAdapter.this.getColor(R.color.gray));
                    break;
                case PAIRED:
                    // 灰色
                    settingBar.setRightText(R.string.bluetooth_paired);
                    settingBar.setRightTextColor(DeviceAdapter.this.getColor(R.color.gray));
                    break;
                default:
                    // Any other state clears the text but leaves the color as it was.
                    settingBar.setRightText("");
                    break;
            }
        }
    }
}
