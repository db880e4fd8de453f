/*
 * Shows the play guide; its start button opens ActivityMain with the _id extra this screen
 * received, and then finishes so that back from ActivityMain skips the guide.
 */
package com.quanevik.zaizai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevik.zaizai.R;

/**
 * The first-time "how to play" guide (MyApplication.startActivity opens it once); its button goes
 * on to ActivityMain with the same group _id.
 */
public class PlayLeadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_lead);
        // Read once and declared final so the click listener can capture it.
        final int _id = getIntent().getExtras().getInt("_id");
        findViewById(R.id.lead_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayLeadActivity.this, ActivityMain.class);
                Bundle bundle = new Bundle();
                bundle.putInt("_id", _id);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }
}
