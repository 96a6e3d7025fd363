/*
 * Builds a bottom settings sheet for the floating window, with two tabs toggled by
 * inscriptionButton and lineSwitchButton. The line-setting tab maps four 0–100 seek bars through
 * scaleProgress onto font size, play speed, background transparency and delay, offers a font
 * colour list, and reports each change to SettingsListener. The line-switching tab loads folder
 * names and per-folder script lines from cached JSON and shows one folder at a time through
 * populateLines. It records the played line in LineFragment's static currentFolderIndex and
 * lineSwitchIndexMap, while its two switches write auto-next and loop flags into FloatingService
 * or FloatingLandService statics. Call setListener before the user moves a slider, because value
 * labels only update while a listener is set.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.shape.view.ShapeButton;
import com.ralvifen.tele.ui.activity.BluetoothControlActivity;
import com.ralvifen.tele.ui.service.FloatingLandService;
import com.ralvifen.tele.ui.service.FloatingService;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.ColorLibraryUtil;
import com.ralvifen.tele.utils.FloatingBackgroundColorUtil;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import app.library.base.action.AnimAction;
import com.app.common.annotation.ClickTrack;
import app.ui.adapter.ColorAdapter2;
import app.ui.adapter.FolderTagAdapter;
import app.ui.adapter.LinePlayListAdapter;
import speech.model.LineInfo;
import speech.model.RoleLine;
import speech.model.ScriptLine;
import app.home.fragment.LineFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FloatingWindowSettings {

    /**
     * Every callback has a no-op default, so callers override only the ones they need.
     */
    public interface SettingsListener {
        default void onBackgroundChanged(Dialog2 dialog, int alpha, String color) {}
        //背景颜色变化

        default void onPlaySpeedChanged(Dialog2 dialog, int speed) {}
        //内容播放速度变化

        default void onFontSizeChanged(int progress){}
        //字体大小变化

        default void onFontColorChanged(Dialog2 dialog,String color){}
        //字体颜色变化

        default void onLineSelected(Dialog2 dialog, LineInfo lineInfo, boolean mark){}
        //台词选择

        default void onLinesSelected(Dialog2 dialog, List<RoleLine> characterLinesList, boolean mark){}
        //多人对戏台词选择

        default void onPlayChanged(Dialog2 dialog, boolean play){}
        //播放状态改变

        default void onFolderSelected(Dialog2 dialog, int position){ }

        /**
         * Receives whole seconds from 0 to 10, the same number that is shown with the 秒 label.
         */
        default void onDelayedPlaybackChanged(Dialog2 dialog, int progress){}

    }

    /**
     * Implements the click, seek bar and adapter listeners itself and routes each event by
     * comparing the source view or RecyclerView with its fields.
     */
    public static final class SettingsDialog extends Dialog2.Builder<SettingsDialog>
            implements  View.OnClickListener,
            SeekBar.OnSeekBarChangeListener, BaseAdapter.OnItemClickListener , BaseAdapter.OnChildClickListener {
        /**
         * Kept for building the explicit Intent to BluetoothControlActivity in onClick.
         */
        public final Context context;

        public final ShapeButton inscriptionButton;
        public final ShapeButton lineSwitchButton;
        public final LinearLayout lineSettingLayout;
        public final LinearLayout lineSwitchingLayout;
        /**
         * Each of the four seek bars is read as 0–100 progress and mapped by scaleProgress in
         * onProgressChanged.
         */
        public final SeekBar fontSizeSeekBar;
        public final SeekBar playSpeedSeekBar;
        public final SeekBar transparencySeekBar;
        public final SeekBar delayedPlaybackSeekBar;
        public final AppCompatTextView  playSpeedValueText;
        public AppCompatTextView  fontSizeValueText;
        public AppCompatTextView  transparencyValueText;
        public AppCompatTextView  delayedPlaybackValueText;
        /**
         * Text link inside the setting layout that opens BluetoothControlActivity.
         */
        public final AppCompatTextView bluetoothHelpText;


        public final RecyclerView fontColorList;
        public final ColorAdapter2 fontColorAdapter;
        //回调接口
        public SettingsListener listener;

        public Gson gson;
        //转化json

        public RecyclerView lineList;
        /**
         * Holds the LineInfo rows built by populateLines; their play flags decide which row shows
         * the play marker.
         */
        public LinePlayListAdapter lineAdapter;
        /**
         * Line position last tapped or restored from lineSwitchIndexMap. -1 means none, so the
         * next tap on any row counts as a new selection.
         */
        public int lastPlayPosition = -1;
        //记录戏单点击的posi

        //行单
        public List<List<ScriptLine>> lineBoxData;


        //文件夹
        public RecyclerView folderList;
        /**
         * Folder names as strings; a tapped folder's position is used directly as the index into
         * lineBoxData.
         */
        public FolderTagAdapter folderAdapter;
        /**
         * Static, so the highlighted folder tag carries over between dialog instances; onItemClick
         * clears its selected state before it selects a new tag.
         */
        @SuppressLint("StaticFieldLeak")
        public static View selectedFolderView=null;
        /**
         * Captured from LineFragment when the builder is created and changed on folder taps.
         * updateLinePlay compares it with the live index to tell whether this dialog shows the
         * playing folder.
         */
        public int currentFolderPosition = LineFragment.currentFolderIndex ;
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch nextLineSwitch;
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch loopPlaySwitch;
        public SettingsDialog(Context context) {
            super(context);

            this.context = context;

            setContentView(R.layout.dialog_floating_window_settings);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            inscriptionButton = findViewById(R.id.sbt_inscription_board_set);
            lineSwitchButton = findViewById(R.id.sbt_line_switching);


            lineSettingLayout = findViewById(R.id.include_floating_window_line_setting);
            //text
            fontSizeSeekBar = lineSettingLayout.findViewById(R.id.sb_size);
            fontSizeValueText = lineSettingLayout.findViewById(R.id.tv_font_size_value);
            fontSizeSeekBar.setOnSeekBarChangeListener(this);

            playSpeedSeekBar = lineSettingLayout.findViewById(R.id.sb_play_speed);
            playSpeedValueText = lineSettingLayout.findViewById(R.id.tv_play_speed_value);
            playSpeedSeekBar.setOnSeekBarChangeListener(this);



            fontColorList = lineSettingLayout.findViewById(R.id.rl_font_color_list);
            // The colour list uses the application context and is filled from ColorLibraryUtil's
            // font colour set. A tapped entry is reported as its string value.
            fontColorAdapter = new ColorAdapter2(context.getApplicationContext());
            fontColorAdapter.setOnItemClickListener(this);
            fontColorList.setAdapter(fontColorAdapter);
            fontColorAdapter.setData(ColorLibraryUtil.getFontColorLibrary());

            //background
            transparencySeekBar = lineSettingLayout.findViewById(R.id.sb_background_transparency);
            transparencyValueText = lineSettingLayout.findViewById(R.id.tv_background_transparency_value);
            transparencySeekBar.setOnSeekBarChangeListener(this);

            delayedPlaybackSeekBar = lineSettingLayout.findViewById(R.id.sb_delayed_playback);
            delayedPlaybackValueText = lineSettingLayout.findViewById(R.id.tv_delayed_playback_value);
            delayedPlaybackSeekBar.setOnSeekBarChangeListener(this);

            bluetoothHelpText = lineSettingLayout.findViewById(R.id.tv_bluetooth_control_using_help);

            lineSwitchingLayout = findViewById(R.id.include_floating_window_line_switching);

            // Marks the setting tab as active, matching the line-setting layout that starts in
            // use.
            inscriptionButton.setSelected(true);

            folderList = lineSwitchingLayout.findViewById(R.id.rl_folder_label_list);
            folderAdapter = new FolderTagAdapter(getContext());
            folderAdapter.setOnItemClickListener(this);
            folderList.setAdapter(folderAdapter);


            //取出保存的Folder
            String jsonStringFolder = CacheToolsUtil.getInstance().getString("folderName");
            // Folder names are cached as a JSON string list under "folderName"; with nothing
            // cached, the folder list stays empty.
            if(!TextUtils.isEmpty(jsonStringFolder)) {
                //接受Json
                List<String> folderNames = GsonUtils.fromJson(jsonStringFolder, new TypeToken< List<String> >(){}.getType());

                folderAdapter.setData(folderNames);

            }
            //取出lineboxdate
            lineList= lineSwitchingLayout.findViewById(R.id.rl_actorSLines_list);
            lineAdapter=new LinePlayListAdapter(getContext());
            lineAdapter.setOnItemClickListener(this);
            // Taps on a row's play-flag image go to onChildClick, separately from whole-row taps,
            // which onItemClick handles.
            lineAdapter.setOnChildClickListener(R.id.img_select_play_flag,this);
            lineList.setAdapter(lineAdapter);
            // The outer list cached under "lineBoxData" is indexed by folder position, and each
            // inner list holds that folder's lines. With nothing cached, lineBoxData stays null
            // and no lines are shown.
            String jsonString = CacheToolsUtil.getInstance().getString("lineBoxData");
            if (!TextUtils.isEmpty(jsonString)) {
                //jsonString转对象
                 lineBoxData = GsonUtils.fromJson(jsonString,
                        new TypeToken<List<List<ScriptLine>>>() {
                        }.getType());
                //行单列表转变成行列表
                populateLines(LineFragment.currentFolderIndex);



            }
            //自动播放全局开关
            nextLineSwitch = lineSwitchingLayout.findViewById(R.id.switch_next_line_automatically);
            // nextLineSwitch starts from FloatingService.nextLineAutomatically, while loopPlaySwitch
            // always starts checked, whichever service is running.
            nextLineSwitch.setChecked(FloatingService.nextLineAutomatically);
            //循环播放全局开关
            loopPlaySwitch = lineSwitchingLayout.findViewById(R.id.switch_loop_play);
            loopPlaySwitch.setChecked(true);
            // The flags live on FloatingLandService if it is running, otherwise on
            // FloatingService. Each tap flips auto-next and sets loop to the opposite value, so
            // after a tap exactly one of the two modes is on and the loop switch is checked to
            // match.
            nextLineSwitch.setOnClickListener(v -> {
                if (!ServiceUtils.isServiceRunning(FloatingLandService.class)) {

                    FloatingService.nextLineAutomatically = !FloatingService.nextLineAutomatically;
                    if (FloatingService.nextLineAutomatically) {

                        loopPlaySwitch.setChecked(false);
                        FloatingService.loopPlay = false;
                    } else {
                        loopPlaySwitch.setChecked(true);
                        FloatingService.loopPlay = true;
                    }

                } else {
                    FloatingLandService.nextLineAutomatically = !FloatingLandService.nextLineAutomatically;
                    if (FloatingLandService.nextLineAutomatically) {
                        loopPlaySwitch.setChecked(false);
                        FloatingLandService.loopPlay = false;
                    } else {
                        loopPlaySwitch.setChecked(true);
                        FloatingLandService.loopPlay = true;
                    }
                }

            });
            // Mirror of the auto-next handler: flipping loop play forces auto-next to the opposite
            // value, keeping the two modes exclusive on the same running service.
            loopPlaySwitch.setOnClickListener(v -> {
                if (!ServiceUtils.isServiceRunning(FloatingLandService.class)) {
                    FloatingService.loopPlay = !FloatingService.loopPlay;
                    if (FloatingService.loopPlay) {
                        nextLineSwitch.setChecked(false);
                        FloatingService.nextLineAutomatically = false;
                    } else {
                        nextLineSwitch.setChecked(true);
                        FloatingService.nextLineAutomatically = true;
                    }
                } else {
                    FloatingLandService.loopPlay = !FloatingLandService.loopPlay;
                    if (FloatingLandService.loopPlay) {
                        nextLineSwitch.setChecked(false);
                        FloatingLandService.nextLineAutomatically = false;
                    } else {
                        nextLineSwitch.setChecked(true);
                        FloatingLandService.nextLineAutomatically = true;
                    }
                }
            });

            // The two tab buttons and the help link share onClick; the seek bars, lists and
            // switches were wired above.
            setOnClickListener(inscriptionButton, lineSwitchButton,bluetoothHelpText);
        }
        //进度条变化
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each branch maps the 0–100 progress into its own range and truncates it to int for
            // both the label and the callback. It skips both when no listener is set. Any
            // exception, for example from the colour lookup, is logged and that change is dropped.
            try {
                if (seekBar == fontSizeSeekBar) {
                    // Range 20 to 60: progress 75 gives 20 + 0.4 × 75 = 50.
                    float newSize = scaleProgress(20f, 60f, fontSizeSeekBar.getProgress());
                    if (listener != null) {
                        fontSizeValueText.setText(String.valueOf( (int)newSize));
                        listener.onFontSizeChanged((int) newSize);
                    }
                } else if (seekBar == playSpeedSeekBar) {
                    // Range 1 to 10 in steps of 0.09: progress 50 gives 5.5, which is shown and
                    // sent as 5.
                    float newSpeed = scaleProgress(1f, 10f, playSpeedSeekBar.getProgress());
                    if (listener != null) {
                        playSpeedValueText.setText(String.valueOf( (int)newSpeed));
                        listener.onPlaySpeedChanged(getDialog(), (int) newSpeed);

                    }
                } else if (seekBar == transparencySeekBar) {
                    // Progress 50 gives 55, which picks colour 55/10 - 1 = 4 of the ten (10% to
                    // 100%).
                    float newAmount = scaleProgress(10f, 100f, transparencySeekBar.getProgress());
                    if (listener != null) {
                        transparencyValueText.setText(String.valueOf( (int)newAmount));
                        listener.onBackgroundChanged(getDialog(), (int) newAmount,
                                FloatingBackgroundColorUtil.getBackgroundColorValue((int) newAmount/10 - 1));
                    }
                } else if (seekBar == delayedPlaybackSeekBar) {
                    // Range 0 to 10 seconds: progress 35 gives 3.5, which is sent as 3.
                    float newProgress = scaleProgress(0f, 10f, delayedPlaybackSeekBar.getProgress());
                    if (listener != null) {
                        delayedPlaybackValueText.setText(String.valueOf( (int)newProgress)+"秒");
                        listener.onDelayedPlaybackChanged(getDialog(), (int) newProgress);
                    }
                }
            } catch (Exception e) {
                Log.e("onProgressChanged", "拖动条数值异常");
            }

        }

        @Override
        public void onClick(View v) {
            // Choosing a tab swaps which of the two included layouts is visible and keeps exactly
            // one tab button selected.
            if (v == inscriptionButton) {

                inscriptionButton.setSelected(true);
                lineSwitchButton.setSelected(false);
                lineSettingLayout.setVisibility(View.VISIBLE);
                lineSwitchingLayout.setVisibility(View.GONE);
            }else if(v==bluetoothHelpText){
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context; the
                // other flag keeps the help screen out of the recents list.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.setClass(context, BluetoothControlActivity.class);

                startActivity(intent);

            } else if (v == lineSwitchButton) {

                inscriptionButton.setSelected(false);
                lineSwitchButton.setSelected(true);
                lineSettingLayout.setVisibility(View.GONE);
                lineSwitchingLayout.setVisibility(View.VISIBLE);

            }
        }
        //点击回调
        @ClickTrack
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Passes the colour string at the tapped position straight to the listener.
            if (recyclerView == fontColorList) {
                if (listener != null) {
                    listener.onFontColorChanged(getDialog(), fontColorAdapter.getItem(position));
                }

            } else if (recyclerView == folderList) {
                //此Tag没有选中时，点击后会被标记为选中状态
                if (selectedFolderView != null) selectedFolderView.setSelected(false);
                // Keeps one folder tag highlighted: the previously stored view is cleared, then
                // this one is selected and stored.
                itemView.setSelected(true);
                selectedFolderView = itemView;
                // Rebuilding the lines can restore lastPlayPosition from lineSwitchIndexMap, but
                // the reset that follows overrides it. currentFolderPosition becomes the live
                // folder only once a line in it is tapped.
                populateLines(position);
                currentFolderPosition = position;
                //记录上次点击的戏单父类Position
                lastPlayPosition=-1;
            } else if (recyclerView == lineList) {
                Log.i("onItemClick", " before lastPosition = " + lastPlayPosition);
                //刷新播放状态
                if (position != lastPlayPosition) {
                    // A tap on a new row moves the single play flag to that row, matched by
                    // identity, and redraws the list. A mark of 0 goes to onLineSelected with
                    // false; any other mark goes to onLinesSelected with the row's character lines
                    // and true.
                    List<LineInfo> lineInfos = lineAdapter.getData();
                    LineInfo lineInfo = lineAdapter.getItem(position);
                    for (int i = 0; i < lineInfos.size(); i++) {
                        LineInfo item = lineInfos.get(i);
                        item.setPlay(item == lineInfo);
                    }
                    lineAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        if (lineInfo.getMark() == 0) {
                            listener.onLineSelected(getDialog(), lineInfo, false);
                        } else {
                            listener.onLinesSelected(getDialog(), lineInfo.getCharacterLinesList(), true);
                        }
                    }
                    //将点击后的父类Index保存在map的键
                    LineFragment.currentFolderIndex = currentFolderPosition;
                    // The map is emptied and then given a single entry for this folder and line,
                    // which populateLines later reads to restore the play marker.
                    Set<Map.Entry<Integer, Integer>> entrySet = LineFragment.lineSwitchIndexMap.entrySet();
                    for (Map.Entry<Integer, Integer> entry : entrySet) {
                        LineFragment.lineSwitchIndexMap.remove(entry.getKey());
                    }
                    //存入新的folder 以及子类的position
                    LineFragment.lineSwitchIndexMap.put(LineFragment.currentFolderIndex, position);



                }
                // Recorded even for repeat taps. onFolderSelected fires for every row tap, new or
                // repeated, and receives the line position rather than a folder index.
                lastPlayPosition = position;

                if (listener != null) {
                    listener.onFolderSelected(getDialog(), position);
                }
            }
        }


        public SettingsDialog setListener(SettingsListener listener) {
            this.listener = listener;
            return this;
        }
        /**
         * Linear map of 0–100 progress onto [min, max]; for example, min 0, max 10 and progress 30
         * give 3.
         */
        private float scaleProgress(float min, float max, int progress) {
            return min + (max - min) / 100f * progress;
        }

        // SeekBar.OnSeekBarChangeListener 接口实现
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        /**
         * Copies folderIndex's ScriptLine entries into new LineInfo rows and replaces the adapter
         * data. If lineSwitchIndexMap holds a saved line for this folder, only that row is flagged
         * as playing and lastPlayPosition is set to it; otherwise no row plays. Role lists and
         * character lines are copied only for rows whose mark is not 0. folderIndex must be a
         * valid index into lineBoxData.
         */
        private void populateLines(int folderIndex) {
            List<LineInfo> filteredLineData = new ArrayList<>();
            for (int i = 0; i < lineBoxData.get(folderIndex).size(); i++) {
                LineInfo lineInfo = new LineInfo();
                lineInfo.setLineTitle(lineBoxData.get(folderIndex).get(i).getLineTitle());
                lineInfo.setLineData(lineBoxData.get(folderIndex).get(i).getLineData());
                //是否显示绿色播放键
                if  ( LineFragment.lineSwitchIndexMap.get(folderIndex) != null) {
                    lineInfo.setPlay(i== LineFragment.lineSwitchIndexMap.get(folderIndex));
                    // 孩子的位置设置成之前的孩子
                   lastPlayPosition = LineFragment.lineSwitchIndexMap.get(folderIndex);
                } else lineInfo.setPlay(false);
                lineInfo.setMark(lineBoxData.get(folderIndex).get(i).getMark());
                if (lineInfo.getMark() != 0) {
                    lineInfo.setRoleList(lineBoxData.get(folderIndex).get(i).getRoleList());
                    lineInfo.setCharacterLinesList(lineBoxData.get(folderIndex).get(i).getCharacterLinesList());
                }
                filteredLineData.add(lineInfo);
            }
            lineAdapter.setData(filteredLineData);
        }
        /**
         * Inverse of scaleProgress, e.g. font 40 gives (40-20)/40*100 = 50 (41 gives 53, rounded up so
         * that it reads back as 41), speed 5 gives 50,
         * delay 3 gives 30. setProgress fires onProgressChanged when the value changes, so a set
         * listener also receives these values. Font 0 leaves its label unchanged; speed 0 shows 1,
         * the bottom of the speed range.
         */
        public void updateProgress(int font,int speed,int delayedTime){
            fontSizeSeekBar.setProgress((int) Math.ceil((font-20.0)/40.0*100));
            if(font!=0){
                fontSizeValueText.setText(font+"");
            }
            playSpeedSeekBar.setProgress(speed*10);
            if(speed!=0){
                playSpeedValueText.setText(speed+"");
            } else {
                playSpeedValueText.setText(1+"");
            }
            delayedPlaybackSeekBar.setProgress(delayedTime*10);
            delayedPlaybackValueText.setText(delayedTime+"秒");
        }
        /**
         * Moves the play marker to linePosition only if the folder this dialog shows is the live
         * LineFragment.currentFolderIndex. Positions at or past the row count are ignored, and
         * lastPlayPosition is not changed.
         */
        public void updateLinePlay(int linePosition){
            if (currentFolderPosition== LineFragment.currentFolderIndex){
            List<LineInfo> list=lineAdapter.getData();
            if(linePosition<lineAdapter.getCount()) {
                LineInfo lineInfo = lineAdapter.getItem(linePosition);
                for (int i = 0; i < list.size(); i++) {
                    LineInfo item = list.get(i);
                    item.setPlay(item == lineInfo);
                }
                lineAdapter.notifyDataSetChanged();
            }}
        }
        //点击孩子
        @Override
        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
            childView.getId();
        }
    }
}
