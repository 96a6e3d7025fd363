package policy.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The consent dialog shown before first use: the policy text with its titles as links, a location
 * choice, and agree / disagree. It cannot be dismissed without an answer.
 */
public final class PolicyDialogManager {

    private static final PolicyDialogManager instance = new PolicyDialogManager();

    public static PolicyDialogManager getInstance() {
        return instance;
    }

    /**
     * @param linkColorRes colour resource of the links
     */
    public void showPolicyDialog(Activity activity, String title, String content, int linkColorRes, OnPolicyListener listener) {
        int linkColor = activity.getResources().getColor(linkColorRes);
        SpannableString text = new SpannableString(content);
        link(text, "《隐私政策》", linkColor, listener::onPrivacyPolicyClick);
        link(text, "《用户协议》", linkColor, listener::onUserAgreementClick);
        link(text, "《第三方共享清单》", linkColor, listener::onThirdPartyListClick);
        // Text and location choice scroll together in one view, so the buttons keep their room on any screen.
        TextView message = new TextView(activity);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        CheckBox location = new CheckBox(activity);
        location.setText("允许获取粗略位置信息");
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        body.setPadding(padding, 0, padding, 0);
        body.addView(message);
        body.addView(location);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(scroll)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> listener.onPolicyResult(true, location.isChecked()))
                .setNegativeButton("不同意", (d, which) -> listener.onPolicyResult(false, false))
                .show();
    }

    /** Makes the first occurrence of title in text a link that runs click. */
    private static void link(SpannableString text, String title, int color, Runnable click) {
        int start = text.toString().indexOf(title);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                click.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnPolicyListener {
        /**
         * @param isUserGive      the user agreed
         * @param isAllowLocation the user also allowed location use
         */
        void onPolicyResult(boolean isUserGive, boolean isAllowLocation);

        void onPrivacyPolicyClick();

        void onThirdPartyListClick();

        void onUserAgreementClick();
    }
}
