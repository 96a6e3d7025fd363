package app.contact.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.xq.tele.R;

import app.social.SocialShare;

public final class ContactUtil {

    /** Puts the support mail address on the clipboard. */
    public static void copyEmail(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("email", context.getString(R.string.contact_email)));
    }

    /** Opens the WeChat customer-service chat at url. */
    public static void openWeChatService(Context context, String url) {
        SocialShare.openCustomerServiceChat(context, url);
    }
}
