/*
 * Shows an about screen: after enabling the push agent it binds the title, version and website
 * views and fills the version label from the installed package's version name. It routes taps so
 * that the website row opens the in-app web page activity with a link under "link_url" and the
 * back control finishes the screen. InitView must run before the title and version text are set,
 * because those fields stay null until it looks the views up.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.umeng.message.PushAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private LinearLayout website_ll;
    private TextView version_tv;
    private PackageManager manager;
    private PackageInfo info = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_zaizai);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        InitView();
        title_tv.setText("关于在在");
        manager = getPackageManager();

        try{
            // Flag 0 asks for basic package data only; if the lookup throws, the trace is printed
            // and the version label keeps whatever text the layout gives it.
            info = manager.getPackageInfo(getPackageName(),0);
            version_tv.setText("版本号："+"V"+info.versionName);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    private void InitView(){
        title_tv = (TextView)findViewById(R.id.title_text);
        website_ll = (LinearLayout)findViewById(R.id.about_website_ll);
        version_tv = (TextView)findViewById(R.id.version_tv);
        findViewById(R.id.title_back).setOnClickListener(this);
        // The back control and the website row share this activity as listener, so onClick tells
        // them apart by view id.
        website_ll.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_website_ll:
                Intent intent = new Intent();
                intent.setClass(this, AnnouceWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link_url", "http://m.videoapp.example");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

}
