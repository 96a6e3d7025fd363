package app.galrifen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.permission.ApiConfig;

public final class DeepLink {

    /**
     * Hands url to the app that handles it (a shop app for a deep link, the browser for a web
     * link). False when url is empty or nothing on the phone can open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            log("DeepLink", "cannot open " + url + ": " + e);
            return false;
        }
    }

    /** Asks before leaving the app; onConfirm runs on the confirm button. */
    public static void showJumpDialog(Context context, String title, String message, boolean cancelable, View.OnClickListener onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .show();
        View confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.onClick(v);
        });
    }

    public static void log(String tag, String message) {
        if (ApiConfig.isLogEnable()) {
            Log.i(tag, message);
        }
    }
}
