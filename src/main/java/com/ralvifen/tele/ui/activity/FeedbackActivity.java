/*
 * Feedback form: the user picks one of three categories, writes a description and gives a phone
 * number and email, and the form is posted with app and device details through EasyHttp. initView
 * binds the views and click routing. initData then preselects the first category and puts a
 * white-tinted icon on the title bar's right side, whose tap opens ContactActivity. feedbackType
 * is the state shared between the category buttons and the submit request, and the screen finishes
 * only when the server answers with code 200.
 */
package com.ralvifen.tele.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeButton;
import com.ralvifen.tele.utils.GetMobilePhoneModel;
import com.ralvifen.tele.utils.StringUtils;
import com.xq.tele.R;

import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivity;
import app.login.network.http.request.FeedbackReportRequest;
import app.model.response.StatusBean;
import com.blankj.utilcode.util.AppUtils;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {

    public ShapeButton dysfunctionButton;    //闪退功能失效按钮
    public ShapeButton productFeedbackButton;//产品建议
    public ShapeButton otherProblemsButton;  //其它问题
    public AppCompatEditText contentEdit;    //内容框
    public AppCompatEditText phoneEdit;      //电话框
    public AppCompatEditText emailEdit;      //邮箱框
    public AppCompatButton submitButton;     //提交按钮

    /**
     * Starts at 1 to match the category button that initData marks as selected.
     */
    public int feedbackType = 1;           //反馈类型 1：闪退/功能失效，2：产品建议，4：其它

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData() {
        // Uses a field assigned in initView, so initView must have run before this.
        dysfunctionButton.setSelected(true);
        Drawable mDrawable = getContext().getResources().getDrawable(R.mipmap.service_icon_opinion);
        // SRC_ATOP paints the icon white while keeping its alpha shape.
        mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        setRightIcon(mDrawable);
    }

    @Override
    public void initView() {

        dysfunctionButton = findViewById(R.id.btn_feedback_dysfunction);
        productFeedbackButton = findViewById(R.id.btn_feedback_product_feedback);
        otherProblemsButton = findViewById(R.id.btn_feedback_other_problems);
        contentEdit = findViewById(R.id.ed_feed_back_content);
        phoneEdit = findViewById(R.id.ed_feed_back_phone);
        emailEdit = findViewById(R.id.ed_feed_back_email);
        submitButton = findViewById(R.id.btn_feedback_submit);

        setOnClickListener(dysfunctionButton, productFeedbackButton, otherProblemsButton, submitButton);
    }

    @Override
    public void onRightClick(View view) {
        startActivity(ContactActivity.class);
    }

    @ClickTrack
    @Override
    public void onClick(View view) {
        // The three category buttons act as a radio group: a tap on the already chosen one changes
        // nothing, and any other tap stores its code and leaves exactly that button selected.
        if (view == dysfunctionButton) {
            if (feedbackType != 1) {
                feedbackType = 1;
                dysfunctionButton.setSelected(true);
                productFeedbackButton.setSelected(false);
                otherProblemsButton.setSelected(false);
            }
        } else if (view == productFeedbackButton) {
            if (feedbackType != 2) {
                feedbackType = 2;
                productFeedbackButton.setSelected(true);
                dysfunctionButton.setSelected(false);
                otherProblemsButton.setSelected(false);
            }
        } else if (view == otherProblemsButton) {
            if (feedbackType != 4) {
                feedbackType = 4;
                otherProblemsButton.setSelected(true);
                dysfunctionButton.setSelected(false);
                productFeedbackButton.setSelected(false);
            }
        } else if (view == submitButton) {
            // Content must be longer than 10 characters: a 10-character text shows the content
            // tip, while an 11-character one passes on to the contact checks.
            if (contentEdit.getText().toString().length() > 10) {
                // Both fields are required: an empty phone or an email that fails
                // StringUtils.isEmail shows the same tip, so a valid phone alone is not enough.
                if ("".equals(phoneEdit.getText().toString()) || !StringUtils.isEmail(emailEdit.getText().toString())) {
                    toast(getString(R.string.feedback_phone_or_email_toast_tips));
                } else {

                    // The context is cast to LifecycleOwner here and to OnHttpListener for the
                    // callback, so this only works while getContext() returns an object
                    // implementing both. feedbackType and the three text fields are read at the
                    // moment of submission.
                    EasyHttp.post((LifecycleOwner) getContext())
                            .api(new FeedbackReportRequest()
                                    .setProjectName(getString(R.string.app_name))
                                    .setAppPkg(getPackageName())
                                    .setAppVersionCode(String.valueOf(AppUtils.getAppVersionCode()))
                                    .setDeviceOsType(1)
                                    .setDeviceOsVersion(GetMobilePhoneModel.getSystemVersion())
                                    .setDeviceModel(GetMobilePhoneModel.getSystemModel())
                                    .setDeviceUuid(GetMobilePhoneModel.getMyUUID())
                                    .setTagType(feedbackType)
                                    .setContent(contentEdit.getText().toString())
                                    .setEmail(emailEdit.getText().toString())
                                    .setPhoneNumber(phoneEdit.getText().toString())
                            )
                            .request(new HttpCallback<StatusBean>((OnHttpListener) getContext()) {
                                @Override
                                public void onSucceed(StatusBean result) {
                                    // Transport success is not enough; the body's code must be 200
                                    // before the success toast and finish, otherwise the server's
                                    // message is shown and the form stays open for another try.
                                    if (result.getCode()  == 200) {
                                        toast(getText(R.string.feed_back_submit_succeed));
                                        finish();
                                    } else {
                                        //提交失败！
                                        toast(result.getMessage());
                                    }
                                }

                                @Override
                                public void onFail(Exception e) {
                                    // Failures are left to HttpCallback's default handling, and
                                    // the form stays open.
                                    super.onFail(e);
                                }
                            });

                }
            } else {
                toast(getString(R.string.feedback_content_toast_tips));
            }
        }
    }
}
