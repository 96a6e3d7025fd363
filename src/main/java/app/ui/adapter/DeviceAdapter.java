package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import b.b.h0;

import com.hjq.widget.layout.SettingBar;
import com.xq.tele.R;

import app.base.BaseRecyclerAdapter;
import speech.model.ConnectionInfo;

public final class DeviceAdapter extends BaseRecyclerAdapter<ConnectionInfo> {
    public DeviceAdapter(Context context) {
        super(context);
    }

    public void updateItemState(String address, ConnectionInfo.ConnectState state) {
        // The probe carries only an address. A match therefore depends on ConnectionInfo equality
        // accepting it.
        ConnectionInfo target = new ConnectionInfo(null, address, null);
        int position = getData().indexOf(target);
        // An address not in the list leaves the data untouched.
        if (position != -1) {
            getData().get(position).setState(state);
            d(position);
        }
    }

    @Override
    @h0
    public DeviceViewHolder b(@h0 ViewGroup parent, int viewType) {
        return new DeviceViewHolder();
    }

    @Override
    public int c(int position) {
        return position;
    }


    public final class DeviceViewHolder extends d.o.b.e_2<d.o.b.e_2<?>.e_3>.e_3 {
        public final SettingBar settingBar = findViewById(R.id.device_item);

        public DeviceViewHolder() {
            super(R.layout.item_device);
        }

        @Override
        public void c(int position) {
            ConnectionInfo device = DeviceAdapter.this.getItem(position);
            settingBar.b(device.getId());
            // Every listed state sets both the text and its colour, so a recycled row keeps
            // neither from its previous device.
            switch (device.getState()) {
                case CONNECT_SUCCESS:
                    // 绿色
                    settingBar.k(R.string.bluetooth_connected);
                    // Green for connected, red for failed or disconnected, gray while connecting
                    // or merely paired.
                    settingBar.h(DeviceAdapter.this.f(R.color.green_start));
                    break;
                case CONNECT_FAIL:
                    // 红色
                    settingBar.k(R.string.bluetooth_connect_fail);
                    settingBar.h(DeviceAdapter.this.f(R.color.red));
                    break;
                case DISCONNECT:
                    // 红色
                    settingBar.k(R.string.bluetooth_disconnect);
                    settingBar.h(DeviceAdapter.this.f(R.color.red));
                    break;
                case CONNECTING:
                    // 灰色
                    settingBar.k(R.string.bluetooth_connecting);
                    settingBar.h(DeviceAdapter.this.f(R.color.gray));
                    break;
                case PAIRED:
                    // 灰色
                    settingBar.k(R.string.bluetooth_paired);
                    settingBar.h(DeviceAdapter.this.f(R.color.gray));
                    break;
                default:
                    settingBar.d("");
                    break;
            }
        }
    }
}
