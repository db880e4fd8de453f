/*
 * Previews how a material picture lands on a source picture. It reads both file paths and a
 * placement rectangle from the starting intent, decodes both files and shows the material alone.
 * When the title is tapped, it scales the material to the given width and height and draws it over
 * the source at x, y.
 */
package com.quanevik.zaizai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.utils.BitmapUtils;
import com.umeng.message.PushAgent;

import java.io.File;

public class ActivityMaterial extends Activity {
    private ImageView imageView;
    private TextView title_text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        imageView = (ImageView)findViewById(R.id.materialimage);
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("制作");
        Intent intent = getIntent();
        String srcFile = intent.getStringExtra("srcFile");
        String materialFile = intent.getStringExtra("materialFile");
        // Missing placement extras default to 0.
        final int x = intent.getIntExtra("x",0);
        final int y = intent.getIntExtra("y",0);
        final int width = intent.getIntExtra("width",0);
        final int height = intent.getIntExtra("height",0);
        File material = new File(materialFile);
        File src = new File(srcFile);
        // Both files are decoded once here and held in finals that the click listener reads.
        final Bitmap materBitmap = BitmapFactory.decodeFile(material.getAbsolutePath());
        final Bitmap srcBitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        imageView.setImageBitmap(materBitmap);
        // The overlay is computed only when the title is tapped, not when the screen opens.
        title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bitmap = BitmapUtils.zoomBitmap(materBitmap, width, height);
                imageView.setImageBitmap(BitmapUtils.createBitmap(srcBitmap,bitmap,x,y));
            }
        });
    }
}
