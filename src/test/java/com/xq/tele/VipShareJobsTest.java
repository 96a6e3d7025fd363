package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pay.wechat.WechatPay;
import com.ralvifen.tele.aop.SingleClickAspect;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.ui.activity.VipCenterActivity;

import org.aspectj.lang.Aspects;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.response.UserInfoConfig;
import stubserver.BackendServer;

/** Issue 17: the VIP centre and payment (J29), sharing (J30). */
@RunWith(RobolectricTestRunner.class)
public class VipShareJobsTest {
    private static final String PHONE = "13800000017";
    private BackendServer server;

    @Before public void start() throws Exception {
        server = TestApp.backend();
        UserInfoConfig.getInstance().clearUserInfo();
        WechatPay.paidInTest = false;
    }

    @After public void stop() throws Exception {
        WechatPay.paidInTest = false;
        server.stop();
    }

    private static void tap(View view) {
        Aspects.aspectOf(SingleClickAspect.class).lastClickTime = 0;
        view.performClick();
    }

    /** The view of the row's item, laid out as on screen. */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test public void vipCentreSellsPackagesThatStayUnpaidUntilTheProviderSaysPaid() throws Exception {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestApp.await(() -> vip.vipAdapter.getItemCount() == 3);
        assertEquals("月度会员", ((TextView) row(vip.vipPackageList, 0, R.id.tv_vip_title)).getText().toString());
        // Without login the buy button goes to login.
        tap(row(vip.vipPackageList, 0, R.id.tv_vip_open_now));
        Intent login = shadowOf(vip).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(6, login.getIntExtra("videoToLoginMark", 0));

        TestApp.signIn(server, PHONE, false);
        tap(row(vip.vipPackageList, 1, R.id.tv_vip_open_now));
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("98.0", text(pay, R.id.tv_pay_price));
        tap(pay.findViewById(R.id.iv_pay_now));
        TestApp.await(() -> pay.findViewById(R.id.ll_pay_fail_dialog).getVisibility() == View.VISIBLE);
        assertEquals("开通年度会员", text(pay, R.id.tv_pay_fail_tips));
    }
}
