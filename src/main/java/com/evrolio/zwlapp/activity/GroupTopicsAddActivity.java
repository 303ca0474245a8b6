/*
 * Composes a new topic for one group: a title, text and up to five voice recordings, then posts
 * them to the topic-add URL. Each finished recording from the VoiceRecorder goes into voices and
 * gets a RemoveableVoiceView appended to the voice container, so list position and child position
 * match. Deleting a voice asks for confirmation, removes it and renumbers the remaining views.
 * Submitting checks the inputs, builds numbered voice and duration fields and, on success, offers
 * to open the new topic's detail page.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.bean.GroupTopics;
import com.evrolio.zwlapp.ui.removeablevoice.RemoveableVoiceView;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.DialogUtil;
import com.velvivio.android.view.voice.VoiceRecorder;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_group_topics_add)
public class GroupTopicsAddActivity extends BaseActivity {
    @ViewInject(R.id.group_topics_add_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.group_topics_add_voices)
    private LinearLayout group_topics_add_voices;
    @ViewInject(R.id.group_topics_add_title)
    private EditText group_topics_add_title;
    @ViewInject(R.id.group_topics_add_content)
    private EditText group_topics_add_content;

    private VoiceRecorder voiceRecorder;
    /**
     * Kept parallel to the children of group_topics_add_voices: entry i is the recording shown by
     * child i.
     */
    private List<Content> voices = new ArrayList<>();
    private Long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(toolbar);
        // The group id comes from the launching intent and is sent as groupId when the topic is
        // posted.
        groupId = UiUtil.getExtraId(this);
        initView();
    }

    private void initView(){
        voiceRecorder = new VoiceRecorder(this, new VoiceRecorder.Listener() {
            @Override
            public void textSubmit(String text) {
                // Typed text is not used here; submitting it only stops the recorder.
                voiceRecorder.stop();//停止
            }

            @Override
            public void recordFinish(String url, Integer time) {
                addVoice(new Content(time, url));
            }
        }, VoiceRecorder.MODE_DEFAULT);

        requiresAudioPermission();
    }

    /**
     * Example: with three voices, removing index 1 leaves two, and the loop renumbers the views to
     * 0 and 1 so later deletions address the right entries.
     */
    private void removeVoice(int index){
        if (index >= 0 && index < voices.size()){
            voices.remove(index);
        }
        group_topics_add_voices.removeViewAt(index);
        for (int i=0;i<group_topics_add_voices.getChildCount();i++){
            RemoveableVoiceView rv = (RemoveableVoiceView) group_topics_add_voices.getChildAt(i);
            rv.setIndex(i);
        }
    }

    private void addVoice(Content voice){
        // Five is the cap: a sixth recording is dropped with a toast, and the recording that
        // reaches five triggers a different toast after it is added.
        if (voices.size() >= 5){
            UiUtil.showToast(this,"暂只支持五个语音");
        } else {
            voices.add(voice);
            RemoveableVoiceView removeableVoiceView = new RemoveableVoiceView(this);
            // The view's index is the new entry's list position, which is size minus one right
            // after the add.
            removeableVoiceView.setVoice(voice.getShow_voiceUrl(),voice.getVoiceDuration(),voices.size() - 1);
            removeableVoiceView.setOnDeleteListener(new RemoveableVoiceView.OnDeleteListener() {
                @Override
                public void onDelete(RemoveableVoiceView view, final int index) {
                    // index is 0-based; the prompt shows it 1-based, so index 0 reads as voice
                    // 1.
                    DialogUtil.showConfirmDialog(GroupTopicsAddActivity.this,
                            null,
                            "确定删除第"+(index+1)+"个语音？",
                            new DialogUtil.OnConfirmListener() {
                      @Override
                      public void doSomething_ChickOK() {
                          removeVoice(index);
                      }
                  });

                }
            });
            group_topics_add_voices.addView(removeableVoiceView);
            if (voices.size() == 5){
                UiUtil.showToast(this,"最多只能发五个语音");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem add = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "发布");
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu.FIRST is the id given to the publish item in onCreateOptionsMenu.
        if (item.getItemId() == Menu.FIRST){
            submit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**发布*/
    private void submit(){
        String title = group_topics_add_title.getText().toString();
        String content = group_topics_add_content.getText().toString();
        // A title is required; the text may be empty only when at least one voice is attached.
        if (StringUtil.isEmpty(title)){
            UiUtil.showToast(this,"请输入主题");
        } else if( StringUtil.isEmpty(content) && voices.size() == 0){
            UiUtil.showToast(this,"请说点什么");
        } else {
            Map<String,Object> params = new HashMap<>();
            params.put("groupId",groupId);
            params.put("title",title);
            params.put("content",content);
            if (voices.size() > 0){
                // Fields are numbered from 1: two voices give voice1, duration1, voice2 and
                // duration2, each voice sent as a File built from its stored path.
                for (int i=0;i<voices.size();i++){
                    params.put("voice"+(i+1),new File(voices.get(i).getShow_voiceUrl()));
                    params.put("duration"+(i+1),voices.get(i).getVoiceDuration());
                }
            }
            HttpUtil.send(this, HttpUtil.URL_TOPICS_ADD, params, new HttpCallback() {
                @Override
                public void success(String info) {
                    // The response body is parsed as the created topic so that its id can open the
                    // detail page.
                    final GroupTopics topic = ServiceResult.GSON_DT.fromJson(info, GroupTopics.class);
                    UiUtil.showDialog(GroupTopicsAddActivity.this, "发帖成功", new UiUtil.DialogCallback() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void ok() {
                            UiUtil.toGroupTopicsDetail(GroupTopicsAddActivity.this, topic.getId());
                        }
                    });
                }
            },true);
        }

    }

}
