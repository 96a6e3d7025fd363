/*
 * Refreshes the signed-in user's membership and profile by chaining two requests. The membership
 * request runs first, and only on code 200 are its fields stored in the UserInfoConfig singleton
 * and the profile request sent; a 200 profile answer then fills the profile fields and calls
 * setUserInfoCache. checkToken stops there and clears the stored user on a non-200 membership
 * answer. getUserAllInfo instead goes on to finish a login opened for a result, or to open a
 * screen chosen by activityMark. Both methods cast the context to LifecycleOwner and
 * OnHttpListener, so it must be both.
 */
package com.ralvifen.tele.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.ralvifen.tele.ui.activity.AddLinesActivity;
import com.ralvifen.tele.ui.activity.CharacterLinesActivity;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.ImportDocumentsActivity;
import com.ralvifen.tele.ui.activity.InscriptionBoardActivity;
import com.ralvifen.tele.ui.activity.VideoTurnActivity;
import com.ralvifen.tele.ui.activity.VipCenterActivity;

import app.model.response.UserInfoBean;
import app.model.response.UserInfoConfig;
import app.model.response.VipInfoBean;
import app.login.network.http.request.GetUserInfoRequest;
import app.login.network.http.request.VipInfoRequest;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.GetRequest;

public class UserInfoUtils {

    /**
     * The return value does not depend on either response; the outcome shows up in UserInfoConfig
     * once the callbacks have run.
     */
    public static boolean checkToken(Context context) {

        // 试用一次会员信息接口，来判断 token 是否过期
        GetRequest vipInfoRequest = (GetRequest) com.hjq.http.EasyHttp.get((LifecycleOwner) context).api(new VipInfoRequest());
        vipInfoRequest.request(new HttpCallback<VipInfoBean>((OnHttpListener) context) {

            @Override
            public void onSucceed(VipInfoBean vipInfoBean) {
                // A non-200 answer skips the profile request and goes to the else branch, which
                // clears the stored user.
                if (vipInfoBean.getCode() == 200) {
                    VipInfoBean.VipInfoData vipInfoData = vipInfoBean.getData();
                    UserInfoConfig.getInstance().setIsVip(vipInfoData.getIsVip());
                    UserInfoConfig.getInstance().setIsPermanent(vipInfoData.getIsPermanent());
                    UserInfoConfig.getInstance().setVipType(vipInfoData.getVipType());
                    UserInfoConfig.getInstance().setStartTime(vipInfoData.getStartTime());
                    UserInfoConfig.getInstance().setNextTime(vipInfoData.getNextTime());
                    UserInfoConfig.getInstance().setEndTime(vipInfoData.getEndTime());

                    // 换取用户的详细个人信息
                    GetRequest userInfoRequest = (GetRequest) com.hjq.http.EasyHttp.get((LifecycleOwner) context).api(new GetUserInfoRequest());
                    // The outer membership callback is passed as this request's listener, so the
                    // profile request is tied to it rather than directly to the context.
                    userInfoRequest.request(new HttpCallback<UserInfoBean>(this) {

                        @Override
                        public void onSucceed(UserInfoBean dataBean) {
                            // A non-200 profile answer leaves the profile fields as they were,
                            // while the membership fields set above remain.
                            if (dataBean.getCode() == 200) {
                                UserInfoBean.UserInfoData userInfoData = dataBean.getData();
                                UserInfoConfig.getInstance().setAppUserId(userInfoData.getAppUserId());
                                UserInfoConfig.getInstance().setUserName(userInfoData.getUserName());
                                UserInfoConfig.getInstance().setNickName(userInfoData.getNickName());
                                UserInfoConfig.getInstance().setAvatar(userInfoData.getAvatar());
                                UserInfoConfig.getInstance().setSex(userInfoData.getSex());

                                // Called after all five profile setters, so setUserInfoCache sees
                                // the new profile values together with the membership fields set
                                // earlier.
                                UserInfoConfig.getInstance().setUserInfoCache();
                            }
                        }
                    });

                } else {
                    // 清空用户信息
                    UserInfoConfig.getInstance().clearUserInfo();
                }
            }
        });

        return true;
    }

    public static void getUserAllInfo(Context context, int activityMark) {
        // The flag is written before any request, so it is set even if both requests fail.
        CacheToolsUtil.getInstance().putBoolean("need_uo_view_flag", true);

        GetRequest vipInfoRequest = (GetRequest) com.hjq.http.EasyHttp.get((LifecycleOwner) context).api(new VipInfoRequest());
        vipInfoRequest.request(new HttpCallback<VipInfoBean>((OnHttpListener) context) {

            @Override
            public void onSucceed(VipInfoBean vipInfoBean) {
                // Unlike checkToken, a non-200 membership answer here changes nothing: no fields
                // are cleared and no screen opens.
                if (vipInfoBean.getCode() == 200) {
                    VipInfoBean.VipInfoData vipInfoData = vipInfoBean.getData();

                    UserInfoConfig.getInstance().setIsVip(vipInfoData.getIsVip());
                    UserInfoConfig.getInstance().setIsPermanent(vipInfoData.getIsPermanent());
                    UserInfoConfig.getInstance().setVipType(vipInfoData.getVipType());
                    UserInfoConfig.getInstance().setStartTime(vipInfoData.getStartTime());
                    UserInfoConfig.getInstance().setNextTime(vipInfoData.getNextTime());
                    UserInfoConfig.getInstance().setEndTime(vipInfoData.getEndTime());

                    // 换取用户的详细个人信息
                    GetRequest userInfoRequest = (GetRequest) com.hjq.http.EasyHttp.get((LifecycleOwner) context).api(new GetUserInfoRequest());
                    // Navigation happens only inside this nested callback, so no screen opens
                    // until both requests have succeeded with code 200.
                    userInfoRequest.request(new HttpCallback<UserInfoBean>(this) {
                        @Override
                        public void onSucceed(UserInfoBean dataBean) {

                            Log.i("dataBean", "= " + dataBean.getCode());
                            Log.i("dataBean", "= " + dataBean.getData());
                            Log.i("dataBean", "= " + dataBean.getMsg());

                            if (dataBean.getCode() == 200) {
                                UserInfoBean.UserInfoData userInfoData = dataBean.getData();
                                UserInfoConfig.getInstance().setAppUserId(userInfoData.getAppUserId());
                                UserInfoConfig.getInstance().setUserName(userInfoData.getUserName());
                                UserInfoConfig.getInstance().setNickName(userInfoData.getNickName());
                                UserInfoConfig.getInstance().setAvatar(userInfoData.getAvatar());
                                UserInfoConfig.getInstance().setSex(userInfoData.getSex());

                                // Runs before any finish or startActivity, so the stored fields
                                // are updated in every 200 branch.
                                UserInfoConfig.getInstance().setUserInfoCache();

                                // A caller that waits for the login's result is still open under it: close the login instead
                                if (context instanceof Activity && ((Activity) context).getCallingActivity() != null) {
                                    ((Activity) context).finish();
                                    // Returning here keeps activityMark from also opening a screen
                                    // on top of the finished login.
                                    return;
                                }
                                // 赋值用户信息之后在进行其他操作
                                if (activityMark == 0) {
                                    // 首页
                                    context.startActivity(new Intent(context, HomeActivity.class));
                                } else if (activityMark == 1) {
                                    // 滚动分镜表: no line comes with a login, and the board that asked for it is still open under it
                                } else if (activityMark == 2) {
                                    // 视频转换
                                    context.startActivity(new Intent(context, VideoTurnActivity.class));
                                } else if (activityMark == 3) {
                                    // Marks 0, 2, 5 and 6 open the activity named in their branch,
                                    // and 3 and 4 open CharacterLinesActivity and
                                    // AddLinesActivity; 1, or any value outside 0 to 6, starts
                                    // nothing and leaves the current screen in place.
                                    context.startActivity(new Intent(context, CharacterLinesActivity.class));
                                } else if (activityMark == 4) {
                                    context.startActivity(new Intent(context, AddLinesActivity.class));
                                } else if (activityMark == 5) {
                                    // 导入单据
                                    context.startActivity(new Intent(context, ImportDocumentsActivity.class));
                                } else if (activityMark == 6) {
                                    // 专业版会员
                                    context.startActivity(new Intent(context, VipCenterActivity.class));
                                }
                            }
                        }

                        // A failed profile request is only logged; the membership fields already
                        // written stay in UserInfoConfig and no screen opens.
                        @Override
                        public void onFail(Exception e){
                            Log.i("onFail", "= " + e);
                        }
                    });
                }
            }
        });
    }
}
