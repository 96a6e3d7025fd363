/*
 * Drives a payment dialog: it creates an order, fetches payment parameters, hands them to the
 * WeChat or Alipay SDK and swaps panels on the result. Pressing pay chains nested callbacks: a
 * prepaid-order request (VIP package if newFlow, resource package otherwise) yields a trade id
 * kept in orderId, a PayParamRequest with platform 1 (WeChat) or 2 (Alipay) yields the SDK data,
 * and the SDK reports success, error or cancel. Cancel shows a retry panel with a 30-minute
 * countdown, and retry reuses orderId. Ticks come from a Timer through a Handler, and dismiss()
 * stops both.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.lifecycle.LifecycleOwner;

import app.login.network.http.request.PayParamRequest;
import app.login.network.http.request.ResourcePrepaidPayRequest;
import app.login.network.http.request.VipPrepaidPayRequest;
import app.model.response.GeneratePrepaymentRenewalResourcesBean;
import app.model.response.PayOrderBean;
import app.model.response.VipPaymentBean;
import com.db.policylib.SplashActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.VipCenterActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.UserInfoUtils;
import com.pay.alipay.AlipayPay;
import com.pay.wechat.WechatPay;
import com.stats.event.EventLogger;
import com.xq.tele.R;

import app.library.base.Dialog2;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only the listener interface and the PayDialog builder; the outer class keeps no state of
 * its own.
 */
public final class PayDialogs {

    /**
     * onDismiss comes from every call to dismiss(). onClose comes only from the close icon and
     * onOpenVipCenter only from the three not-VIP confirm buttons. Both are sent before their
     * onDismiss.
     */
    public interface PayDialogListener {
        /**
         * Every callback is handed getDialog() from the builder, and onDismiss is sent before the
         * superclass dismiss() has run, so the receiver gets the dialog while teardown is still
         * pending.
         */
        void onDismiss(Dialog2 dialog);

        void onOpenVipCenter(Dialog2 dialog);

        void onClose(Dialog2 dialog);
    }

    /**
     * One dialog with several panels that are swapped by visibility: the payment panel, a failure
     * panel with a retry button and countdown, a success panel, and three not-VIP panels that lead
     * to the VIP center. Every exit path goes through dismiss().
     */
    public static final class PayDialog extends Dialog2.Builder<PayDialog> {
        /**
         * Its text is reused after the pay call: it is copied into payFailTips on cancel and, with
         * "成功" appended, into paySuccessInfo on most success paths.
         */
        private final AppCompatTextView toPayTitle;
        /**
         * Set through setPriceAndFlow; on a cancel its current text is copied as-is into
         * payFailPrice, so the retry panel shows whatever was passed there.
         */
        private final AppCompatTextView payPrice;
        private final AppCompatImageView wechatIcon;
        private final AppCompatImageView aliIcon;
        private final RelativeLayout vipRulesLayout;
        private final AppCompatImageView payNowIcon;
        private final AppCompatTextView payAgreeText;
        /**
         * The payment panel, visible at first; each success, cancel and show*Dialog path sets it
         * to GONE before revealing its own panel.
         */
        private final LinearLayout payingLayout;

        /**
         * Failure panel shown on cancel; it holds the countdown text and the retry button whose
         * click reuses orderId.
         */
        private final LinearLayout payFailLayout;
        /**
         * Receives the "MM分SS秒" text on each tick handled by timerHandler; hours are never shown.
         */
        private final AppCompatTextView payFailTime;
        private final AppCompatImageView payFailBuyIcon;
        private final AppCompatTextView payFailTips;
        private final AppCompatTextView payFailPrice;

        private final LinearLayout paySuccessLayout;
        /**
         * Hidden on every success path, which leaves paySuccessConfirm as the exit from the
         * success panel.
         */
        private final AppCompatImageView closeIcon;
        private final AppCompatImageView paySuccessConfirm;
        /**
         * Only the resource-package success paths set it, to R.string.package_purchase; the
         * VIP-package and retry paths leave the text from the layout.
         */
        private final AppCompatTextView paySuccessPayType;
        private final AppCompatTextView paySuccessTitle;
        private final AppCompatTextView paySuccessInfo;

        /**
         * The three not-VIP panels; nothing in this class hides them again, and they are revealed
         * only through the show*Dialog builder methods.
         */
        private final LinearLayout linesTurnLayout;
        private final LinearLayout aiLayout;
        private final LinearLayout manualLayout;

        private final AppCompatImageView linesTurnConfirm;
        private final AppCompatTextView notVipTitle;
        private final AppCompatTextView notVipContent;
        private final AppCompatImageView aiConfirm;
        private final AppCompatImageView manualConfirm;

        /**
         * The trade id from the first step of a payment; null until an order request returns code
         * 200, and read again by the retry button.
         */
        private Integer orderId;
        private PayDialogListener listener;
        /**
         * Sent as the package id of the order request; -1 until setPriceAndFlow supplies a real
         * one.
         */
        private int productId = -1;
        /**
         * Chooses the order request: true sends VipPrepaidPayRequest with a VIP package id, false
         * sends ResourcePrepaidPayRequest with a resource package id.
         */
        private boolean newFlow = true;

        /**
         * Countdown state, written by startTimer and decrementTime and read by the handler on the
         * view thread.
         */
        private long hours = 0;
        private long minutes = 0;
        private long seconds = 0;

        /**
         * Starts as WeChat; the two pay-method icons flip it, and both the pay and the retry
         * branches read it to pick the SDK and the platform type.
         */
        private boolean wechatSelected = true;
        /**
         * Created fresh by each startTimer call and nulled by dismiss(); scheduleTicks needs it to
         * be non-null.
         */
        private Timer timer;
        private TimerTask timerTask;

        /**
         * Ticks come from the Timer's background thread. This Handler moves them onto the thread
         * that built the dialog, where the views may be touched. It holds an implicit reference to
         * the dialog, so dismiss() drops any queued ticks.
         */
        @SuppressLint("HandlerLeak")
        private Handler timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled, which is the code scheduleTicks puts on every tick.
                if (msg.what == 1) {
                    decrementTime();
                    // Each part is padded to two digits; for example minutes 5 and seconds 7 give
                    // "05分07秒", and 29 and 59 give "29分59秒".
                    payFailTime.setText((minutes < 10 ? "0" : "") + minutes + "分" + (seconds >= 10 ? "" : "0") + seconds + "秒");
                    // This is checked after the decrement, so the tick that reaches zero both
                    // shows "00分00秒" and ends the countdown. Timer and task are cancelled but left
                    // non-null here. dismiss() cancels them again, which Timer and TimerTask allow, and
                    // then clears them.
                    if (seconds == 0 && hours == 0 && minutes == 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        dismiss();
                    }
                }
            }
        };

        /**
         * Teardown order: the listener hears onDismiss first, then the timer stops and pending
         * ticks are dropped, and only then does the superclass dismiss() run. The close icon, the
         * success confirm button, the three VIP-center buttons and the countdown reaching zero all
         * end here, so onDismiss is the one callback they share.
         */
        @Override
        public void dismiss() {
            if (listener != null) {
                listener.onDismiss(getDialog());
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The Timer is cancelled before the queue is cleared, so ticks already posted from the
            // Timer thread are removed and the handler does not touch the views after teardown.
            timerHandler.removeCallbacksAndMessages(null);
            super.dismiss();
        }

        /**
         * setContentView has to come first, because every findViewById below looks up views in
         * that layout.
         */
        public PayDialog(Context context) {
            super(context);
            setContentView(R.layout.topay_dialog);
            setAnimStyle(app.library.base.action.AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.CENTER);

            payingLayout = findViewById(R.id.ll_paying_dialog);
            toPayTitle = findViewById(R.id.tv_to_pay_title);
            payPrice = findViewById(R.id.tv_pay_price);
            wechatIcon = findViewById(R.id.iv_wechat_pay);
            aliIcon = findViewById(R.id.iv_ali_pay);
            vipRulesLayout = findViewById(R.id.rl_vip_rules);
            payNowIcon = findViewById(R.id.iv_pay_now);
            payAgreeText = findViewById(R.id.tv_pay_agree);

            payFailLayout = findViewById(R.id.ll_pay_fail_dialog);
            payFailTime = findViewById(R.id.tv_pay_fail_time);
            payFailBuyIcon = findViewById(R.id.iv_pay_fail_buy);
            payFailTips = findViewById(R.id.tv_pay_fail_tips);
            payFailPrice = findViewById(R.id.tv_pay_fail_price);

            paySuccessLayout = findViewById(R.id.ll_pay_success_dialog);
            paySuccessPayType = findViewById(R.id.tv_pay_success_pay_type);
            paySuccessTitle = findViewById(R.id.tv_pay_result_success);
            paySuccessInfo = findViewById(R.id.tv_pay_success_pay_info);
            paySuccessConfirm = findViewById(R.id.iv_pay_success_confirm);

            closeIcon = findViewById(R.id.iv_to_pay_close);

            linesTurnLayout = findViewById(R.id.ll_not_vip_lines_turn_dialog);
            aiLayout = findViewById(R.id.ll_not_vip_AI_dialog);
            manualLayout = findViewById(R.id.ll_not_vip_manual_page_turning_dialog);

            linesTurnConfirm = findViewById(R.id.iv_not_vip_lines_turn_confirm);
            notVipTitle = findViewById(R.id.tv_not_vip_title);
            notVipContent = findViewById(R.id.tv_not_vip_content);
            aiConfirm = findViewById(R.id.iv_not_vip_AI_confirm);
            manualConfirm = findViewById(R.id.iv_not_vip_manual_page_turning_confirm);

            // Runs after payAgreeText is found, since it rewrites that view's text with clickable
            // spans.
            setupAgreementText();

            // Routes clicks on these views to onClick, which tells them apart by comparing the
            // view references.
            setOnClickListener(wechatIcon, aliIcon, vipRulesLayout, payNowIcon, closeIcon, payFailBuyIcon, paySuccessConfirm, closeIcon, aiConfirm, linesTurnConfirm, manualConfirm);
        }

        /**
         * Only one listener is kept, and setting it again replaces the previous one; with none
         * set, every callback is skipped.
         */
        public PayDialog setListener(PayDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets the payment-panel title, which later also feeds the failure tips and the success
         * message.
         */
        public PayDialog setTitle(CharSequence charSequence) {
            toPayTitle.setText(charSequence);
            return this;
        }

        /**
         * Call before the user can press pay: the product id and flow are read when the click
         * happens, not when the dialog is built.
         */
        public PayDialog setPriceAndFlow(CharSequence charSequence, int productId, boolean newFlow) {
            payPrice.setText(charSequence);
            this.productId = productId;
            this.newFlow = newFlow;
            return this;
        }

        /**
         * Branches on the clicked view: method toggles, rules notice, pay, close, retry, success
         * confirm, and the three not-VIP confirms.
         */
        @Override
        public void onClick(View view) {
            // Tapping the already selected method does nothing; otherwise the flag flips and both
            // icons swap between plain and selected images.
            if (view == wechatIcon) {
                if (!wechatSelected) {
                    wechatSelected = true;
                    wechatIcon.setImageResource(R.mipmap.wx_icon_sel);
                    aliIcon.setImageResource(R.mipmap.zfb_icon);
                }
            } else if (view == aliIcon) {
                // Mirror of the WeChat branch: only a switch away from WeChat changes the flag and
                // swaps the images.
                if (wechatSelected) {
                    wechatSelected = false;
                    wechatIcon.setImageResource(R.mipmap.wx_icon);
                    aliIcon.setImageResource(R.mipmap.zfb_icon_sel);
                }
            } else if (view == vipRulesLayout) {
                // The second lambda runs dismiss() on this PayDialog, not on the notice dialog, and
                // returns false.
                new NoticeDialogs.Builder(getContext()).setCancelable(false).setOnClickListener(R.id.btn_dialog_custom_ok, (dialog, button) -> dialog.dismiss()).setOnKeyListener((noticeDialog, keyEvent) -> {
                    dismiss();
                    return false;
                }).show();
            } else if (view == payNowIcon) {
                // The event is logged on every press, before any request is sent and whatever the
                // outcome.
                EventLogger.onEvent("order_pay");
                // WeChat path: the parameter request below sends platform type 1, and the SDK
                // needs app id, partner id, prepay id, nonce, timestamp and sign.
                if (wechatSelected) {// 调用参数接口
                    // Both flows end in the same PayParamRequest; they differ only in the first
                    // order request and its response type.
                    if (newFlow) {
                        ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(new VipPrepaidPayRequest().setResVipPackageId(productId))).request(new HttpCallback<PayOrderBean>((OnHttpListener) getContext()) {
                            @Override
                            public void onSucceed(PayOrderBean result) {
                                // Only a response code of 200 continues the chain; any other code
                                // ends it here and the dialog stays unchanged.
                                if (200 == result.getCode()) {
                                    // Stored before the second request, so a cancel later on can
                                    // retry with the same trade id.
                                    orderId = result.getData().getPayTradeId();
                                    // Platform type 1 goes with the WeChat SDK call below, and 2
                                    // with the Alipay one in the other branch.
                                    PayParamRequest request = new PayParamRequest()
                                            .setPayTradeId(result.getData().getPayTradeId())
                                            .setPayPlatformType(1);
                                    ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) PayDialog.this.getContext()).api(request)).request(new HttpCallback<VipPaymentBean>((OnHttpListener) PayDialog.this.getContext()) {
                                        @Override
                                        public void onSucceed(VipPaymentBean result) {
                                            if (200 == result.getCode()) {
                                                // All six SDK fields are taken from the same
                                                // response data and passed in the order that
                                                // WechatPay.pay takes them.
                                                WechatPay.with(PayDialog.this.getActivity()).pay(result.getData().getAppId(), result.getData().getPartnerId(), result.getData().getPrepayId(), result.getData().getNonceStr(), result.getData().getTimeStamp(), result.getData().getSign(), new WechatPay.PayCallback() {
                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        // onError only passes the code and message to ToastUtils.show
                                                        // and leaves the panels as they are. Only onCancel
                                                        // leads to the failure panel and the countdown.
                                                        ToastUtils.show("支付失败>" + code + " " + msg);
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        // Success hides the payment, failure and close
                                                        // controls, so only the success panel and its
                                                        // confirm button are left.
                                                        payingLayout.setVisibility(View.GONE);
                                                        closeIcon.setVisibility(View.GONE);
                                                        payFailLayout.setVisibility(View.GONE);
                                                        paySuccessLayout.setVisibility(View.VISIBLE);
                                                        // For example a title "开通会员" becomes "开通会员成功" in the
                                                        // success panel.
                                                        paySuccessInfo.setText(toPayTitle.getText() + "成功");
                                                        // Sets the cached boolean "need_uo_view_flag" to
                                                        // true on each success path in this class.
                                                        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
                                                        // Called after every successful payment here with
                                                        // the dialog's activity.
                                                        UserInfoUtils.checkToken(PayDialog.this.getActivity());
                                                        EventLogger.onEvent("order_success");
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        payFailPrice.setText(payPrice.getText());
                                                        payFailTips.setText(toPayTitle.getText());
                                                        payFailLayout.setVisibility(View.VISIBLE);
                                                        payingLayout.setVisibility(View.GONE);
                                                        // After a cancel the failure panel gets a 30-minute
                                                        // countdown (0h 30m 0s). When it reaches zero, dismiss()
                                                        // runs. Price and title are copied over from the
                                                        // payment panel so the retry panel shows the same
                                                        // order.
                                                        startTimer(0, 30, 0);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            // Defers to HttpCallback's own failure handling; the
                                            // dialog panels are not changed.
                                            super.onFail(e);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                    } else {
                        // Resource-package flow: same two-step chain, but the first response type
                        // is GeneratePrepaymentRenewalResourcesBean.
                        ResourcePrepaidPayRequest request = new ResourcePrepaidPayRequest().setResResourcePackageId(productId);
                        ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(request)).request(new HttpCallback<GeneratePrepaymentRenewalResourcesBean>((OnHttpListener) getContext()) {
                            @Override
                            public void onSucceed(GeneratePrepaymentRenewalResourcesBean result) {
                                if (200 == result.getCode()) {
                                    orderId = result.getData().getPayTradeId();
                                    PayParamRequest payParamRequest = new PayParamRequest()
                                            .setPayTradeId(result.getData().getPayTradeId())
                                            .setPayPlatformType(1);
                                    ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) PayDialog.this.getContext()).api(payParamRequest)).request(new HttpCallback<VipPaymentBean>((OnHttpListener) PayDialog.this.getContext()) {
                                        @Override
                                        public void onSucceed(VipPaymentBean result) {
                                            if (200 == result.getCode()) {
                                                WechatPay.with(PayDialog.this.getActivity()).pay(result.getData().getAppId(), result.getData().getPartnerId(), result.getData().getPrepayId(), result.getData().getNonceStr(), result.getData().getTimeStamp(), result.getData().getSign(), new WechatPay.PayCallback() {
                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        ToastUtils.show("支付失败>" + code + " " + msg);
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        payingLayout.setVisibility(View.GONE);
                                                        payFailLayout.setVisibility(View.GONE);
                                                        closeIcon.setVisibility(View.GONE);
                                                        paySuccessLayout.setVisibility(View.VISIBLE);
                                                        // Unlike the VIP flow, this success path sets the
                                                        // pay-type label and logs no "order_success" event.
                                                        paySuccessPayType.setText(R.string.package_purchase);
                                                        // toString() here gives the same text as the plain
                                                        // concatenation in the VIP-flow branch.
                                                        paySuccessInfo.setText(toPayTitle.getText().toString() + "成功");
                                                        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
                                                        UserInfoUtils.checkToken(PayDialog.this.getActivity());
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        payFailPrice.setText(payPrice.getText());
                                                        payFailTips.setText(toPayTitle.getText());
                                                        payFailLayout.setVisibility(View.VISIBLE);
                                                        payingLayout.setVisibility(View.GONE);
                                                        startTimer(0, 30, 0);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            super.onFail(e);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                    }
                } else {
                    // Alipay path: the parameter request sends platform type 2 and the SDK needs
                    // only the order info string.
                    if (newFlow) {
                        ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(new VipPrepaidPayRequest().setResVipPackageId(productId))).request(new HttpCallback<PayOrderBean>((OnHttpListener) getContext()) {
                            @Override
                            public void onSucceed(PayOrderBean result) {
                                if (200 == result.getCode()) {
                                    orderId = result.getData().getPayTradeId();
                                    PayParamRequest request = new PayParamRequest().setPayTradeId(result.getData().getPayTradeId()).setPayPlatformType(2);
                                    ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) PayDialog.this.getContext()).api(request)).request(new HttpCallback<VipPaymentBean>((OnHttpListener) PayDialog.this.getContext()) {
                                        @Override
                                        public void onSucceed(VipPaymentBean result) {
                                            if (200 == result.getCode()) {
                                                // Only getOrderInfo() is read from the response; the
                                                // WeChat fields are not used here.
                                                AlipayPay.with(PayDialog.this.getActivity()).pay(result.getData().getOrderInfo(), new AlipayPay.PayCallback() {
                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        ToastUtils.show("支付失败>" + code + " " + msg);
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        payingLayout.setVisibility(View.GONE);
                                                        payFailLayout.setVisibility(View.GONE);
                                                        closeIcon.setVisibility(View.GONE);
                                                        paySuccessLayout.setVisibility(View.VISIBLE);
                                                        paySuccessInfo.setText(toPayTitle.getText() + "成功");
                                                        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
                                                        UserInfoUtils.checkToken(PayDialog.this.getActivity());
                                                        EventLogger.onEvent("order_success");
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        payFailPrice.setText(payPrice.getText());
                                                        payFailTips.setText(toPayTitle.getText());
                                                        payingLayout.setVisibility(View.GONE);
                                                        payFailLayout.setVisibility(View.VISIBLE);
                                                        // Same 30-minute countdown as the WeChat cancel;
                                                        // startTimer cancels any Timer still running from an
                                                        // earlier cancel.
                                                        startTimer(0, 30, 0);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            super.onFail(e);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                    } else {
                        // Alipay with a resource package; success again sets the package-purchase
                        // label and logs no event.
                        ResourcePrepaidPayRequest request = new ResourcePrepaidPayRequest().setResResourcePackageId(productId);
                        ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(request)).request(new HttpCallback<GeneratePrepaymentRenewalResourcesBean>((OnHttpListener) getContext()) {
                            @Override
                            public void onSucceed(GeneratePrepaymentRenewalResourcesBean result) {
                                if (200 == result.getCode()) {
                                    orderId = result.getData().getPayTradeId();
                                    PayParamRequest payParamRequest = new PayParamRequest().setPayTradeId(result.getData().getPayTradeId()).setPayPlatformType(2);
                                    ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) PayDialog.this.getContext()).api(payParamRequest)).request(new HttpCallback<VipPaymentBean>((OnHttpListener) PayDialog.this.getContext()) {
                                        @Override
                                        public void onSucceed(VipPaymentBean result) {
                                            if (200 == result.getCode()) {
                                                AlipayPay.with(PayDialog.this.getActivity()).pay(result.getData().getOrderInfo(), new AlipayPay.PayCallback() {
                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        ToastUtils.show("支付失败>" + code + " " + msg);
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        payingLayout.setVisibility(View.GONE);
                                                        closeIcon.setVisibility(View.GONE);
                                                        payFailLayout.setVisibility(View.GONE);
                                                        paySuccessLayout.setVisibility(View.VISIBLE);
                                                        paySuccessPayType.setText(R.string.package_purchase);
                                                        paySuccessInfo.setText(toPayTitle.getText().toString() + "成功");
                                                        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
                                                        UserInfoUtils.checkToken(PayDialog.this.getActivity());
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        payFailPrice.setText(payPrice.getText());
                                                        payFailTips.setText(toPayTitle.getText());
                                                        payFailLayout.setVisibility(View.VISIBLE);
                                                        payingLayout.setVisibility(View.GONE);
                                                        startTimer(0, 30, 0);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            super.onFail(e);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                    }
                }
            } else if (view == closeIcon) {
                // onClose reaches the listener before dismiss() sends onDismiss, so a close always
                // reports both, in that order.
                if (listener != null) {
                    listener.onClose(getDialog());
                }
                dismiss();
            } else if (view == payFailBuyIcon) {
                if (wechatSelected) {// 调用参数接口
                    // Retry skips order creation and asks only for new payment parameters for the
                    // stored orderId, choosing the platform from the current wechatSelected.
                    PayParamRequest request = new PayParamRequest().setPayTradeId(orderId).setPayPlatformType(1);
                    ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(request)).request(new HttpCallback<VipPaymentBean>((OnHttpListener) getContext()) {
                        @Override
                        public void onSucceed(VipPaymentBean result) {
                            // Here the result first goes to HttpCallback's own onSucceed before
                            // the code check, unlike the first-payment chains.
                            super.onSucceed(result);
                            if (200 == result.getCode()) {
                                WechatPay.with(PayDialog.this.getActivity()).pay(result.getData().getAppId(), result.getData().getPartnerId(), result.getData().getPrepayId(), result.getData().getNonceStr(), result.getData().getTimeStamp(), result.getData().getSign(), new WechatPay.PayCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        ToastUtils.show("支付失败>" + code + " " + msg);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Retry success does not set paySuccessInfo, so the
                                        // success panel keeps its layout text for that field.
                                        payingLayout.setVisibility(View.GONE);
                                        closeIcon.setVisibility(View.GONE);
                                        payFailLayout.setVisibility(View.GONE);
                                        paySuccessLayout.setVisibility(View.VISIBLE);
                                        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
                                        UserInfoUtils.checkToken(PayDialog.this.getActivity());
                                        EventLogger.onEvent("order_success");
                                    }

                                    @Override
                                    public void onCancel() {
                                        // A second cancel does not restart the countdown: the
                                        // Timer started by the first cancel keeps running from
                                        // where it is.
                                        payFailPrice.setText(payPrice.getText());
                                        payFailTips.setText(toPayTitle.getText());
                                        payFailLayout.setVisibility(View.VISIBLE);
                                        payingLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                } else {
                    // Alipay retry: platform type 2 with the same stored orderId.
                    PayParamRequest request = new PayParamRequest().setPayTradeId(orderId).setPayPlatformType(2);
                    ((PostRequest) com.hjq.http.EasyHttp.post((LifecycleOwner) getContext()).api(request)).request(new HttpCallback<VipPaymentBean>((OnHttpListener) getContext()) {
                        @Override
                        public void onSucceed(VipPaymentBean result) {
                            super.onSucceed(result);
                            if (200 == result.getCode()) {
                                AlipayPay.with(PayDialog.this.getActivity()).pay(result.getData().getOrderInfo(), new AlipayPay.PayCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        ToastUtils.show("支付失败>" + code + " " + msg);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        payingLayout.setVisibility(View.GONE);
                                        closeIcon.setVisibility(View.GONE);
                                        payFailLayout.setVisibility(View.GONE);
                                        paySuccessLayout.setVisibility(View.VISIBLE);
                                        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);
                                        UserInfoUtils.checkToken(PayDialog.this.getActivity());
                                        EventLogger.onEvent("order_success");
                                    }

                                    @Override
                                    public void onCancel() {
                                        payFailPrice.setText(payPrice.getText());
                                        payFailTips.setText(toPayTitle.getText());
                                        payingLayout.setVisibility(View.GONE);
                                        payFailLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }
            } else if (view == paySuccessConfirm) {
                // dismiss() runs before HomeActivity is started. The listener gets only onDismiss on
                // this path.
                dismiss();
                // The HomeActivity intent is started from the dialog's context after teardown has
                // begun.
                getContext().startActivity(new Intent(getContext(), HomeActivity.class));
                UserInfoUtils.checkToken(getActivity());
            } else if (view == linesTurnConfirm) {
                // All three not-VIP confirm buttons act the same way: start VipCenterActivity,
                // report onOpenVipCenter, then onDismiss through dismiss().
                startActivity(new Intent(getContext(), VipCenterActivity.class));
                if (listener != null) {
                    listener.onOpenVipCenter(getDialog());
                }
                dismiss();
            } else if (view == aiConfirm) {
                startActivity(new Intent(getContext(), VipCenterActivity.class));
                if (listener != null) {
                    listener.onOpenVipCenter(getDialog());
                }
                dismiss();
            } else if (view == manualConfirm) {
                startActivity(new Intent(getContext(), VipCenterActivity.class));
                if (listener != null) {
                    listener.onOpenVipCenter(getDialog());
                }
                dismiss();
            }
        }

        /***
         * 倒计时功能
         */
        private void decrementTime() {
            // Borrows like a clock: from 0h 30m 0s one call gives seconds 59 and minutes 29, so
            // after the first tick the display reads 29分59秒, and 1800 calls bring it to zero.
            seconds--;
            if (seconds < 0) {
                seconds = 59;
                minutes--;
                if (minutes < 0) {
                    minutes = 59;
                    hours--;
                    // Reached only when the time was already 0:0:0; instead of going negative, all
                    // three parts are clamped back to zero.
                    if (hours < 0) {
                        hours = 0;
                        minutes = 0;
                        seconds = 0;
                    }
                }
            }
        }

        /**
         * 给协议设置单独点击响应
         */
        private void setupAgreementText() {
            // Reads the text set in the layout, so the two bracketed titles must appear there
            // exactly as searched for.
            String agreementText = payAgreeText.getText().toString();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(agreementText);
            int firstYinsi = agreementText.indexOf("《隐私政策》");
            // The end index is the start plus 6, the length of the searched marker including its
            // brackets, so the span covers exactly the marker.
            int lastYinsi = firstYinsi + 6;
            int firstVip = agreementText.indexOf("《会员协议》");
            int lastVip = firstVip + 6;
            spannableStringBuilder = addClickableLinks(
                    spannableStringBuilder, firstYinsi, lastYinsi, firstVip, lastVip
            );
            // LinkMovementMethod is what passes touches on the text to the ClickableSpans; without
            // it the links would not react.
            payAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
            payAgreeText.setText(spannableStringBuilder);
            payAgreeText.setLinkTextColor(Color.parseColor("#FEA322"));
            // A transparent highlight keeps the pressed link from showing a background color.
            payAgreeText.setHighlightColor(Color.TRANSPARENT);
        }


        /**
         * Needs timer to be set, which startTimer does just before calling this.
         */
        private void scheduleTicks() {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so it only posts a message and leaves the views to
                    // timerHandler.
                    Message m = Message.obtain();
                    m.what = 1;
                    timerHandler.sendMessage(m);
                }
            };
            // Zero delay and a 1000 ms period: the first tick is posted at once, then one per
            // second.
            timer.schedule(timerTask, 0, 1000);
        }

        /**
         * 开始倒计时
         */
        private void startTimer(long h, long m, long s) {
            // A new Timer is created and the countdown values are set before scheduleTicks.
            // scheduleTicks uses timer, and its first tick is queued with no delay. A Timer
            // from an earlier start is cancelled first, so only one ticks.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            hours = h;
            minutes = m;
            seconds = s;
            scheduleTicks();
        }

        /**
         * Swaps the payment panel for the AI panel, whose confirm button opens VipCenterActivity
         * through onClick.
         */
        public PayDialog showAiDialog() {
            payingLayout.setVisibility(View.GONE);
            aiLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Swaps the payment panel for the manual panel; its confirm behaves like the other not-VIP
         * buttons.
         */
        public PayDialog showManualDialog() {
            payingLayout.setVisibility(View.GONE);
            manualLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Same panel as showLinesTurnDialog, but the title and content are replaced with the
         * speech-to-text strings.
         */
        public PayDialog showLinesTurnDialogWithText() {
            payingLayout.setVisibility(View.GONE);
            linesTurnLayout.setVisibility(View.VISIBLE);
            notVipTitle.setText(R.string.speech_to_text_title);
            notVipContent.setText(R.string.speech_to_text_tips);
            return this;
        }

        /**
         * Shows the lines-turn panel with the title and content from the layout.
         */
        public PayDialog showLinesTurnDialog() {
            payingLayout.setVisibility(View.GONE);
            linesTurnLayout.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * Sets the spans on the builder it is given and returns that same instance; c1 marks the
         * privacy-policy range and c2 the VIP-agreement range.
         */
        private SpannableStringBuilder addClickableLinks(SpannableStringBuilder ssb, int c1s, int c1e, int c2s, int c2e) {
            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    SplashActivity.openPrivacyPolicy(getContext());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super.updateDrawState applies the link color set by setLinkTextColor;
                    // turning off the underline afterwards keeps the color but drops the line.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan vipAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    SplashActivity.openVipPage(getContext());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a range outside the
            // clickable part.
            ssb.setSpan(privacyPolicySpan, c1s, c1e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(vipAgreementSpan, c2s, c2e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
    }
}
