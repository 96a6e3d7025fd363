/*
 * Splits a text into pages that fit a grid of maxLines by maxCharsPerLine characters and shows one
 * page at a time. paginate first sizes the text, with each newline padding its line to full width,
 * then cuts linesList page by page, and setPage displays an entry. Paging wraps around in both
 * directions. Auto play runs a loop on a pool thread that posts a message after each autoSecond
 * sleep, and autoHandler turns that message into nextPage while the run tag still matches.
 */
package com.ralvifen.tele.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.xq.tele.R;

import com.hjq.toast.ToastUtils;
import lib.util.concurrent.pool.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 分页 TextView
 */
public final class PaginationTextView extends AppCompatTextView {

    public final String tag = PaginationTextView.class.getName();

    // 当前索引
    public int currentIndex = 0;

    // 字符串文本集合
    public List<String> linesList = new ArrayList<>();

    // 文本
    public String lines;

    public String textColor;

    public int textSize;

    public int autoSecond = 3;

    public boolean autoMode = false;

    // The startAutoPlay that the running pool loop belongs to; an earlier one's loop ends and its page turn is dropped.
    public volatile int autoRun;

    public String chineseCharRegex = "[\u4E00-\u9FA5]";

    public Context context;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view, and nextPage changes the text there instead of on the pool thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler autoHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0 && isAutoMode() && msg.arg1 == autoRun){
                nextPage();
            }
        }
    };

    public PaginationTextView(Context context) {
        this(context, null);
    }

    public PaginationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaginationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void startAutoPlay(int second){
        this.autoSecond = second;
        this.autoMode = true;
        // Raising autoRun makes an earlier loop exit at its next check and makes the handler drop
        // the messages it already posted.
        final int run = ++autoRun;
        ThreadPoolHelper.getInstance().execute(() -> autoPlay(run));
    }

    /**
     * Needs lines to be set and both arguments above zero; a zero maxCharsPerLine makes the
     * remainder step divide by zero.
     */
    public void paginate(int maxLines, int maxCharsPerLine) {
        int chineseRegexCount = 0;
        String temp = lines;

        // 出现换行符时，换行符所在行按整行长度补齐计算
        // 循环遍历寻找所有 "\n" 字符，并进行处理
        while (temp.indexOf("\n") != -1) {
            // 计算当前行的末尾索引
            int newLineIndex = temp.indexOf("\n");

            // 计算当前行超出整行部分的字符数
            int remainder = newLineIndex % maxCharsPerLine;

            // 判断是否对当前行进行补齐
            if (remainder != 0) {

                // 补齐分页字符串
                int addNum = maxCharsPerLine - remainder;
                // A line ending in a newline counts as full width: with 10 per line, "abc\n" adds
                // 7 of padding plus 3, so 10, and the newline itself adds nothing.
                chineseRegexCount += addNum;
            }

            // 向后移动指针
            chineseRegexCount += newLineIndex;
            temp = temp.substring(newLineIndex + 1);
        }

        // 剩余字符直接计入
        if (temp.length() != 0) {
            chineseRegexCount += temp.length();
        }

        // "abc\ndefghijklmno" with 10 per line counts 10 + 12 = 22, and with 2 lines to a page (20
        // characters) that makes two pages.
        int totalWords = chineseRegexCount;
        int lineWordConstant = maxCharsPerLine * maxLines;
        // 台词页数
        int totalPage = Math.max(1, (totalWords / lineWordConstant) + (totalWords % lineWordConstant > 0 ? 1 : 0));
        Log.i(tag, "文字数量 " + lines.length() + " 文字长度 " + totalWords);
        Log.i(tag, "台词页数 " + totalPage);
        Log.i(tag, "每页的字数 " + lineWordConstant);
        linesList.clear();
        String str = lines;
        // Each page but the last takes at most a full page of characters, less the unused width of
        // each line that a newline closes early; the last page takes the rest, and once str is
        // used up each later page is the empty string.
        for (int j = 0; j <= totalPage -1; j++) {
            int curWordCount = 0;
            String content = "";
            int words = lineWordConstant;

            if (j != totalPage -1) {
                if(str.length() > words) {
                    content = str.substring(0, words);
                } else {
                    content = str;
                }
                // 预先判定是排版是否合适,如有换行符进一步判断后续
                int newLineWordCount = words;
                int lineNumber = maxLines;
                while (lineNumber > 0 && content.indexOf("\n") != -1) {
                    int newLineNum = 0;
                    // A newline within the first line width closes that line after index + 1
                    // characters, the newline included; otherwise a full line is consumed and the
                    // budget stays the same.
                    if (content.indexOf("\n") < maxCharsPerLine) {
                        newLineNum = content.indexOf("\n") + 1;
                    } else {
                        newLineNum = maxCharsPerLine;
                    }

                    // In the example, the newline at index 3 gives newLineNum 4 and the budget
                    // drops from 20 to 14, so page one is "abc\ndefghijklm" and "no" is left for
                    // the last page.
                    newLineWordCount -= maxCharsPerLine - newLineNum;
                    content = content.substring(newLineNum);
                    lineNumber--;
                }
                curWordCount = newLineWordCount;

                if (curWordCount < str.length()) {
                    content = str.substring(0, curWordCount);
                    linesList.add(content);
                    // 调试专用
                    Log.i(tag, "第" + (j + 1) + "段台词 " + content);
                    str = str.substring(curWordCount);
                } else {
                    linesList.add(str);
                    str = "";
                }
            } else {
                linesList.add(str);
            }
        }

        Log.i(tag, "台词文段集合长度: " + linesList.size());
        // 索引超出范围时重置为 0
        if (currentIndex > linesList.size() -1) {
            currentIndex = 0;
        }

        setPage(currentIndex);
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public String getLines(){
        return lines;
    }

    public List<String> getLinesList(){
        return linesList;
    }

    public int getListCount(){
        return linesList.size();
    }

    public String getTextColor(){
        return textColor;
    }

    /**
     * Returns the int stored by setSize, not the view's pixel size, and 0 until setSize is called.
     */
    @Override
    public float getTextSize(){
        return textSize;
    }

    public boolean isAutoMode(){
        return autoMode;
    }

    public void nextPage(){
        if(currentIndex < linesList.size() - 1) {
            currentIndex += 1;
        } else {
            currentIndex = 0;
        }
        setPage(currentIndex);

        // With a single page the index stays 0, so the toast shows on every call.
        if (currentIndex == linesList.size() -1){
            ToastUtils.show(context.getString(R.string.inscription_last_page));
        }
    }

    public void previousPage(){
        if(currentIndex > 0) {
            currentIndex -= 1;
        } else {
            currentIndex = linesList.size() -1;
        }
        setPage(currentIndex);
    }

    public void stopAutoPlay(){
        autoMode = false;
        // Removing every pending message drops a page turn already posted; the pool loop itself
        // exits after its current sleep.
        autoHandler.removeCallbacksAndMessages(null);
    }

    private void autoPlay(int run) {
         try {
            // After each autoSecond sleep, one page-advance message is posted. The inner loop then
            // runs 5 times (1000 - 200 per pass) at 10ms each, about 50ms, and stops early when
            // autoMode is cleared. An interrupt during the long sleep is swallowed. One during the
            // short sleep ends the loop.
            // So does a later startAutoPlay, whose run alone the handler obeys.
            while (autoMode && run == autoRun){

                long time = 1000;

                try {
                    // autoSecond is read on each pass, so setAutoSecond changes the next interval.
                    TimeUnit.SECONDS.sleep(autoSecond);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }

                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = run;
                autoHandler.sendMessage(msg);

                while (time > 0){
                    time -= 200;
                    Thread.sleep(10);
                    if(!autoMode){
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoMode(boolean auto){
        autoMode = auto;
        if(!auto){
            // Removes only the page-turn messages, unlike stopAutoPlay, which clears them all.
            autoHandler.removeMessages(0);
        }
    }

    public void setAutoSecond(int second){
        autoSecond = second;
    }

    public void setColor(String color){
        this.textColor = color;
        setTextColor(Color.parseColor(color));
    }

    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    public void setLines(String lines){
        Log.i(tag, "台词: " + lines);
        this.lines = lines;
    }

    public void setLinesList(List<String> linesList){
        // Keeps the given list itself, so later paginate or setMeasureLines calls clear and refill
        // the caller's list.
        this.linesList = linesList;
    }

    public void setMeasureLines(final String lines){
        this.lines = lines;
        linesList.clear();
        // Puts the whole text on one page, with newlines removed and full-width commas turned into
        // ASCII commas; any earlier pagination is discarded.
        String tempLines = lines.replace("\n", "");
        tempLines = tempLines.replace("，", ",");
        linesList.add(tempLines);
        setPage(0);
    }

    public void setPage(int page){
        // page must be a valid index of linesList, since List.get throws otherwise, so an empty
        // list fails even for page 0.
        Log.i(tag, "第" + (page + 1) + "页台词：" + linesList.get(page));
        setText(linesList.get(page));
    }

    public void setSize(int size){
        this.textSize = size;
        // TextView.setTextSize(float) treats the value as scaled pixels.
        setTextSize(size);
    }
}
