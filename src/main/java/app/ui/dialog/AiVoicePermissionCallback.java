package app.ui.dialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.List;

import app.library.base.Dialog2;

/**
 * The answer to the AI voice switch's permission request: with microphone and storage granted the
 * switch keeps the state the user gave it; otherwise it goes back off. Either way the settings
 * listener hears the result and the permission hint closes.
 */
final class AiVoicePermissionCallback implements OnPermissionCallback {

    private final InscriptionDialogs.InscriptionSettingDialog settings;
    private final Dialog2 hint;

    AiVoicePermissionCallback(InscriptionDialogs.InscriptionSettingDialog settings, Dialog2 hint) {
        this.settings = settings;
        this.hint = hint;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        hint.dismiss();
        // When only some were granted, onDenied follows for the rest.
        if (all) {
            apply(InscriptionDialogs.InscriptionSettingDialog.getAiVoiceSwitch(settings).isChecked());
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        hint.dismiss();
        apply(false);
        if (never) {
            ToastUtils.show("被永久拒绝授权，请手动授予录音和存储权限");
            XXPermissions.startPermissionActivity(settings.getActivity(), permissions);
        }
    }

    private void apply(boolean on) {
        settings.setAiVoiceChecked(on);
        InscriptionDialogs.InscriptionSettingListener listener = InscriptionDialogs.InscriptionSettingDialog.getListener(settings);
        if (listener != null) {
            listener.onAiVoiceToggled(settings.getDialog(), on);
        }
    }
}
