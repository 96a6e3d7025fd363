/*
 * Static helpers over Android services: alerts, package info, logging and the clipboard, each
 * needing a Context except log. copyMailAddress finds its text by resource name and goes through
 * copyText.
 */
package lib.policy.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import policy.core.util.AppUtils;

public final class AppUtil {

    /** A message box with one OK button. */
    public static void showDialog(Context context, String title, String message) {
        // The null click listener means OK only closes the box.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The app's name, which names the project to the feedback service. */
    public static String getProjectName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static String getVersionCode(Context context) {
        try {
            // The int versionCode is returned as a string.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, so the checked exception is rethrown
            // unchecked and callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** Copies the support mail address (string resource contact_email). */
    public static void copyMailAddress(Context context) {
        // The id is found by name at run time; if no such string exists, getString throws.
        copyText(context, context.getString(ResourceUtil.getIdentifier("string", "contact_email")));
    }
}
