/*
 * Handles XXPermissions denial results and turns the denied permission names into a readable
 * explanation. When a permission is denied for good, onDenied opens a non-cancelable dialog on the
 * current top activity whose button leads to the system permission page. Otherwise it shows one of
 * two toasts. buildDeniedMessage maps each denied permission to a localized group label, merges
 * duplicates, and formats the joined labels into a sentence. The class is abstract and leaves the
 * rest of the callback to subclasses.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.xq.tele.R;

import com.app.common.core.AppManager;
import app.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionBase implements com.hjq.permissions.OnPermissionCallback {

    /**
     * 显示授权申请弹窗
     */
    public void showPermissionDialog(List<String> deniedPermissions) {
        // The dialog needs a live window, so it is attached to whatever activity AppManager
        // reports as topmost rather than to a stored context.
        Activity topActivity = AppManager.getInstance().getTopActivity();
        // Showing a dialog on a missing, finishing or destroyed activity would fail to attach a
        // window, so the request is dropped silently in those cases.
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        // With no cancel button and cancelable set to false, the only way out is the confirm
        // button, which opens the settings page for exactly the denied permissions.
        new MessageDialog.MessageDialogBuilder(topActivity)
                .setTitle(R.string.common_permission_alert)
                .setMessageText(buildDeniedMessage(topActivity, deniedPermissions))
                .setConfirm(R.string.common_permission_goto)
                .setCancel(null)
                .setCancelable(false)
                .setButtonListener((dialog) -> com.hjq.permissions.XXPermissions.startPermissionActivity(topActivity, deniedPermissions))
                .show();
    }

    /**
     * 权限拒绝回调
     */
    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (never) {
            // 如果有权限被用户永久拒绝了，就要提示用户去授权，这里需要注意：
            // 这里的权限有可能用户只拒绝了一部分，所以这里回调的是 permissions 而不是所有的权限组
            showPermissionDialog(permissions);
            return;
        }
        // A denial consisting only of background location gets its own toast, since foreground
        // location may already be granted; any other mix gets the generic failure toast.
        if (permissions.size() == 1 && Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissions.get(0))) {
            com.hjq.toast.ToastUtils.show(R.string.common_permission_fail_4);
        } else {
            com.hjq.toast.ToastUtils.show(R.string.common_permission_fail_1);
        }
    }

    /**
     * Produces the dialog text from permission strings: returns the generic fail_2 text for a null
     * or empty list or when no entry is recognized, and otherwise returns fail_3 filled with the
     * joined group labels.
     */
    public String buildDeniedMessage(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }
        // Labels are kept in first-seen order, and each case checks contains before adding, so
        // several permissions of one group yield a single label.
        List<String> permissionNames = new ArrayList<>();
        for (String permission : permissions) {
            switch (permission) {
                // All three storage permissions collapse into the single storage label.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    String storageLabel = context.getString(R.string.common_permission_storage);
                    if (!permissionNames.contains(storageLabel)) {
                        permissionNames.add(storageLabel);
                    }
                    break;
                case "android.permission.CAMERA":
                    String cameraLabel = context.getString(R.string.common_permission_camera);
                    if (!permissionNames.contains(cameraLabel)) {
                        permissionNames.add(cameraLabel);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    String microphoneLabel = context.getString(R.string.common_permission_microphone);
                    if (!permissionNames.contains(microphoneLabel)) {
                        permissionNames.add(microphoneLabel);
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    String label;
                    // The location label depends on the whole list, not just the current entry. If
                    // fine or coarse location is present, every location entry maps to the general
                    // label. Only a list whose sole location entry is background location gets the
                    // background label. Example: [ACCESS_COARSE_LOCATION,
                    // ACCESS_BACKGROUND_LOCATION] gives one general location label.
                    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        label = context.getString(R.string.common_permission_location);
                    } else {
                        label = context.getString(R.string.common_permission_location_background);
                    }
                    if (!permissionNames.contains(label)) {
                        permissionNames.add(label);
                    }
                    break;
                // Phone-related permissions, including the voicemail one from the com.android
                // namespace, share the phone label.
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                    String phoneLabel = context.getString(R.string.common_permission_phone);
                    if (!permissionNames.contains(phoneLabel)) {
                        permissionNames.add(phoneLabel);
                    }
                    break;
                case "android.permission.GET_ACCOUNTS":
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                    String contactsLabel = context.getString(R.string.common_permission_contacts);
                    if (!permissionNames.contains(contactsLabel)) {
                        permissionNames.add(contactsLabel);
                    }
                    break;
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    String calendarLabel = context.getString(R.string.common_permission_calendar);
                    if (!permissionNames.contains(calendarLabel)) {
                        permissionNames.add(calendarLabel);
                    }
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    String callLabel;
                    // From Android Q onward, call-log permissions get their own label. Before Q
                    // they reuse the phone label, so the contains check merges them with any phone
                    // permissions in the same list.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        callLabel = context.getString(R.string.common_permission_call_log);
                    } else {
                        callLabel = context.getString(R.string.common_permission_phone);
                    }
                    if (!permissionNames.contains(callLabel)) {
                        permissionNames.add(callLabel);
                    }
                    break;
                case "android.permission.BODY_SENSORS":
                    String sensorLabel = context.getString(R.string.common_permission_sensors);
                    if (!permissionNames.contains(sensorLabel)) {
                        permissionNames.add(sensorLabel);
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    String activityLabel = context.getString(R.string.common_permission_activity_recognition);
                    if (!permissionNames.contains(activityLabel)) {
                        permissionNames.add(activityLabel);
                    }
                    break;
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                    String smsLabel = context.getString(R.string.common_permission_sms);
                    if (!permissionNames.contains(smsLabel)) {
                        permissionNames.add(smsLabel);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    String installLabel = context.getString(R.string.common_permission_install);
                    if (!permissionNames.contains(installLabel)) {
                        permissionNames.add(installLabel);
                    }
                    break;
                // The case string is matched literally against the incoming permission name, like
                // every other case here.
                case "android.permission.NOTIFICATION_SERVICE":
                    String notificationLabel = context.getString(R.string.common_permission_notification);
                    if (!permissionNames.contains(notificationLabel)) {
                        permissionNames.add(notificationLabel);
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    String windowLabel = context.getString(R.string.common_permission_window);
                    if (!permissionNames.contains(windowLabel)) {
                        permissionNames.add(windowLabel);
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    String settingLabel = context.getString(R.string.common_permission_setting);
                    if (!permissionNames.contains(settingLabel)) {
                        permissionNames.add(settingLabel);
                    }
                    break;
                // Permissions without a case add nothing. A list made only of them falls through
                // to the generic fail_2 text.
                default:
                    break;
            }
        }
        // Labels are joined with the Chinese enumeration comma "、", and a trailing space is
        // appended before formatting. Example: [CAMERA, READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE] becomes "<camera>、<storage> ".
        if (!permissionNames.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String name : permissionNames) {
                if (builder.length() == 0) {
                    builder.append(name);
                } else {
                    builder.append("、").append(name);
                }
            }
            return context.getString(R.string.common_permission_fail_3, builder.append(" ").toString());
        }
        return context.getString(R.string.common_permission_fail_2);
    }
}
