/*
 * Collects feedback text, contact details and a category, validates them, and posts them as JSON
 * to a feedback endpoint. onCreate binds views by resource name and installs a text watcher that
 * caps the input at 200 characters and keeps the counter in step. onClick checks the
 * duplicate-send flag, the length rule and the selected category, then hands the request to
 * HttpUtil with a callback from createSubmitCallback. The callback reports the outcome and sets
 * the static sendState flag, which blocks repeat submits until a new instance's onCreate clears
 * it.
 */
package com.db.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import lib.policy.util.AppUtil;
import lib.policy.util.DeviceUtil;
import lib.policy.util.HttpUtil;
import lib.policy.util.ResourceUtil;
import lib.policy.util.ToastUtil;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class FeedbackActivityNew extends Activity implements View.OnClickListener {
    public static final String logTag = "FeedbackActivityNew";
    public EditText etFeedback;
    public EditText etContact;
    public EditText etPhone;
    public TextView tvTextCount;
    public Button btnConfirm;
    public RadioGroup radioGroup;

    public FeedbackActivityNew activity;
    public String content;
    /**
     * Static, so every instance shares it with the callback, which holds no reference to the
     * activity; it becomes true only after a reply with code 200.
     */
    public static boolean sendState;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivityNew.class);
        context.startActivity(starter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(logTag, "onActivityResult:" + "requestCode==" + requestCode + "resultCode==" + resultCode + "data==" + data);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime through ResourceUtil.
        setContentView(ResourceUtil.getIdentifier("layout", "gdt_activity_feedback"));
        this.activity = this;
        // Cleared on every creation, so reopening the screen allows a new submit even after an
        // earlier success.
        sendState = false;
        etFeedback = findViewById(ResourceUtil.getIdentifier("id","etContent"));
        tvTextCount = findViewById(ResourceUtil.getIdentifier("id","tvTextCount"));
        btnConfirm = findViewById(ResourceUtil.getIdentifier("id","btnConfirm"));
        etContact = findViewById(ResourceUtil.getIdentifier("id","etContact"));
        etPhone = findViewById(ResourceUtil.getIdentifier("id","etPhone"));

        radioGroup = findViewById(ResourceUtil.getIdentifier("id","radioGroup"));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        btnConfirm.setOnClickListener(this);
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed text, so the count and the 200 limit ignore leading and
                // trailing whitespace.
                content = etFeedback.getText().toString().trim();
                if (!TextUtils.isEmpty(getContent())) {
                    if (getContent().length() > 200) {
                        ToastUtil.show(FeedbackActivityNew.this, "最多输入200字");
                        // Replacing the text fires afterTextChanged again: with 205 characters
                        // typed, the first 200 are kept and the second pass sets the counter to
                        // 200/200. Surrounding whitespace is also dropped from the field.
                        String limitStr = getContent().substring(0, 200);
                        etFeedback.setText(limitStr);
                    } else {
                        int nums = getContent().length();
                        tvTextCount.setText(nums + "/200");
                    }
                } else {
                    tvTextCount.setText("0/200");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != ResourceUtil.getIdentifier("id","btnConfirm"))
            return;

        // Only a 200 reply sets this; the user then gets both a dialog and a toast saying the
        // feedback already arrived.
        if (sendState) {
            AppUtil.showDialog(this, "提交失败", "您的反馈已经收到，请不要重复提交谢谢！");
            Toast.makeText(activity, "您的反馈已经收到，请不要重复提交谢谢！", Toast.LENGTH_SHORT).show();
            return;
        }
        this.content = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(getContent())) {
            ToastUtil.show(this, "请输入反馈内容");
            return;
        }
        // Counts characters after trimming: "  hello  " is 5 and is rejected, while 10 or more
        // passes. The text watcher holds the upper bound.
        if (getContent().length() < 10) {
            ToastUtil.show(this, "亲请对我们多说几个字,请写10个字以上");
            return;
        }
        final String phone = etPhone.getText().toString().trim();
        final String contact = etContact.getText().toString().trim();

        // Stays 1 when no button is checked (getCheckedRadioButtonId gives -1) or an unmatched id
        // is checked; rbProduct maps to 2 and rbOthers to 4, and no branch yields 3.
        int typeCode = 1;
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId==ResourceUtil.getIdentifier("id","rbFunction")){
            typeCode = 1;
        }else if (checkedRadioButtonId==ResourceUtil.getIdentifier("id","rbProduct")){
            typeCode = 2;

        }else if (checkedRadioButtonId==ResourceUtil.getIdentifier("id","rbOthers")){
            typeCode = 4;
        }


        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("projectName", AppUtil.getProjectName(this));
        params.put("appPkg", getPackageName());
        params.put("appVersionCode", AppUtil.getVersionCode(this));
        params.put("deviceOsType", 1);
        params.put("deviceOsVersion", DeviceUtil.getOsVersion());
        params.put("deviceModel", DeviceUtil.getDeviceModel());
        params.put("deviceUuid", DeviceUtil.getDeviceUuid(this));

        params.put("tagType", typeCode);
        params.put("content", content);
        params.put("phoneNumber", phone);
        params.put("email", contact);

        String url = app.permission.ApiConfig.getBaseUrl() + "open/app/v1/feedback/reportFeedbackRecord";
        // The post is asynchronous, so onClick returns at once and the outcome reaches the user
        // only through the callback; until a 200 reply sets sendState, each tap sends again.
        HttpUtil.post(this, url, params, createSubmitCallback(this));
    }

    /**
     * Static and tied only to the given context, which it uses for dialogs and toasts; the replies
     * change the class-wide sendState.
     */
    public static ResponseHandlerInterface createSubmitCallback(final Context context) {
        return new com.loopj.android.http.BaseJsonHttpResponseHandler<JSONObject>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString,
                             JSONObject jsonResult) {

                AppUtil.log("HttpUtils", "onSuccess" + jsonResult.toString());

                // A reply without a code field counts as 500 and goes to the error toast.
                int code = jsonResult.optInt("code", 500);
                if (code == 200) {
                    sendState = true;
                    AppUtil.showDialog(context, "提交成功", "感谢您的建议，我们收到后尽快回复您!");
                    Toast.makeText(context, "感谢您的建议，提交成功感谢!", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the server's msg field, or a generic unknown-error text when msg is
                    // absent.
                    Toast.makeText(context, jsonResult != null ? jsonResult.optString("msg", "提交失败,未知错误")
                            : "提交失败,未知错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, String responseString,
                          JSONObject jsonResult) {
                AppUtil.log("HttpUtils onFailure", statusCode + responseString);
                Toast.makeText(context, jsonResult != null ? jsonResult.optString("msg", "提交失败,网络错误")
                        : "提交失败,网络错误", Toast.LENGTH_SHORT).show();
                // Nothing was received, so the next tap sends the feedback again.
                sendState = false;
            }

            @Override
            public JSONObject parseResponse(String responseBody, boolean isEncode) throws Throwable {
                AppUtil.log("HttpUtils parseResponse", responseBody);
                return new JSONObject(responseBody);
            }
        };
    }

    /**
     * Returns the value last stored by the watcher or onClick; it is null until one of them runs.
     */
    private String getContent() {
        return content;
    }
}
