/*
 * Builds a settings dialog that slides up from the bottom of the inscription board. Two tabs
 * switch between a playback-settings panel (font size, speed, start and page delays, font and
 * background colors, paging mode, AI voice and bluetooth switches) and a folder-and-script picker.
 * Seek bar moves, color and script picks and mode taps are scaled, checked and passed on to an
 * InscriptionSettingListener. The playing script is shared through the static
 * LineFragment.currentFolderIndex and lineSwitchIndexMap, and the auto-next and loop flags are
 * statics on InscriptionBoardActivity. Folders and scripts come from cached JSON read once in the
 * constructor, while applySettings loads the host's current values into the controls.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hjq.shape.view.ShapeButton;
import com.ralvifen.tele.ui.activity.AiVoiceInscriptionActivity;
import com.ralvifen.tele.ui.activity.BluetoothControlActivity;
import com.ralvifen.tele.ui.activity.LoginActivity;
import com.ralvifen.tele.ui.activity.InscriptionBoardActivity;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.ColorLibraryUtil;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import app.model.response.UserInfoConfig;
import app.home.fragment.LineFragment;
import app.ui.adapter.ColorAdapter2;
import app.ui.adapter.FolderLabelAdapter;
import app.ui.adapter.LinePlayListAdapter;
import speech.model.LineInfo;
import speech.model.RoleLine;
import speech.model.ScriptLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups the settings dialog builder with the listener interface it reports every change to.
 */
public final class InscriptionDialogs  {

    /**
     * 铭文板内的设置对话框
     */
    public static final class InscriptionSettingDialog extends Dialog2.Builder<InscriptionSettingDialog>
            implements TabLayout.OnTabSelectedListener , BaseAdapter.OnItemClickListener , SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, BaseAdapter.OnChildClickListener {

        /**
         * Progress is treated as 0–100 and mapped linearly onto font sizes 20–60 by scaleProgress,
         * so progress 50 means size 40.
         */
        public final SeekBar fontSizeSeekBar;
        /**
         * Shows the whole-number font size; onProgressChanged rewrites it only when a listener is
         * set.
         */
        public final AppCompatTextView fontSizeValueView;

        /**
         * 设置监听器
         */
        public InscriptionSettingListener listener;
        /**
         * Progress 0–100 maps onto speeds 1–10; applySettings writes speed*10, so speed 5 gives
         * progress 50, which reads back as 1 + 0.09*50 = 5.5 and is reported as 5.
         */
        public final SeekBar playSpeedSeekBar;

        /**
         * applySettings shows 1 here when it is given a speed of 0.
         */
        public final AppCompatTextView playSpeedValueView;
        /**
         * Holds whole seconds followed by a unit suffix, written both by applySettings and by
         * onProgressChanged.
         */
        public AppCompatTextView delayedPlaybackValueView;

        /**
         * Progress 0–100 maps onto 0–10 seconds of delay before playback starts, so progress 35
         * gives 3.5, reported as 3.
         */
        public final SeekBar delayedPlaybackSeekBar;
        /**
         * Uses the same 0–10 scale as delayedPlaybackSeekBar, but onProgressChanged reports
         * progress 0 as 1 second rather than 0.
         */
        public final SeekBar delayedTruePageSeekBar;

        public AppCompatTextView delayedTruePageValueView;

        /**
         * Clicks are told apart by comparing the RecyclerView passed to onItemClick against this
         * field and backgroundColorList.
         */
        public final RecyclerView fontColorList;
        // 背景色的列表
        public final RecyclerView backgroundColorList;
        // 字体颜色适配
        public final ColorAdapter2 fontColorAdapter;
        /**
         * Filled from the background color library; the clicked item is passed to
         * onBackgroundColorChanged as a string.
         */
        public final ColorAdapter2 backgroundColorAdapter;
        // 功能指引按钮
        public final AppCompatImageView functionGuideButton;
        /**
         * The selected state of these three buttons mirrors turnMode: auto page is 2, manual page
         * is 1, scroll is 0.
         */
        public final ShapeButton autoTurnPageButton;
        public final ShapeButton manualTurnPageButton;

        public final ShapeButton autoScrollButton;
        /**
         * Only one of this panel and lineSettingLayout is visible at a time; onTabSelected swaps
         * them.
         */
        public final LinearLayout lineSwitchingLayout;  /// 剧本切换/滚动剧本栏
        public final LinearLayout lineSettingLayout; /// 剧本设置栏
        public RecyclerView lineList; /// 剧本列表
        public LinePlayListAdapter lineAdapter; /// 剧本列表适配器
        /**
         * Outer index is the folder and inner list the scripts in it, parsed from cached JSON; it
         * stays null when the cache is empty, and loadLines then must not run.
         */
        public  List<List<ScriptLine>> lineBoxData; /// 剧本适配数据
        /**
         * -1 means no script has been picked in the folder on screen; it is reset when another
         * folder is chosen.
         */
        public int selectedLineIndex = -1;

        public RecyclerView folderLabelList; /// 文件夹标签列表
        public FolderLabelAdapter folderLabelAdapter; /// 文件夹标签适配器

        /**
         * Set only through setAiVoiceChecked or the static setAiVoiceOn; the mode-button gates
         * read the switch's checked state, not this flag.
         */
        public boolean aiVoiceOn = false;

        /**
         * Starts at the folder LineFragment reports as current; it moves when the user taps
         * another folder, and updatePlayingLine acts only while the two still match.
         */
        public int currentFolderIndex = LineFragment.currentFolderIndex;

        /**
         * Tracks which panel is showing so onTabSelected knows which way to swap.
         */
        public boolean  lineSwitchingShown =  false; //标记剧本切换栏当前是否已展示
        /**
         * 0 scroll, 1 manual page, 2 auto page; tapping the button of the mode already held does
         * nothing.
         */
        public int turnMode =0 ;
        /**
         * Set when applySettings receives -1; while true, every mode button shows a toast instead
         * of changing mode.
         */
        public boolean characterNotPaging =  false;  //是否为非翻页模式
        @SuppressLint("StaticFieldLeak")
        public  static  View  lastSelectedFolderView; //上次选中的文件夹
        public final AppCompatTextView aiUsingHelpView;  /// AI 语音提词使用帮助
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch aiVoicePromptSwitch;   /// AI 语音提词
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch nextLineAutoSwitch; /// 播放结束后自动切换到下一个剧本
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch loopPlaySwitch; /// 循环播放
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public  final  Switch bluetoothControlSwitch;  /// 蓝牙控制
        public final AppCompatTextView bluetoothUsingHelpView; /// 蓝牙使用帮助

        /**
         * Looks up both panels and their child views, registers this builder as listener for tabs,
         * seek bars, switches, lists and buttons, fills the color lists from ColorLibraryUtil and
         * restores folders and scripts from CacheToolsUtil.
         */
        public InscriptionSettingDialog(Context context) {
            super(context);
            // Must run before any findViewById below, which look up views in this layout.
            setContentView(R.layout.dialog_setting);
            setAnimStyle(app.library.base.action.AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            // 初始化分类的tab
            TabLayout tabLayout = findViewById(R.id.tabLayout_inscription_board_title);
            // The settings tab is added already selected, matching the settings panel that starts
            // visible.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.dialog_inscription_board_set),true);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.dialog_line_switching),false);
            // Set after both tabs are added, so selecting the first tab during setup does not
            // reach onTabSelected and swap the panels.
            tabLayout.setOnTabSelectedListener(this);

            // The setting controls below are looked up inside this panel, so it has to be assigned
            // first.
            lineSettingLayout = findViewById(R.id.include_line_setting);
            functionGuideButton = findViewById(R.id.iv_function_guide);
            autoTurnPageButton = findViewById(R.id.sbt_auto_turn_page);
            manualTurnPageButton = findViewById(R.id.sbt_manual_turn_page);
            autoScrollButton = findViewById(R.id.sbt_auto_scroll);
            // 初始化字体大小的seekbar
            fontSizeSeekBar = lineSettingLayout.findViewById(R.id.sb_size);
            fontSizeValueView = lineSettingLayout.findViewById(R.id.tv_font_size_value);
            fontSizeSeekBar.setOnSeekBarChangeListener(this);
            // 初始化播放语速的seekbar
            playSpeedSeekBar = lineSettingLayout.findViewById(R.id.sb_play_speed);
            playSpeedValueView = lineSettingLayout.findViewById(R.id.tv_play_speed_value);
            playSpeedSeekBar.setOnSeekBarChangeListener(this);
            // 初始化字体、背景颜色的列表
            fontColorList = lineSettingLayout.findViewById(R.id.rl_font_color_list);
            backgroundColorList = lineSettingLayout.findViewById(R.id.rl_background_color_list);

            // 延迟播放开始的时长
            delayedPlaybackSeekBar= lineSettingLayout.findViewById(R.id.sb_delayed_playback);
            delayedPlaybackValueView= lineSettingLayout.findViewById(R.id.tv_delayed_playback_value);
            delayedPlaybackSeekBar.setOnSeekBarChangeListener(this);

            // 初始化 延迟翻页
            delayedTruePageSeekBar= lineSettingLayout.findViewById(R.id.sb_delayed_true_page);
            delayedTruePageValueView= lineSettingLayout.findViewById(R.id.tv_delayed_true_page_value);
            delayedTruePageSeekBar.setOnSeekBarChangeListener(this);
            aiUsingHelpView = lineSettingLayout.findViewById(R.id.tv_ai_using_help);
            aiVoicePromptSwitch =lineSettingLayout.findViewById(R.id.switch_ai_voice_prompt);
            aiVoicePromptSwitch.setOnCheckedChangeListener(this);
            // Runs after the switch has toggled itself. With no token it unchecks the switch and
            // opens login; a logged-in non-VIP user gets a pay dialog and the switch is unchecked;
            // a logged-in VIP user gets a hint dialog and a permission request on every click,
            // whichever way the switch moved. Each setChecked here fires onCheckedChanged but not
            // this click listener again.
            aiVoicePromptSwitch.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())) {
                    if (UserInfoConfig.getInstance().getIsVip() == 1) {
                        Dialog2 dialog= new HintDialogs.HintDialog(getContext()).setMessage("权限使用说明: \n需要使用录音权限存储权限来实现语音识别功能")
                                .setDuration(180000).create();
                        dialog.show();
                        // The callback receives this builder and the hint dialog, so it can reach
                        // the switch and the listener through the static accessors.
                        XXPermissions.with(getActivity()).permission("android.permission.RECORD_AUDIO").permission(
                                        "android.permission.MANAGE_EXTERNAL_STORAGE").request(
                                        new AiVoicePermissionCallback(this, dialog));
                    } else {
                        new PayDialogs.PayDialog(getContext()).showAiDialog().show();
                        aiVoicePromptSwitch.setChecked(false);
                    }
                } else {
                    aiVoicePromptSwitch.setChecked(false);
                    ToastUtils.show(getString(R.string.please_login_account));
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("videoToLoginMark", 0);
                    // Uses the same extra and request code 100 as the manual-page login path, so
                    // the host activity's result handling covers both.
                    getActivity().startActivityForResult(intent,100);
                }
            });;
            bluetoothUsingHelpView = lineSettingLayout.findViewById(R.id.tv_bluetooth_control_using_help);
            bluetoothControlSwitch =lineSettingLayout.findViewById(R.id.switch_bluetooth_control);
            bluetoothControlSwitch.setOnCheckedChangeListener(this);
            /// 字体颜色
            fontColorAdapter = new ColorAdapter2(getActivity());
            fontColorAdapter.setOnItemClickListener(this);
            fontColorList.setAdapter(fontColorAdapter);

            // The color library is loaded once; colors are fixed for the life of the dialog.
            fontColorAdapter.setData(ColorLibraryUtil.getFontColorLibrary());

            /// 背景颜色
            backgroundColorAdapter = new ColorAdapter2(getActivity());
            backgroundColorAdapter.setOnItemClickListener(this);
            backgroundColorList.setAdapter(backgroundColorAdapter);

            backgroundColorAdapter.setData(ColorLibraryUtil.getBackgroundColorLibrary());

            lineSwitchingLayout = findViewById(R.id.include_line_switching);
            /// 文件夹标签列表
            folderLabelList = lineSwitchingLayout.findViewById(R.id.rl_folder_label_list);
            // 初始化适配器
            folderLabelAdapter = new FolderLabelAdapter(getContext());
            folderLabelAdapter.setOnItemClickListener(this);
            folderLabelList.setAdapter(folderLabelAdapter);
            // The cache holds folder names as a JSON array of strings; the TypeToken keeps the
            // List<String> type for Gson at runtime. When the entry is empty the folder list stays
            // empty.
            String folderName = CacheToolsUtil.getInstance().getString("folderName");
            if (!TextUtils.isEmpty(folderName)){
                java.lang.reflect.Type type =  new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
                List<String> folderNames = com.blankj.utilcode.util.GsonUtils.fromJson(folderName, type);
                folderLabelAdapter.setData( folderNames);
            }
            nextLineAutoSwitch = lineSwitchingLayout.findViewById(R.id.switch_next_line_automatically);
            // The two switches start from the static flags on InscriptionBoardActivity, not from
            // per-dialog state.
            nextLineAutoSwitch.setChecked(InscriptionBoardActivity.nextLineAutomatically);
            nextLineAutoSwitch.setOnCheckedChangeListener(this);
            loopPlaySwitch = lineSwitchingLayout.findViewById(R.id.switch_loop_play);
            loopPlaySwitch.setChecked(InscriptionBoardActivity.loopPlay);
            loopPlaySwitch.setOnCheckedChangeListener(this);
            // Click listeners run after the switch has toggled. The static flag is inverted and
            // the assignment's result decides the branch: turning auto-next on forces loop off,
            // and turning it off forces loop on, so after any click exactly one of the two flags
            // is true. setChecked on the other switch fires only its checked-change listener, so
            // the two click handlers never trigger each other.
            nextLineAutoSwitch.setOnClickListener(v -> {
                   if(InscriptionBoardActivity.nextLineAutomatically=!InscriptionBoardActivity.nextLineAutomatically){
                       loopPlaySwitch.setChecked(false);
                       InscriptionBoardActivity.loopPlay = false;
                   }else {
                       loopPlaySwitch.setChecked(true);
                       InscriptionBoardActivity.loopPlay = true;
                   }
                });
            // Mirror of the handler above: loop on turns auto-next off, loop off turns it on.
            loopPlaySwitch.setOnClickListener(v -> {
                if(InscriptionBoardActivity.loopPlay=!InscriptionBoardActivity.loopPlay){
                    nextLineAutoSwitch.setChecked(false);
                    InscriptionBoardActivity.nextLineAutomatically = false;
                }else {
                    nextLineAutoSwitch.setChecked(true);
                    InscriptionBoardActivity.nextLineAutomatically = true;
                }
            });
         lineList =lineSwitchingLayout.findViewById(R.id.rl_actorSLines_list);
            lineAdapter = new LinePlayListAdapter(getContext());
            lineAdapter.setOnItemClickListener(this);
            lineList.setAdapter(lineAdapter);
            /// 取出所有剧本信息列表 来分行显示 给列表
            String lineBoxStr= CacheToolsUtil.getInstance().getString("lineBoxData");
           if (!TextUtils.isEmpty(lineBoxStr)){
               java.lang.reflect.Type type =  new com.google.gson.reflect.TypeToken<List<List<ScriptLine >>>() {}.getType();
               lineBoxData = com.blankj.utilcode.util.GsonUtils.fromJson(lineBoxStr, type);
               loadLines(LineFragment.currentFolderIndex);
           }

            // Routes taps on these six views to onClick.
            setOnClickListener(aiUsingHelpView,
                    bluetoothUsingHelpView,
                    autoTurnPageButton,
                    manualTurnPageButton,
                    autoScrollButton,
                    functionGuideButton);


        }

        /**
         * Static accessor for aiVoiceOn; passing a null dialog throws NullPointerException.
         */
        public static boolean isAiVoiceOn(InscriptionSettingDialog dialog) {
            return dialog.aiVoiceOn;
        }

        /**
         * Static accessor for the listener, which may be null if setListener was never called.
         */
        public static InscriptionSettingListener getListener(InscriptionSettingDialog dialog) {
            return dialog.listener;
        }

        /**
         * Static accessor giving outside code the AI voice switch.
         */
        public static Switch getAiVoiceSwitch(InscriptionSettingDialog dialog) {
            return dialog.aiVoicePromptSwitch;
        }

        /**
         * Rebuilds the script list for folderId: each ScriptLine becomes a LineInfo, and the one
         * whose index lineSwitchIndexMap stores for this folder is marked as playing. With the map
         * holding {1→2}, folder 1 marks its third script and folder 0 marks none. Needs
         * lineBoxData non-null and folderId a valid index, otherwise get throws.
         */
        private  void loadLines(int folderId){
            List<LineInfo> lineInfoList = new ArrayList<>();
                  for (int j = 0; j < lineBoxData.get(folderId).size(); j++) {
                      LineInfo lineInfo = new LineInfo();
                      lineInfo.setLineTitle(lineBoxData.get(folderId).get(j).getLineTitle());
                      lineInfo.setLineData(lineBoxData.get(folderId).get(j).getLineData());
                      if ( LineFragment.lineSwitchIndexMap.get(folderId)!=null){
                          lineInfo.setPlay( j ==LineFragment.lineSwitchIndexMap.get(folderId) );
                      }else {
                          lineInfo.setPlay(false);
                      }
                      lineInfo.setMark(lineBoxData.get(folderId).get(j).getMark());
                      /// 还需要把人物台词列表给剧本列表
                      if (lineInfo.getMark()!=0){
                          lineInfo.setRoleList( lineBoxData.get(folderId).get(j).getRoleList());
                          lineInfo.setCharacterLinesList(lineBoxData.get(folderId).get(j).getCharacterLinesList());
                      }
                      lineInfoList.add(lineInfo);
                  }
            // Replaces the adapter's whole data set, so any play mark set earlier in the list is
            // dropped.
            lineAdapter.setData(lineInfoList);
        }

        /**
         * Unlike a user tap, this bypasses the login, VIP and permission checks in the switch's
         * click listener and also keeps aiVoiceOn in step.
         */
        public void setAiVoiceChecked(boolean isChecked) {
            aiVoicePromptSwitch.setChecked(isChecked);
            aiVoiceOn = isChecked;
        }

        /**
         * 更新正在播放的台词
         * @param lineIndex 改变后的台词下标
         */
        public void updatePlayingLine(int lineIndex) {

            // The list on screen may belong to a folder the user is browsing; marking by index
            // there would flag a script from the wrong folder, so nothing changes until the
            // playing folder is shown again.
            if (currentFolderIndex == LineFragment.currentFolderIndex ) {
                List<LineInfo> lineInfoList = lineAdapter.getData();
                // An index past the end of the list is ignored.
                if (lineIndex < lineAdapter.getCount()){
                    LineInfo realLineInfo =  lineAdapter.getItem(lineIndex);
                    // Compares by reference, so exactly the chosen item ends up marked as playing
                    // and all others are cleared.
                    for (int i = 0; i < lineInfoList.size() ; i++                     ) {
                        lineInfoList.get(i).setPlay(lineInfoList.get(i)==realLineInfo);
                    }
                    lineAdapter.notifyDataSetChanged();
                }

            }
        }
        /**
         * 显示剧本
         * @param folderIndex 要显示的文件夹下标
         */
        public InscriptionSettingDialog showLines(int folderIndex){
            // Only reloads the list; currentFolderIndex and selectedLineIndex are left as they
            // were.
            loadLines(folderIndex);
            return this;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (button == aiVoicePromptSwitch || button == bluetoothControlSwitch){
            }else {
            }

        }

        @Override
        public void onClick(View view) {
              // Both help links open their activity and close the dialog.
              if (view == aiUsingHelpView){
                  startActivity(new Intent(getContext(), AiVoiceInscriptionActivity.class));
                  dismiss();
              }else if (view == bluetoothUsingHelpView){
                  startActivity(new Intent(getContext(), BluetoothControlActivity.class));
                  dismiss();
              }else if (view ==autoTurnPageButton){
                  // 触发自动翻页模式
                 if (!aiVoicePromptSwitch.isChecked()) {
                     if (!characterNotPaging){
                         if (   turnMode !=2){
                             autoTurnPageButton.setSelected(true);
                             manualTurnPageButton.setSelected(false);
                             autoScrollButton.setSelected(false);
                             turnMode=2;
                             if (listener != null){
                                 listener.onPageModeChanged(getDialog(),turnMode);
                             }
                         }
                     }else {
                         ToastUtils.show(getString(R.string.inscription_character_not_paging));
                     }
                 }  else {
                     ToastUtils.show(getString(R.string.inscription_exit_ai));

                 }

              }else if (view ==manualTurnPageButton){
                  // 触发手动翻页模式
                  if (TextUtils.isEmpty(UserInfoConfig.getInstance().getToken())){
                      ToastUtils.show(getString(R.string.please_login_account));
                      Intent intent = new Intent(getContext(), LoginActivity.class);
                      intent.putExtra("videoToLoginMark",0);
                      getActivity().startActivityForResult(intent,100);
                      return;
                  }  /** 判断是否VIP**/
                 if (UserInfoConfig.getInstance().getIsVip()!=1){
                     new PayDialogs.PayDialog(getContext()).showManualDialog().show();
                    return;
                }
                  if (!aiVoicePromptSwitch.isChecked()) {
                      if (!characterNotPaging){
                          if (turnMode !=1){
                              autoTurnPageButton.setSelected(false);
                              manualTurnPageButton.setSelected(true);
                              autoScrollButton.setSelected(false);
                              turnMode=1;
                              if (listener != null){
                                  listener.onPageModeChanged(getDialog(),turnMode);
                              }
                          }
                       }else {
                          ToastUtils.show(getString(R.string.inscription_character_not_paging));
                      }
                  }  else {
                      ToastUtils.show(getString(R.string.inscription_exit_ai));

                  }

              }else if (view ==autoScrollButton){
                  // 触发滚动模式
                  if (!aiVoicePromptSwitch.isChecked()) {
                      if (!characterNotPaging){
                          if (   turnMode !=0){
                              autoTurnPageButton.setSelected(false);
                              manualTurnPageButton.setSelected(false);
                              autoScrollButton.setSelected(true);
                              turnMode=0;
                              if (listener != null){
                                  listener.onPageModeChanged(getDialog(),turnMode);
                              }

                          }
                      }else {
                          ToastUtils.show(getString(R.string.inscription_character_not_paging));
                      }
                  }  else {
                      ToastUtils.show(getString(R.string.inscription_exit_ai));

                  }

              }
              else if (view == functionGuideButton) {
                  // The dialog stays open; closing it, if needed, is up to the listener.
                  if (listener != null) {
                      listener.onFunctionGuideClicked(getDialog());
                  }
              }
        }
        /**
         * Sets the flag without touching the switch and returns the value it was given.
         */
        public static boolean setAiVoiceOn(InscriptionSettingDialog dialog, boolean aiVoiceOn) {
            dialog.aiVoiceOn = aiVoiceOn;
            return aiVoiceOn;
        }
        /**
         * 设置监听器
         */
        public InscriptionSettingDialog setListener(InscriptionSettingListener listener) {
            // Most callbacks check for a null listener, and the value labels are updated only
            // inside those checks, so with no listener the seek bars move but their labels stay
            // still.
            this.listener = listener;
            return this;
        }


        /**
         * 设置默认设置
         */
        public void applySettings(int fontSize,int playSpeed,int delayedPlayback, int delayedTruePage,int pageMode) {
            // Inverse of scaleProgress for 20–60: size 32 gives round(12/40*100) = 30. setProgress
            // fires onProgressChanged, which reports back to any listener already set. A size of 0
            // gives progress -50, which SeekBar clamps to 0, and the label is left unchanged.
            fontSizeSeekBar.setProgress((int) Math.round((((double) (fontSize - 20) / (double) (60 - 20)) * 100)));
            if (fontSize!=0){
                // Each label is written after its setProgress call, so the text set here replaces
                // whatever onProgressChanged wrote.
                fontSizeValueView.setText(fontSize + "");
            }
            playSpeedSeekBar.setProgress(playSpeed*10);
            if  (playSpeed != 0 ){
                playSpeedValueView.setText( playSpeed +"");
            }else {
                // A speed of 0 gives progress 0, which maps to speed 1, so the label shows 1.
                playSpeedValueView.setText( 1+"");
            }
            delayedPlaybackSeekBar.setProgress(delayedPlayback*10);
            delayedPlaybackValueView.setText(delayedPlayback + "秒");
            delayedTruePageSeekBar.setProgress(delayedTruePage*10);

            delayedTruePageValueView.setText(delayedTruePage + "秒");
            // pageMode 0, 1 and 2 match turnMode; any value other than these and -1 leaves the
            // buttons and flags as they were.
            if (pageMode==0) { // 滚动模式
                autoScrollButton.setSelected(true);
                manualTurnPageButton.setSelected(false);
                autoTurnPageButton.setSelected(false);
                turnMode=0;
                characterNotPaging = false;
            }else if (pageMode==1){     //手动翻页模式
                autoScrollButton.setSelected(false);
                manualTurnPageButton.setSelected(true);
                autoTurnPageButton.setSelected(false);
                turnMode=1;
                characterNotPaging = false;
            }else if (pageMode==2){ //自动翻页模式
                autoScrollButton.setSelected(false);
                manualTurnPageButton.setSelected(false);
                autoTurnPageButton.setSelected(true);
                turnMode=2;
                characterNotPaging = false;
            }else if (pageMode==-1){//非翻页模式
                characterNotPaging = true;
                autoScrollButton.setSelected(true);
                manualTurnPageButton.setSelected(false);
                autoTurnPageButton.setSelected(false);
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
            // Handles drags and programmatic setProgress calls alike, since fromUser is not
            // checked. Each value comes from the bar's current progress and is truncated to an int
            // before display and reporting.
            if (seekBar == fontSizeSeekBar) {
                // 获取字体大小
                float fontSize = scaleProgress(20, 60, fontSizeSeekBar.getProgress());
                if (listener != null) {
                    fontSizeValueView.setText((int) fontSize + "");
                   listener.onFontSizeChanged((int) fontSize);
                }
            } else if (seekBar == playSpeedSeekBar) {
                // 获取播放语速
                float value = scaleProgress(1, 10, playSpeedSeekBar.getProgress());
                if (listener != null) {
                    playSpeedValueView.setText( (int) value  + "");
                    listener.onPlaySpeedChanged(getDialog(), (int) value );
                }

            }else if (seekBar == delayedPlaybackSeekBar) {
                // 延迟播放时长
                float value = scaleProgress(0, 10, delayedPlaybackSeekBar.getProgress());
                if (listener != null) {
                    delayedPlaybackValueView.setText((int)value + "" + "秒");
                    listener.onDelayedPlaybackChanged(getDialog(), (int) value);
                }
            }else if (seekBar == delayedTruePageSeekBar) {
                // 延迟翻页时长
                float value = scaleProgress(0, 10, delayedTruePageSeekBar.getProgress());
                if (listener != null) {
                    // Progress 0 gives 0, which is reported and shown as 1 second.
                    value = value<=0? 1:value;
                    delayedTruePageValueView.setText((int)value + "" + "秒");
                    listener.onDelayedPageChanged(getDialog(), (int) value);
                }
            }
        }
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The four lists share this handler; the RecyclerView reference tells which one was
            // tapped.
            if (recyclerView == fontColorList) {
                if (listener != null) {
                    listener.onFontColorChanged(getDialog(), fontColorAdapter.getItem(position));
                }
            } else if (recyclerView == backgroundColorList) {
                if (listener != null) {
                    listener.onBackgroundColorChanged(getDialog(), backgroundColorAdapter.getItem(position));
                }
            }else if (recyclerView==folderLabelList){
            // Moves the highlight from the previously picked folder to this one, then loads its
            // scripts. LineFragment's state is left alone until a script in the new folder is
            // picked.
            if (lastSelectedFolderView!=null){
                lastSelectedFolderView.setSelected(false);
            }
            itemView.setSelected(true);
            lastSelectedFolderView = itemView;
                // 加载那个剧本了
                loadLines(position);
                // Set after loadLines; clearing selectedLineIndex means tapping any script here
                // counts as a new pick.
                currentFolderIndex = position;
                selectedLineIndex = -1;
            } else if (recyclerView == lineList){
               // Tapping the already picked script skips re-marking and the shared-state update,
               // but still reaches onLineSelected below.
               if (position!=selectedLineIndex){
                   List<LineInfo> lineInfoList = lineAdapter.getData();
                   LineInfo realLineInfo =  lineAdapter.getItem(position);
                   for (int i = 0; i < lineInfoList.size() ; i++                     ) {
                       lineInfoList.get(i).setPlay(lineInfoList.get(i)==realLineInfo);
                   }
                   lineAdapter.notifyDataSetChanged();
                   // This unbraced if covers only the if/else that follows, so the shared-state
                   // update after it runs even with no listener.
                   if ( listener!=null)
                   if (realLineInfo.getMark()==0){
                       listener.onLineItemChanged(getDialog(),realLineInfo,false);
                   }else {
                       listener.onCharacterLinesChanged(getDialog(),realLineInfo.getCharacterLinesList(),true);
                   }
                    // Makes the dialog's folder the current one, empties the map and stores one
                    // entry from that folder to the picked index, which loadLines and later
                    // dialogs use to mark the playing script.
                    LineFragment.currentFolderIndex =  currentFolderIndex ;
                    for (Map.Entry<Integer, Integer> entry : LineFragment.lineSwitchIndexMap.entrySet()) {
                        LineFragment.lineSwitchIndexMap.remove(entry.getKey());
                    }
                    LineFragment.lineSwitchIndexMap.put(LineFragment.currentFolderIndex,position);
               }
              // Recorded even when unchanged, so the next tap on the same script is treated as a
              // repeat.
              selectedLineIndex =  position;

                if ( listener!=null) {
                    listener.onLineSelected(getDialog(),position);
                }
                Log.i("onItemClick"," "+selectedLineIndex);
            }
        }
        @Override
        public void onChildClick(RecyclerView recyclerView, View view, int position) {

        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Ignores which tab was chosen and just swaps panels; with two tabs every selection is
            // a change of tab, so the swap keeps them in step.
            if ( lineSettingLayout.getVisibility()==View.VISIBLE&&!lineSwitchingShown) {
                lineSettingLayout.setVisibility(View.GONE);
                lineSwitchingLayout.setVisibility(View.VISIBLE);
                lineSwitchingShown = true;
            } else {
                lineSwitchingLayout.setVisibility(View.GONE);
                lineSettingLayout.setVisibility(View.VISIBLE);
                lineSwitchingShown = false;
            }
        }

        /**
         * Left empty, so tapping the tab that is already selected keeps the current panel.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // SeekBar 开始拖动时回调
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // SeekBar 停止拖动时回调
        }

        /**
         * Maps progress 0–100 linearly onto min..max: min 0, max 10 and progress 35 give 3.5.
         * Progress outside 0–100 would give values outside the range.
         */
        private float scaleProgress(float min, float max, int progress) {
            return min + ((max - min) / 100) * progress;
        }
    }

    /**
     * Every method has an empty default body, so a host implements only the events it needs.
     * onLineSelected takes a plain Dialog and onFontSizeChanged takes no dialog, unlike the
     * others.
     */
    public interface InscriptionSettingListener {
        /**
         * 点击功能指引按钮监听器
         *
         * @param dialog 对话框
         */
        default void onFunctionGuideClicked(Dialog2 dialog) {
        }

        /**
         * 翻页模式修改监听器
         *
         * @param dialog         对话框
         * @param playbackMode 模式：0 滚动，1 手动翻页，2 自动翻页
         */
        default void onPageModeChanged(Dialog2 dialog, int playbackMode) {
        }
        /**
         * 延迟播放时长修改监听器
         * @param dialog 对话框
         * @param seconds 秒数
         */
        default void onDelayedPlaybackChanged(Dialog2 dialog, int seconds) {
        }
       /**
         * 延迟翻页时长修改监听器
         * @param dialog 对话框
         * @param seconds 秒数
         */
        default void onDelayedPageChanged(Dialog2 dialog, int seconds) {
        }

       /**
         *点击指定剧本
         */
        default void onLineSelected(Dialog dialog, int lineIndex) {

        }
        /**
         * 选择指定lineInfo
         */

        default void onLineItemChanged(Dialog2 dialog, LineInfo lineInfo, boolean isCharacterLines) {
        }
        /**
         * 选择指定台词
         */

        default  void onCharacterLinesChanged(Dialog2 dialog, List<RoleLine> lineInfoList, boolean isCharacterLines){
        }
        /**
         * 字体颜色修改监听器
         */
        default  void onFontColorChanged(Dialog2 dialog, String fontColor){
        }
        /**
         * 背景颜色修改监听器
         */

        default  void onBackgroundColorChanged(Dialog2 dialog, String backgroundColor){
        }

        /**
         * 字体大小修改监听器
         *
         * @param fontSize 字体大小
         */
        default void onFontSizeChanged(int fontSize) {
        }
        /**
         * 播放语速修改监听器
         *
         * @param playSpeed 播放语速
         */
        default void onPlaySpeedChanged(Dialog2 dialog, int playSpeed) {
        }
        /**
         * 语音提词切换监听器
         *
         * @param dialog          对话框
         * @param aiVoiceCheck 是否语音提词
         */
        default void onAiVoiceToggled(Dialog2 dialog, boolean aiVoiceCheck) {
        }
        /**
         * 自动切换到下一个剧本的开关
         */
        default void onSwitchToggled( boolean switchCheck) {
        }

        /**
         * 循环播放的开关
         */
        default void onLoopToggled( boolean loopCheck) {
        }

    }
}
