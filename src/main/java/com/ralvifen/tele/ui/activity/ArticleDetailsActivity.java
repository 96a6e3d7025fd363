/*
 * Shows an article whose title, author and body arrive as Intent extras, with line breaks inserted
 * after Chinese punctuation. The save button reads the cached JSON under "lineBoxData" as a list
 * of folders of ScriptLine. It puts the article first in the folder at
 * LineFragment.currentFolderIndex, writes the list back, shows a toast and closes the screen.
 * Opening and saving each log an event.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvifen.tele.utils.CacheToolsUtil;
import com.xq.tele.R;

import com.blankj.utilcode.util.GsonUtils;
import com.utilcode.lib.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.app.common.annotation.ClickTrack;
import app.main.core.base.BaseActivity;
import app.home.fragment.LineFragment;
import speech.model.ScriptLine;
import app.social.SocialShare;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情
 */
public class ArticleDetailsActivity extends BaseActivity {
    public AppCompatTextView detailsView, authorView, titleView;

    public AppCompatButton saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_details;
    }

    @Override
    public void initView() {
        detailsView = findViewById(R.id.tv_details_text);
        authorView = findViewById(R.id.tv_details_author);
        titleView = findViewById(R.id.tv_details_banner);
        saveButton = findViewById(R.id.btn_details_preserve);

        // The event name is sent exactly as written, spelling included.
        SocialShare.recordEvent(getContext(), "acrticle_act", DeviceUtils.getDeviceInfo());

    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        titleView.setText(intent.getStringExtra("articleDetailsTitle"));
        authorView.setText(intent.getStringExtra("articleAuthor"));
        // 在中文标点后插入换行符
        detailsView.setText(insertLineBreaks(intent.getStringExtra("articleDetails")));

        saveButton.setOnClickListener(new View.OnClickListener() {

            // 初始化台词集合
            public List<List<ScriptLine>> lineGroups = new ArrayList<>();

            @ClickTrack
            @Override
            public void onClick(View v) {

                String json = CacheToolsUtil.getInstance().getString("lineBoxData");
                if (json != null) {
                    Type type = new TypeToken<List<List<ScriptLine>>>() {
                    }.getType();
                    lineGroups = GsonUtils.fromJson(json, type);
                }

                // The folder is chosen by the static index LineFragment keeps; inserting at
                // position 0 makes the article the folder's first line.
                List<ScriptLine> currentFolderLines = lineGroups.get(LineFragment.currentFolderIndex);
                // The stored content is the author, a CRLF, then the already line-broken body
                // text.
                currentFolderLines.add(0, new ScriptLine(0, titleView.getText().toString(),
                        authorView.getText() + "\r\n" + detailsView.getText()
                ));

                String newJson = GsonUtils.toJson(lineGroups);
                // The whole list is written back, so every folder is re-serialised along with the
                // changed one.
                CacheToolsUtil.getInstance().putString("lineBoxData", newJson);


                toast(R.string.common_successfully_saved);
                finish();

                SocialShare.recordEvent(getContext(), "acrticle_save", DeviceUtils.getDeviceInfo());

            }
        });

    }

    /**
     * 在中文标点符号后插入换行符
     *
     * @param content 原始文本内容
     * @return 处理后的文本内容
     */
    private String insertLineBreaks(String content) {

        String[] punctuationMarks = {"，", "。", "、", "？", "！"};

        // 遍历标点符号数组并进行替换
        for (String mark : punctuationMarks) {
            // These full-width marks are not regex metacharacters, so replaceAll matches them
            // literally. Example: "你好，世界。" becomes "你好，\n世界。\n".
            content = content.replaceAll(mark, mark + "\n");
        }

        // Where a mark was already followed by CRLF, the result mark+"\n\r\n" collapses to
        // mark+"\n", avoiding a double break.
        return content.replaceAll("\n\r\n", "\n");
    }
}
