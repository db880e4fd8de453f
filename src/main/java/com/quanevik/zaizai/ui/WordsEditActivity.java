package com.quanevik.zaizai.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.adapter.FrameListAdapter;
import com.quanevik.zaizai.adapter.RoleAdapter;
import com.quanevik.zaizai.adapter.WordsAdapter;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.bean.MyFavoriteBean;
import com.quanevik.zaizai.bean.WordsBean;
import com.quanevik.zaizai.bean.WordsContentListBean;
import com.quanevik.zaizai.bean.WordsSubmitBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.net.HttpRequest;
import com.quanevik.zaizai.util.FileUtils;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.widget.RoundImageView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsEditActivity extends BaseWordsActivity {

    FrameLayout suggestionContainer;
    EditText wordInput;
    TextView addWordButton;
    private ImageView favoriteToggle;
    ListView favoriteList;
    RecyclerView roleList;
    private RoundImageView coverImage;
    private RoleAdapter roleAdapter;
    FrameListAdapter frameListAdapter;

    private Context context = this;
    String[] roleIds = null;
    String currentRoleId = "";
    ArrayList<MyFavoriteBean> favorites = new ArrayList<>();
    boolean isLoading = false;
    boolean hasUnsavedChanges = false;
    private boolean isDraftMode = false;
    long initialTime = 0;
    int wordsId = -1; //台词ID

    @Override
    protected void loadFrame(int frameIndex) {
        showFrame(frameIndex);
        super.loadFrame(frameIndex);
    }

    @Override
    public void onWordsItemSelected(final WordsContentListBean wordsContentListBean) {

        final String[] items = {"编辑", "删除", "复制"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        hasUnsavedChanges = true;
                        wordInput.setText(wordsContentListBean.content);
                        break;
                    case 1:
                        hasUnsavedChanges = true;
                        contentList.remove(wordsContentListBean);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        UiUtils.copyToClipboard(WordsEditActivity.this, wordsContentListBean.content);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onFrameChanged(int position) {
        super.onFrameChanged(position);
        if(hasUnsavedChanges && contentList.size() > 0) {
            saveDraft();
        }
        hasUnsavedChanges = false;
        isDraftMode = false;
        invalidateOptionsMenu();

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        addWordButton.setOnClickListener(this);
        favoriteToggle.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                wordInput.setText(favorites.get(position).content);
            }
        });

        favoriteList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(totalItemCount != 0 && firstVisibleItem+visibleItemCount == totalItemCount && !isLoading && favorites.size() >= 20) {
                    isLoading = true;
                    loadFavorites();
                }
            }

        });

        wordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleList.getVisibility() == View.VISIBLE) {
                    roleList.setVisibility(View.GONE);
                }
                if (favoriteList.getVisibility() == View.VISIBLE) {
                    favoriteList.setVisibility(View.GONE);
                }
                if (suggestionContainer.getVisibility() == View.VISIBLE) {
                    suggestionContainer.setVisibility(View.GONE);
                }
            }
        });
        wordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() != 0) {
                    hasUnsavedChanges = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if(hasUnsavedChanges && contentList.size() > 0) {
            saveDraft();
            super.onBackPressed();
        } else if(initialTime != 0) {
            Intent intent = new Intent();
            intent.putExtra("initial_time", initialTime);
            intent.putExtra("transFramePos", currentPosition);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()) {
            case R.id.text_add:
                hasUnsavedChanges = true;
                WordsContentListBean wordsContentList = new WordsContentListBean();
                wordsContentList.role_id = currentRoleId;
                wordsContentList.content = wordInput.getText().toString();
                if(lastPosition == -1 || lastPosition >= contentList.size()) {
                    contentList.add(wordsContentList);
                } else {
                    contentList.set(lastPosition, wordsContentList);
                    lastPosition = -1;
                }
                adapter.notifyDataSetChanged();
                wordInput.setText("");
                suggestionContainer.setVisibility(View.GONE);
                favoriteList.setVisibility(View.GONE);
                roleList.setVisibility(View.GONE);
                break;
            case R.id.image_fav:
                if (favorites.size() == 0) {
                    UiUtils.showToast(this, "您还没有收藏台词");
                } else {
                    UiUtils.hideKeyboard(this, wordInput);
                    if (roleList.getVisibility() == View.VISIBLE) {
                        roleList.setVisibility(View.GONE);
                    }
                    if (favoriteList.getVisibility() == View.GONE) {
                        suggestionContainer.setVisibility(View.VISIBLE);
                        favoriteList.setVisibility(View.VISIBLE);
                    } else {
                        suggestionContainer.setVisibility(View.GONE);
                        favoriteList.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.image_cover:
                UiUtils.hideKeyboard(this, wordInput);
                if(favoriteList.getVisibility() == View.VISIBLE) {
                    favoriteList.setVisibility(View.GONE);
                }
                if(roleList.getVisibility() == View.GONE) {
                    suggestionContainer.setVisibility(View.VISIBLE);
                    roleList.setVisibility(View.VISIBLE);
                } else {
                    suggestionContainer.setVisibility(View.GONE);
                    roleList.setVisibility(View.GONE);
                }
                break;
            case R.id.text_edit:
                popupWindow.dismiss();
                WordsContentListBean tempContentEdit = (WordsContentListBean) view.getTag();
                wordInput.setText(tempContentEdit.content);
                break;
            case R.id.text_delete:
                hasUnsavedChanges = true;
                popupWindow.dismiss();
                WordsContentListBean tempContentDelete = (WordsContentListBean) view.getTag();
                contentList.remove(tempContentDelete);
                adapter.notifyDataSetChanged();
                break;
            case R.id.text_copy:
                popupWindow.dismiss();
                WordsContentListBean tempContentCopy = (WordsContentListBean) view.getTag();
                UiUtils.copyToClipboard(this, tempContentCopy.content);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_edit);
        PushAgent.getInstance(this).onAppStart();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wordsUserId = String.valueOf(MyApplication.sUserId);
        createUserName = MyApplication.sUserInfo.nick_name;

        View headerView = getLayoutInflater().inflate(R.layout.item_picture, favoriteList, false);
        pictureView = (NetworkImageView) headerView.findViewById(R.id.img_picture);
        prevButton = (ImageView) headerView.findViewById(R.id.btn_prev);
        nextButton = (ImageView) headerView.findViewById(R.id.btn_next);
        pageIndicator = (TextView) headerView.findViewById(R.id.text_pager);

        listView = (ListView) findViewById(R.id.list_article);
        listView.addHeaderView(headerView);
        suggestionContainer = (FrameLayout) findViewById(R.id.frame_suggestion);
        wordInput = (EditText) findViewById(R.id.edit_word);
        addWordButton = (TextView) findViewById(R.id.text_add);
        favoriteToggle = (ImageView) findViewById(R.id.image_fav);
        favoriteList = (ListView) findViewById(R.id.list_fav);
        coverImage = (RoundImageView) findViewById(R.id.image_cover);
        roleList = (RecyclerView) findViewById(R.id.list_role);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roleList.setLayoutManager(layoutManager);
        roleList.setHasFixedSize(true);

        adapter = new WordsAdapter(this, contentList);
        listView.setAdapter(adapter);

        setupListeners();
        loadFrame(currentPosition);
        loadFavorites();
        updateNavButtons();
        setupShareSdk();
    }

    private void showFrame(int frameIndex) {
        String roleIdList = DataCache.frameList.get(frameIndex).roleid_list;
        roleIds = null; currentRoleId = "";

        if(!TextUtils.isEmpty(roleIdList)) {
            roleIds = roleIdList.split(",");
            currentRoleId = roleIds[0];
        }
        loadRoleThumb();

        roleAdapter = new RoleAdapter(this, roleIds);
        this.roleList.setAdapter(roleAdapter);
        roleAdapter.setOnRoleSelectListener(new onSelectRole());
    }

    class onSelectRole implements RoleAdapter.OnRoleSelectListener {

        @Override
        public void onRoleSelected(int position) {
            currentRoleId = roleIds[position];

            loadRoleThumb();
        }
    }

    final String getDraftKey(int frameIndex) {
        String key = "";
        try {
            key = wordsUserId + "_" + scriptId + "_" + DataCache.frameList.get(frameIndex).script_frame_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    final void loadRoleThumb() {
        if (MainTabsActivity.roleMap != null && MainTabsActivity.roleMap.containsKey(currentRoleId)) {
            CacheManager.getInstance().getNetworkImage(MainTabsActivity.roleMap.get(currentRoleId).thumb_picture_url, coverImage, R.drawable.placeholder_battle_list);
        }
    }

    final void saveDraft() {
        String key = getDraftKey(currentPosition);
        String value = "亲，存储了第" + (currentPosition+1) + "帧的台词草稿";
        if(!TextUtils.isEmpty(key)) {
            FileUtils.saveString(this, "net_cache", key, buildContentJson());
            UiUtils.showToast(this, value);
        }
    }

    private String buildContentJson() {
        JSONArray contentJsonArray = new JSONArray();
        int size = contentList.size();
        for (int i = 0; i < size; i++) {
            WordsContentListBean bean =  contentList.get(i);
            try {
                JSONObject contentJson = new JSONObject();
                contentJson.put("content", bean.content);
                contentJson.put("role_id", bean.role_id);
                contentJsonArray.put(contentJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contentJsonArray.toString();
    }

    private void switchMode() {
        ArrayList<WordsContentListBean> draftList = loadDraft();

        if (!isDraftMode) {
            if (draftList.size() == 0) {
                UiUtils.showToast(this, "没有草稿");
            }
            if (hasUnsavedChanges) {
                UiUtils.showDialog(this, "",
                        "亲，您修改了台词，要覆盖原有草稿吗？",
                        "放弃", "覆盖", new OverwriteWithCacheListener(draftList), new DiscardDraftListener());

            } else {
                contentList.clear();
                contentList.addAll(draftList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (hasUnsavedChanges && contentList.size() > 0 && draftList != null && draftList.size() > 0) {
                UiUtils.showDialog(this, "", "亲，您修改了草稿，要覆盖保存吗？",
                        "放弃", "覆盖", new OverwriteDraftListener(), new CancelOverwriteListener());
            } else {
                loadServerWords();
            }
        }
    }

    private ArrayList<WordsContentListBean> loadDraft() {
        ArrayList<WordsContentListBean> draftList = new ArrayList<>();
        String savedData = FileUtils.readString(this, "net_cache", getDraftKey(currentPosition));

        if (!TextUtils.isEmpty(savedData)) {
            try {
                JSONArray jsonArray = new JSONArray(savedData);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    WordsContentListBean bean = new WordsContentListBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bean.content = jsonObject.getString("content");
                    bean.role_id = jsonObject.getString("role_id");
                    draftList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return draftList;
    }

    class OverwriteDraftListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            saveDraft();
            hasUnsavedChanges = false;
            loadServerWords();
        }
    }

    class OverwriteWithCacheListener implements DialogInterface.OnClickListener {

        private ArrayList<WordsContentListBean> draftList;

        public OverwriteWithCacheListener(ArrayList<WordsContentListBean> draftList) {
            this.draftList = draftList;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            contentList.clear();
            contentList.addAll(draftList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    class CancelOverwriteListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class DiscardDraftListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    final void loadServerWords() {
        ArrayList<WordsContentListBean> serverWordsList;
        if (currentWords != null && currentWords.content_list != null) {
            serverWordsList = currentWords.content_list;
        } else {
            UiUtils.showToast(WordsEditActivity.this, "您还没有编写台词");
            serverWordsList = new ArrayList<>();
        }
        contentList.clear();
        contentList.addAll(serverWordsList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void loadFavorites() {
        state++;

        showLoading();

        StringBuilder url = new StringBuilder();
        url.append("https://wap.app.example/app/index.php?r=")
                .append("user/favoritelist&favorite_type=5")
                .append("&count=").append(20)
                .append("&page_index=").append(state)
                .append("&user_id=").append(MyApplication.sUserId);

        MyApplication.startRequest(this, new HttpRequest(context, WordsEditActivity.class.getName(), Request.Method.GET, url.toString(), MyFavoriteBean.class, new FavoritesResponseListener(), new ErrorCallback(this)));
    }

    class FavoritesResponseListener implements Response.Listener<MyFavoriteBean> {

        @Override
        public void onResponse(MyFavoriteBean response) {
            isLoading = false;

            if (response.data != null && response.data.favorites != null) favorites.addAll(response.data.favorites);

            hideLoading(listView);

            frameListAdapter = new FrameListAdapter(WordsEditActivity.this, favorites, MainTabsActivity.roleMap);

            favoriteList.setAdapter(frameListAdapter);
        }
    }

    final void deleteWords() {
        showLoading();

        int wordsId;
        if(currentWords != null) {
            wordsId = currentWords.id;
        } else {
            wordsId = this.wordsId;
        }

        StringBuilder url = new StringBuilder();
        url.append("https://wap.app.example/app/index.php?r=")
                .append("filmfarm/deletescriptframewords&words_id=").append(wordsId)
                .append("&user_id=").append(MyApplication.sUserId);

        MyApplication.startRequest(this, new HttpRequest(context, WordsEditActivity.class.getName(), Request.Method.GET, url.toString(), BaseBean.class, new DeleteResponseListener(), new ErrorCallback(this)));
    }

    class DeleteResponseListener implements Response.Listener<BaseBean> {

        @Override
        public void onResponse(BaseBean response) {

            hideLoading(listView);

            switch (response.feedback_code) {
                case 100:
                    UiUtils.showToast(WordsEditActivity.this, response.message);

                    if (currentWords != null) {
                        currentWords.content_list = null;
                    }
                    loadServerWords();
                    break;
                case 101:
                    UiUtils.showToast(WordsEditActivity.this, response.message);
                    break;
                case 102:
                    UiUtils.showToast(WordsEditActivity.this, response.message);
                    break;
            }
        }
    }

    private void submitWords() {

        if(contentList.size() > 0) {
            if (isDraftMode && currentWords != null && currentWords.content_list != null) {
                //草稿状态下并且服务器存在台词
                UiUtils.showDialog(this, "",
                        "此次提交将覆盖原台词内容，确认吗？",
                        "取消", "提交", new SubmitConfirmListener(), new SubmitCancelListener());
            } else {
                uploadWords();
            }
        } else {
            UiUtils.showToast(WordsEditActivity.this, "亲，台词空了，没法提交呀！");
        }
    }

    class SubmitConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            uploadWords();
        }
    }

    class SubmitCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    final void uploadWords() {
        StringBuilder contentParam = new StringBuilder();
        int size = contentList.size();
        for (int i = 0; i < size; i++) {
            WordsContentListBean bean = contentList.get(i);

            String content = bean.content;
            try {
                content = URLEncoder.encode(bean.content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // entries are separated by \u0004, role id and content by \u0003
            if(i != 0) {
                contentParam.append("\u0004");
            }
            contentParam.append(bean.role_id).append("\u0003").append(content);
        }

        showLoading();

        StringBuilder url = new StringBuilder();
        url.append("https://wap.app.example/app/index.php?r=")
                .append("filmfarm/scriptframewords&script_frame_id=").append(DataCache.frameList.get(currentPosition).script_frame_id)
                .append("&content=").append(contentParam)
                .append("&user_id=").append(MyApplication.sUserId);

        MyApplication.startRequest(this, new HttpRequest(context, WordsEditActivity.class.getName(), Request.Method.GET, url.toString(), WordsSubmitBean.class, new SubmitResponseListener(), new ErrorCallback(this)));
    }

    class SubmitResponseListener implements Response.Listener<WordsSubmitBean> {

        @Override
        public void onResponse(WordsSubmitBean response) {

            hideLoading(listView);

            switch (response.feedback_code) {
                case 100:
                    wordsId = response.data.words_id;
                    initialTime = response.data.initial_time;
                    if (currentWords == null) currentWords = new WordsBean();
                    currentWords.id = wordsId;
                    currentWords.content_list = new ArrayList<>(contentList);
                    invalidateOptionsMenu();

                    hasUnsavedChanges = false;

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    UiUtils.showToast(WordsEditActivity.this, response.message);

                    if (response.data.reward_list != null) {
                        showRewardPrompts(response.data.reward_list);
                    }
                    break;
                case 101:
                    UiUtils.showToast(WordsEditActivity.this, response.message);
                    break;
                case 102:
                    UiUtils.showToast(WordsEditActivity.this, response.message);
                    break;
            }
        }
    }

    private void showRewardPrompts(ArrayList<WordsSubmitBean> rewardPrompts) {
        StringBuilder rewardPrompt = new StringBuilder();
        int length = rewardPrompts.size();
        for(int i = 0; i < length; i++) {
            String singleRewardPrompt = rewardPrompts.get(i).reward_result_prompt;
            if(!TextUtils.isEmpty(singleRewardPrompt)) {
                rewardPrompt.append(singleRewardPrompt);
            }
            if(i < length-1) {
                rewardPrompt.append("\n");
            }
        }
        UiUtils.showToast(WordsEditActivity.this, rewardPrompt.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_words, menu);
        MenuItem item = menu.findItem(R.id.item_mode);
        if(isDraftMode) {
            item.setTitle("网络");
        } else {
            item.setTitle("草稿");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.item_switch:
                submitWords();
                break;
            case R.id.item_mode:
                switchMode();
                isDraftMode = !isDraftMode;
                invalidateOptionsMenu();
                break;
            case R.id.item_delete:
                if (contentList.size() != 0) {
                    UiUtils.showDialog(this, "",
                            "亲，确认要删除这段台词么？",
                            "取消", "确定", new DeleteAllConfirmListener(), new DeleteAllCancelListener());
                } else {
                    UiUtils.showToast(this, "没有内容可以删除");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which){
            if(currentWords == null) {
                contentList.clear();
                adapter.notifyDataSetChanged();
            } else {
                deleteWords();
            }
        }
    }

    class DeleteAllCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

}
