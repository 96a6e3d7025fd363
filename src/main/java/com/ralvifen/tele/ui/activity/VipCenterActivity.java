/*
 * Membership screen that lists VIP packages and resource packages fetched from the server and
 * shows the user's VIP state. initView finds the views and builds both adapters. initData makes
 * the agreement phrase in the rule text clickable, starts both package requests, and binds each
 * adapter to a new empty list, to which successful responses append items. onResume reads the
 * stored token and VIP flag and, for VIP users, switches the card view and fetches the remaining
 * usage counts. Tapping a package button opens the login screen when there is no token; otherwise
 * it opens a payment dialog, records a payment event and sets the "needGetUserStatusMark" cache
 * flag.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivity;
import app.login.network.http.request.ResourceListRequest;
import app.login.network.http.request.ResourcePackageListRequest;
import app.login.network.http.request.VipPackageListRequest;
import app.model.response.GetTheCurrentResourceListBean;
import app.model.response.ResourcePackageListBean;
import app.model.response.UserInfoConfig;
import app.model.response.VipPackageListBean;
import app.ui.adapter.DiscountPackageAdapter;
import app.ui.adapter.VipCardAdapter;
import app.ui.dialog.PayDialogs;
import speech.model.ResPackage;
import speech.model.VipPackage;
import app.social.SocialShare;
import com.db.policylib.KefuActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import com.blankj.utilcode.util.MapUtils;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员中心
 */
public final class VipCenterActivity extends BaseActivity
implements app.library.base.BaseAdapter.OnChildClickListener {
    public LinearLayout userView;
    public LinearLayout overlaySetMeal;
    public LinearLayout monthlyMembershipView;
    public AppCompatTextView validPeriodText;
    public LinearLayout generalUserView;
    public LinearLayout setMealContent;
    public AppCompatTextView useCountText;
    public AppCompatTextView bottomTextSt;
    public AppCompatTextView bottomTextNd;
    public AppCompatTextView bottomTextRd;
    public RecyclerView vipPackageList;
    /**
     * The adapters are created in initView because initData uses them right away.
     */
    public VipCardAdapter vipAdapter;
    public DiscountPackageAdapter resourceAdapter;
    public RecyclerView resourcePackageList;
    public AppCompatTextView ruleDescription;
    public List<VipPackage> vipPackages;
    public List<ResPackage> resourcePackages;
    /**
     * Set to true only in refreshVipStatus when the stored flag is 1; nothing here sets it back to
     * false. It decides whether the VIP dialog title says open or renew, and it is copied into
     * each VipPackage when that package is built.
     */
    public boolean vipActive=false;

    @Override
    public void initData() {
        // Runs first because it rewrites the text already loaded into ruleDescription by the
        // layout.
        setupUserAgreement();
        loadPackages();
        vipPackages=new ArrayList<>();
        vipAdapter.setData(vipPackages);
        vipPackageList.setAdapter(vipAdapter);
        resourcePackages=new ArrayList<>();
        resourceAdapter.setData(resourcePackages);
        resourcePackageList.setAdapter(resourceAdapter);
    }

    @Override
    public void initView() {
        userView= findViewById(R.id.ll_user_view);
        generalUserView=findViewById(R.id.ll_general_user);
        monthlyMembershipView= findViewById(R.id.ll_monthly_membership);
        validPeriodText=findViewById(R.id.tv_vip_valid_period);
        setMealContent=findViewById(R.id.ll_set_meal_content);
        useCountText=findViewById(R.id.tv_use_count);
        overlaySetMeal=findViewById(R.id.ll_overlay_set_meal);
        bottomTextSt=findViewById(R.id.bottom_text_st);
        bottomTextNd=findViewById(R.id.bottom_text_nd);
        bottomTextRd=findViewById(R.id.bottom_text_rd);
        ruleDescription=findViewById(R.id.tv_rule_description_four);

        vipPackageList=findViewById(R.id.rv_vip_package);
        resourcePackageList=findViewById(R.id.rv_resource_package);
        vipAdapter = new VipCardAdapter(getContext());
        // Only the two button ids registered here reach the item-click handler onChildClick().
        vipAdapter.setOnChildClickListener(R.id.tv_vip_open_now,this);
        resourceAdapter=new DiscountPackageAdapter(getContext());
        resourceAdapter.setOnChildClickListener(R.id.tv_discount_set_meal_now,this);
        // The three bottom texts are routed to onClick, which tells them apart by view identity.
        setOnClickListener(bottomTextSt,bottomTextNd,bottomTextRd);
        //统计事件
        SocialShare.recordEvent(getContext(), "vip_act", MapUtils.newHashMap());
    }


    /**
     * Takes the rule text from the layout and makes the 《用户协议》 phrase a link. The phrase is six
     * characters including both brackets, so the span covers indexOf to indexOf + 6: in "阅读《用户协议》"
     * it is 2 to 8. LinkMovementMethod is what lets the ClickableSpan receive taps, and the
     * transparent highlight hides the pressed background.
     */
    private void setupUserAgreement() {
        String detailsText = ruleDescription.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(detailsText);
        int protocolIndex = detailsText.indexOf("《用户协议》");
        applyUserAgreementSpan(builder, protocolIndex, protocolIndex + 6);

        ruleDescription.setMovementMethod(LinkMovementMethod.getInstance());
        ruleDescription.setText(builder);
        ruleDescription.setLinkTextColor(getResources().getColor(R.color.user_text));
        ruleDescription.setHighlightColor(Color.TRANSPARENT); // 设置点击时的高亮颜色
    }

    /**
     * Adds a span that only shows a toast on tap; updateDrawState keeps the link color from
     * resources and removes the underline. The same builder instance is returned.
     */
    private SpannableStringBuilder applyUserAgreementSpan(SpannableStringBuilder builder, int startIndex, int endIndex) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                toast("用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.linkColor=getResources().getColor(R.color.user_text);
                ds.setUnderlineText(false);
            }


        },startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Two independent GET requests bound to this activity's lifecycle, one for VIP packages and
     * one for resource packages. Each response is used only when the code is 200 and the data is
     * non-null, and every entry is appended to its adapter in server order.
     */
    private void loadPackages() {
        //VIP套餐列表
        VipPackageListRequest vipPackageListRequest = new VipPackageListRequest();
        com.hjq.http.EasyHttp.get(this)
                .api(vipPackageListRequest)
                .request(new com.hjq.http.listener.HttpCallback<VipPackageListBean>((OnHttpListener) getContext()){
                    @Override
                    public void onSucceed(VipPackageListBean response) {
                        super.onSucceed(response);
                        if (response.getCode()==200){
                            List<VipPackageListBean.VipPackage> result=response.getData();
                            if (result==null){
                            }else {
                                for (int i=0; i<result.size(); i++){
                                    // Prices are turned into strings by concatenation, and a null
                                    // content becomes an empty string. vipActive is read when the
                                    // response arrives, so each item gets the VIP state known at
                                    // that moment.
                                    vipAdapter.addItem(new VipPackage(result.get(i).getTitle(),""+result.get(i).getPrice(),""+result.get(i).getMarketPrice(),result.get(i).getContent()==null?"":""+result.get(i).getContent(),vipActive,result.get(i).getResVipPackageId()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Failures are only logged; the list stays as it was.
                        Log.i(getContext() + ": error", " " + e);
                    }});
        //资源套餐列表

        ResourcePackageListRequest resourcePackageListRequest=new ResourcePackageListRequest();
        com.hjq.http.EasyHttp.get(this)
                .api(resourcePackageListRequest)
                .request(new com.hjq.http.listener.HttpCallback<ResourcePackageListBean>((OnHttpListener) getContext()){
                    @Override
                    public void onSucceed(ResourcePackageListBean response) {
                        super.onSucceed(response);
                        if (response.getCode()==200){
                            List<ResourcePackageListBean.ResourcePackage> result= response.getData();
                            if (result==null){
                            }else {
                                for (int i=0;i<result.size();i++){
                                    resourceAdapter.addItem(new ResPackage(result.get(i).getTitle(),""+result.get(i).getPrice(),""+result.get(i).getMarketPrice(),result.get(i).getContent()==null?"":""+result.get(i).getContent(),result.get(i).getResResourcePackageId()));
                                }
                            }
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Log.i(getContext() + ": error", " " + e);
                    }});
    }

    //展示用户VIP状态
    private void refreshVipStatus(){
        // Needs a non-empty token and a VIP flag of exactly 1; other users keep the general-user
        // layout from the XML.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())){
            int isVip=UserInfoConfig.getInstance().getIsVip();
            if (isVip==1){
                vipActive=true;
                userView.setBackgroundResource(R.mipmap.vip_card_month);
                generalUserView.setVisibility(View.GONE);
                monthlyMembershipView.setVisibility(View.VISIBLE);
                // The first ten characters of the stored end time are kept and dashes become dots,
                // so a value starting "YYYY-MM-DD" shows as "YYYY.MM.DD"; the stored string must
                // be at least ten characters long.
                String endTime=UserInfoConfig.getInstance().getEndTime().substring(0,10).replaceAll("-",".");
                validPeriodText.setText("会员有效时间："+endTime+"到期");
                setMealContent.setVisibility(View.VISIBLE);
                //套餐剩余次数展示
                com.hjq.http.EasyHttp.get((LifecycleOwner) getContext())
                        .api(new ResourceListRequest())
                        .request(new com.hjq.http.listener.HttpCallback<GetTheCurrentResourceListBean>((OnHttpListener) getContext()) {
                            @Override
                            public void onSucceed(GetTheCurrentResourceListBean response) {
                                if (response.getCode()==200){
                                    List<GetTheCurrentResourceListBean.DataBean> resultList = response.getData();
                                    if (resultList==null||resultList.isEmpty()){
                                    }else {
                                        //可使用次数
                                        useCountText.setText("总共"+(resultList.get(0).getStartNum()+resultList.get(0).getAddNum())+"次"+"，已使用"+resultList.get(0).getUseNum()+"次，剩余"+(resultList.get(0).getStartNum()+resultList.get(0).getAddNum()-resultList.get(0).getUseNum())+"次");
                                    }
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                
                // The overlay section is shown right away, without waiting for the usage-count
                // response.
                overlaySetMeal.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Maps the three bottom texts to the customer-service screen, the VIP page and the privacy
     * policy; any other view is ignored.
     */
    @Override
    @ClickTrack
    public void onClick(View view) {
        if (view==bottomTextSt){
            KefuActivity.start(VipCenterActivity.this);
        }else if (view == bottomTextNd){
            com.db.policylib.SplashActivity.openVipPage(VipCenterActivity.this);
        }else if (view == bottomTextRd){
            com.db.policylib.SplashActivity.openPrivacyPolicy(VipCenterActivity.this);
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int postion) {
        // Without a token no payment starts: a toast is shown and login opens with request code
        // 100 and marker 6.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
            toast("请登录后张继续操作~");
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("videoToLoginMark", 6);
            getActivity().startActivityForResult(intent, 100);
        }else {
            // vip
            if (view.getId()==R.id.tv_vip_open_now){
                d.g.a.a_2.b("paydialog_open");
                // The amount is the item's current price string; it is passed to the dialog and
                // recorded as the payment event amount.
                String amount=vipAdapter.getItem(postion).getCurrentPrice();
                // vipActive picks the title prefix: 开通 when not yet a VIP, 续费 when renewing; both
                // dialogs pass true as the third argument, marking the VIP flow.
                if (!vipActive){
                    new PayDialogs.PayDialog(getContext())
                            .setTitle("开通"+vipAdapter.getItem(postion).getPackageTitle())
                            .setPriceAndFlow(amount,vipAdapter.getItem(postion).getPackageId(), true)
                            .show();
                }else {
                    new PayDialogs.PayDialog(getContext())
                            .setTitle("续费"+vipAdapter.getItem(postion).getPackageTitle())
                            .setPriceAndFlow(amount,vipAdapter.getItem(postion).getPackageId(), true)
                            .show();
                }
                Map<String, String> value = new HashMap<>();
                value.put("userid", UserInfoConfig.getInstance().getAppUserId());
                value.put("amount", amount);
                SocialShare.recordEvent(getContext(), "__submit_payment", value);
            }
            //套餐
            if (view.getId()==R.id.tv_discount_set_meal_now){
                // Resource packages always use the 购买 title and pass false, marking the non-VIP
                // flow.
                String amount=resourceAdapter.getItem(postion).getCurrentPrice();
                new PayDialogs.PayDialog(getContext())
                        .setTitle("购买"+resourceAdapter.getItem(postion).getPackageTitle())
                        .setPriceAndFlow(amount,resourceAdapter.getItem(postion).getPackageId(),false)
                        .show();
                Map<String, String> value = new HashMap<>();
                value.put("userid", UserInfoConfig.getInstance().getAppUserId());
                value.put("amount", amount);
                SocialShare.recordEvent(getContext(), "__submit_payment", value);
            }
            // Set after any package tap made with a token, right after the dialog is shown and
            // without waiting for the payment result.
            CacheToolsUtil.getInstance().putBoolean("needGetUserStatusMark",true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    /**
     * VIP status is rebuilt on every resume, so coming back from login or payment shows the latest
     * stored state.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVipStatus();
    }

}
