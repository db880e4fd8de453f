/*
 * Lists stored system messages, with a back arrow in the action bar. onCreate fills the list from
 * MessageStore and wires row clicks and a long-press menu; onResume rereads the store and sets a
 * new adapter so that returning to the screen shows current messages.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.MyMsgAdapter;
import com.quanevik.zaizai.bean.MyMsgBean;
import com.quanevik.zaizai.c.MessageStore;
import com.quanevik.zaizai.ui.BaseActivity;

import java.util.ArrayList;

public class SystemMsgActivity extends BaseActivity {
    private ListView listView;
    MessageStore messageStore;
    /**
     * Holds this activity; it is passed to the store and to each adapter.
     */
    private Context context = this;
    private MyMsgAdapter adapter;
    ArrayList<MyMsgBean> messages = new ArrayList<MyMsgBean>();

    private void setItemClickListener() {
        listView.setOnItemClickListener(new SystemMsgItemClickListener(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        //这里是长按列表出现的函数
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // Id 1 is the single entry added in onCreateContextMenu; position is the long-pressed
        // row's index.
        switch (menuItem.getItemId()) {
            case 1:

                int position = menuInfo.position;


        }
        // Returning true marks any selection as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.lv);
        messageStore = new MessageStore(context);
        messages = messageStore.getMessages();
        adapter = new MyMsgAdapter(context, messages);
        listView.setAdapter(adapter);
        // Needed so a long press calls onCreateContextMenu.
        registerForContextMenu(listView);
        setItemClickListener();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 1 is what onContextItemSelected switches on.
        menu.add(0, 1, 0, "删除");
    }

    @Override
    public void onResume() {
        //这是为了每次消息列表更新的时候都显示最新的消息
        super.onResume();
        // Relies on messageStore set in onCreate, which runs before onResume.
        messages = messageStore.getMessages();
        adapter = new MyMsgAdapter(context, messages);
        listView.setAdapter(adapter);
    }

}
