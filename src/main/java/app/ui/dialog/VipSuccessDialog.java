/*
 * Shows a success dialog after a VIP purchase, with a VIP-time line, an experience view and a
 * close icon. The dialog cannot be cancelled by back or by outside taps. Instead, the close icon
 * starts two chained POST requests: VipInfoRequest, then GetUserInfoRequest. Each copies its reply
 * into the UserInfoConfig singleton. Only when both replies carry code 200 does it call the
 * VipSuccessCallback's onDismiss and dismiss the dialog. setCallback must be called before the
 * close icon is used, because the chain calls callback.onDismiss() with no null check.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.xq.tele.R;

import app.permission.VipSuccessCallback;
import app.login.network.http.request.GetUserInfoRequest;
import app.login.network.http.request.VipInfoRequest;
import app.model.response.UserInfoBean;
import app.model.response.UserInfoConfig;
import app.model.response.VipInfoBean;
import app.library.base.Dialog2;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.HttpCallback;

public final class VipSuccessDialog {
    public static final class VipSuccessDialogBuilder
            extends Dialog2.Builder<VipSuccessDialogBuilder> {
        public final TextView vipTimeView;
        public final TextView experienceView;
        public final ImageView closeView;

        public VipSuccessCallback callback;

        public VipSuccessDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.pay_success_dialog);
            // Uses the platform toast animation for showing and hiding.
            setAnimStyle(android.R.style.Animation_Toast);

            // Together these block back-key and outside-tap dismissal, so the request chain in
            // requestVipInfo is the only path here that closes the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            vipTimeView = findViewById(R.id.tv_open_vip_time);
            experienceView = findViewById(R.id.tv_experience_vip);
            closeView = findViewById(R.id.img_close_dialog);

            experienceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the constructor's context, which requestVipInfo casts to
                    // LifecycleOwner and OnHttpListener.
                    requestVipInfo(context);
                }
            });
        }


        public VipSuccessDialogBuilder setVipText(String time) {
            // For example, "30天" shows as "升级为VIP超级会员（30天）".
            vipTimeView.setText("升级为VIP超级会员（" + time + "）");
            return this;
        }

        public VipSuccessDialogBuilder setCallback(VipSuccessCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The context must be both a LifecycleOwner and an OnHttpListener, since it is cast to
         * each. Refreshes VIP state, then user info, and dismisses only when both replies carry
         * code 200. Otherwise nothing here dismisses the dialog.
         */
        public void requestVipInfo(Context context) {
            EasyHttp.post((LifecycleOwner) context)
                    .api(new VipInfoRequest())
                    .request(new HttpCallback<VipInfoBean>((OnHttpListener) context) {
                        @Override
                        public void onSucceed(VipInfoBean result) {
                            // Any other code ends the chain: no user-info request and no
                            // dismissal.
                            if (result.getCode() == 200) {
                                VipInfoBean.VipInfoData data = result.getData();
                                // The VIP fields are stored before the second request, so they
                                // stay updated even if that request later fails.
                                UserInfoConfig.getInstance().setIsVip(data.getIsVip());
                                UserInfoConfig.getInstance().setIsPermanent(data.getIsPermanent());
                                UserInfoConfig.getInstance().setVipType(data.getVipType());
                                UserInfoConfig.getInstance().setStartTime(data.getStartTime());
                                UserInfoConfig.getInstance().setNextTime(data.getNextTime());
                                UserInfoConfig.getInstance().setEndTime(data.getEndTime());


                                EasyHttp.post((LifecycleOwner) context)
                                        .api(new GetUserInfoRequest())
                                        .request(new HttpCallback<UserInfoBean>(this) {
                                            @Override
                                            public void onSucceed(UserInfoBean result) {
                                                if (result.getCode() == 200) {
                                                    UserInfoBean.UserInfoData data = result.getData();
                                                    UserInfoConfig.getInstance().setAppUserId(data.getAppUserId());
                                                    UserInfoConfig.getInstance().setUserName(data.getUserName());
                                                    UserInfoConfig.getInstance().setNickName(data.getNickName());
                                                    UserInfoConfig.getInstance().setAvatar(data.getAvatar());
                                                    UserInfoConfig.getInstance().setSex(data.getSex());
                                                    // Runs after all five user setters, so it sees the
                                                    // values just received.
                                                    UserInfoConfig.getInstance().setUserInfoCache();

                                                    // The callback fires before the dialog is dismissed.
                                                    // A null callback throws here, and then the dismiss
                                                    // on the next line is never reached.
                                                    callback.onDismiss();
                                                    VipSuccessDialogBuilder.this.dismiss();
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }
}
