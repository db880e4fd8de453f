/*
 * Loads a group of materials for the id in the starting intent, downloads each picture into a
 * per-group folder on external storage, lists them, and lets the user edit single items through a
 * camera screen. It then renders captioned, watermarked copies and opens a preview. Control runs
 * from requestData to MaterialDownloadTask, whose onPostExecute builds the adapter. The adapter's
 * callbacks and onActivityResult update the shared static materialsBeans list, which
 * MaterialFinishTask reads when the right title control is tapped. The folder is created from the
 * response and deleted by both the back control and the back key.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.adapter.MaterialAdapter;
import com.quanevik.zaizai.bean.MaterialBean;
import com.quanevik.zaizai.bean.MaterialsBean;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.BitmapUtils;
import com.quanevik.zaizai.utils.FileTools;
import com.quanevik.zaizai.volley.JsonStrRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends BaseActivity implements View.OnClickListener {

    private ListView materialList;
    private ImageView title_back;
    private TextView title_text,title_right;
    private int category_id;
    private int _id;
    /**
     * Static, so it outlives one instance of the screen; onCreate clears it so a new screen does
     * not start with the previous group's items. The download task, the delete and camera
     * callbacks and the result handler all edit this same list.
     */
    public  static List<MaterialsBean> materialsBeans = new ArrayList<MaterialsBean>();
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private MaterialAdapter materialAdapter;
    /**
     * Group folder, set only when a 200 response with a non-null list arrives; both tasks and the
     * camera paths are built under it.
     */
    private File file = null;
    private int RESULT_REQUEST_CODE = 1;
    /**
     * Index of the item sent to the camera screen, kept so onActivityResult knows which bean gets
     * the finished image.
     */
    private int image_position = 0;
    private String material_name;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getApplication().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        title_back = (ImageView)findViewById(R.id.title_back);
        title_text = (TextView)findViewById(R.id.title_text);
        title_right = (TextView)findViewById(R.id.title_right);
        materialList = (ListView)findViewById(R.id.material_list);

        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        Intent intent = getIntent();
        // Assumes the starting intent carries extras with an int "_id"; it names both the group to
        // request and the folder to use.
        _id = intent.getExtras().getInt("_id");
        materialsBeans.clear();
        requestData();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                // Deletes the same folder requestData created, with its downloads, camera output
                // and temp renderings, before leaving.
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MyApplication.getApplication().getPackageName()+"/"+_id;
                FileTools.deleteAllFile(filePath);
                finish();
                break;
            case R.id.title_right:
                // Needs the directory set when the list response arrives.
                if (file == null || materialsBeans.isEmpty()) break;
                showProgressDialog("努力制作中，请稍候。。。");
                MaterialFinishTask materialFinishTask = new MaterialFinishTask(file);
                // The argument is not read by doInBackground; the task works from materialsBeans
                // and the folder passed in.
                materialFinishTask.execute("1");
                break;
        }
    }

    private void requestData(){
        showProgressDialog();
        StringBuilder url = new StringBuilder();
        // The group id goes in the query; the response body is parsed into a MaterialsBean by the
        // request class.
        url.append("https://wap.videoapp.example:666").append("/play/material-list?groupId=").append(_id);
        JsonStrRequest<MaterialsBean> request = new JsonStrRequest<MaterialsBean>(Request.Method.GET, url.toString(), MaterialsBean.class, new Response.Listener<MaterialsBean>() {
            @Override
            public void onResponse(MaterialsBean response) {
                // Code 200 with a list starts the download, and that task closes the progress
                // dialog. A 200 with no list, code 1 and any other code each close the dialog
                // here, because no task will close it later. Code 1 shows a tip, and other codes
                // show resultDesc.
                if (200 == response.code) {
                    List<MaterialsBean> materials = response.data.materialList;
                    category_id = response.data.category_id;
                    if (materials != null) {
                        title_text.setText(response.data.name);
                        material_name = response.data.name;
                        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MyApplication.getApplication().getPackageName()+"/"+_id;
                        try {
                            // Path is external storage, then Android/data, the package name and
                            // the group id; mkdirs creates missing parents, and any exception is
                            // swallowed, so the folder may be absent.
                            file = new File(filePath);
                            if(!file.exists()){
                                file.mkdirs();
                            }
                        } catch (Exception e) {

                        }
                        // Items are appended after the clear in onCreate, so the list holds just
                        // this group when the download task walks it.
                        materialsBeans.addAll(materials);
                        MaterialDownloadTask materialDownloadTask = new MaterialDownloadTask(file);
                        materialDownloadTask.execute();
                    } else dismissProgressDialog();
                } else if(1 == response.code){
                    dismissProgressDialog();
                    AndroidUtils.toastTip(ActivityMain.this,"没有更多了");
                } else {
                    dismissProgressDialog();
                    AndroidUtils.toastTip(ActivityMain.this, response.resultDesc);
                }
            }
        }, new VolleyErrorListener());
        MyApplication.startRequest(this, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only the camera request with RESULT_OK counts; the returned path is stored as
        // finish_url, which MaterialFinishTask prefers over the source picture.
        if(resultCode == RESULT_OK && requestCode == RESULT_REQUEST_CODE){
            String result  = data.getExtras().getString("finished_image");
            MaterialsBean materialsBean = materialsBeans.get(image_position);
            materialsBean.finish_url = result;
            // Removing and re-adding the same object at the same index leaves the list order
            // unchanged; the adapter is then told to redraw.
            materialsBeans.remove(image_position);
            materialsBeans.add(image_position,materialsBean);
            if(materialAdapter != null) {
                materialAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * The back key mirrors the back control: it deletes the group folder and finishes the screen.
     * Other keys return false without being handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MyApplication.getApplication().getPackageName()+"/"+_id;
            FileTools.deleteAllFile(filePath);
            finish();
            return true;
        }
        return false;
    }
    /**
     * Walks materialsBeans on a worker thread, then on the UI thread closes the progress dialog
     * opened by requestData and shows or refreshes the list.
     */
    public class MaterialDownloadTask extends AsyncTask {
        private File srcFile;

        public MaterialDownloadTask(File file) {
            srcFile = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            for (int i = 0; i < materialsBeans.size(); i++) {
                MaterialsBean materialsBean = materialsBeans.get(i);
                String image_url = materialsBean.source_url;
                String fileName = materialsBean._id + ".jpg";
                // Each picture is saved as the item's _id plus .jpg in the folder, a name the
                // camera callback later rebuilds as the artwork file.
                File imageFile = new File(srcFile.getAbsolutePath(), fileName);
                // Rewritten before the download is tried. If the request fails, the file stays
                // empty and the bean is dropped below.
                materialsBeans.get(i).source_url = imageFile.getAbsolutePath();
                // Failures only print a trace; the empty-file check after the try decides whether
                // the item stays. Its i-- keeps the loop from skipping an item: with items A, B, C
                // and B failing at index 1, C moves to index 1 and is read next.
                try {
                    if (!imageFile.exists()) imageFile.createNewFile();
                    URL url = new URL(image_url);
                    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setDoInput(true);
                    // Only an HTTP 200 reply is copied, in 1024-byte chunks; any other status
                    // leaves the file empty.
                    if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 获得图像的输入流
                        InputStream is = urlConn.getInputStream();
                        // 输出的文件流
                        FileOutputStream os = new FileOutputStream(imageFile);
                        // 开始读取
                        byte[] b = new byte[1024];
                        int len ;
                        while ((len = is.read(b)) != -1) {
                            System.out.print(len);
                            os.write(b, 0, len);
                        }

                        // 完毕，关闭所有链接
                        is.close();
                        os.close();

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A material whose picture could not be downloaded can't be shown or made.
                if (imageFile.length() == 0) materialsBeans.remove(i--);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen width in pixels is passed to the adapter together with the folder.
            int screenWidth = dm.widthPixels;
            // The adapter is built once and shares materialsBeans, so later runs only notify it.
            if (materialAdapter == null) {
                materialAdapter = new MaterialAdapter(ActivityMain.this, materialsBeans, screenWidth,srcFile,new MaterialAdapter.CallBack() {
                    @Override
                    public void deleteOnClick(int position) {
                        // Delete removes the item straight from the shared list, so it is also
                        // left out of the final rendering.
                        materialsBeans.remove(position);
                        materialAdapter.notifyDataSetChanged();
                    }
                },new MaterialAdapter.CameraCallBack() {
                    @Override
                    public void CameraOnclick(int position,int i) {
                        image_position = position;
                        Intent intent = new Intent(ActivityMain.this,ActivityCamera.class);
                        MaterialsBean materialsBean = materialsBeans.get(position);
                        MaterialBean materialBean = materialsBean.materialsList.get(i);
                        // Camera output goes to a subfolder named by the item _id, in a file named
                        // by the sub-item _id, while artworkfile points at the downloaded picture.
                        // The chosen sub-item's core size and its x and y go along as placement.
                        intent.putExtra("filePath",srcFile.getAbsolutePath()+"/"+materialsBean._id+"/"+materialBean._id+".jpg");
                        intent.putExtra("width",materialBean.core_width);
                        intent.putExtra("height",materialBean.core_height);
                        intent.putExtra("x",materialBean.core_x);
                        intent.putExtra("y",materialBean.core_y);
                        intent.putExtra("artworkfile",srcFile.getAbsolutePath()+"/"+materialsBean._id+".jpg");
                        startActivityForResult(intent, RESULT_REQUEST_CODE);
                    }
                });
                materialList.setAdapter(materialAdapter);
            } else {
                materialAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Renders one image for each remaining item on a worker thread and collects the output paths
     * in imageUrls. It then opens PreviewActivity with the name, group id, category id and those
     * paths.
     */
    public class MaterialFinishTask extends AsyncTask {
        private File srcFile;

        public MaterialFinishTask(File file) {
            srcFile = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected Object doInBackground(Object[] params) {
            // Cleared so a second tap does not append paths from the previous run.
            if(imageUrls.size() > 0){
                imageUrls.clear();
            }
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.logo_water_mark);
            Bitmap markBit = drawable.getBitmap();
            BitmapDrawable wordbgdrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.word_bg_img);
            Bitmap wordbgSrc = wordbgdrawable.getBitmap();
            for (int i = 0; i < materialsBeans.size(); i++) {
                Bitmap bitmap;
                // An empty finish_url means no camera result, so the downloaded source picture is
                // used.
                if("".equals(materialsBeans.get(i).finish_url)) {
                     bitmap = BitmapFactory.decodeFile(materialsBeans.get(i).source_url);
                 } else {
                     bitmap = BitmapFactory.decodeFile(materialsBeans.get(i).finish_url);
                }
                String wordStr = "";
                if(materialsBeans.get(i).source_dialogue.size() > 0) {
                    wordStr = materialsBeans.get(i).source_dialogue.get(0);
                }
                MaterialsBean materialsBean = materialsBeans.get(i);
                int width = materialsBean.width;
                int height = materialsBean.height;
                // Width is split into 26 cells, and the cell size sets caption size, spacing and
                // band height. For a 780-pixel-wide item, itemwidth is 30.
                int itemwidth = width/26;
                int length = wordStr.length();
                // Captions over 24 characters take two lines: the first 23 characters, then the
                // rest. With 30 characters and itemwidth 30, the band is requested at 780 by 90 at
                // the bottom. Line one starts at cell (26-23)/2+1 = 2, x 60, at itemheight+45.
                // Line two, 7 characters, starts at cell 10, x 300, at itemheight+75.
                if(length > 24){
                    Bitmap wordbgBit = BitmapUtils.zoomBitmap(wordbgSrc, width, itemwidth * 3);
                    int itemheight = height- wordbgBit.getHeight();
                    bitmap = BitmapUtils.createBitmap(bitmap,wordbgBit,0, itemheight);
                    List<String> strList = new ArrayList<String>();
                    strList.add(wordStr.substring(0,23));
                    strList.add(wordStr.substring(23,length));
                    for(int j = 0; j < strList.size();j++) {
                        int startitem = (26-strList.get(j).length())/2+1;
                        int startheight = itemheight + (int)((j+1.5)*itemwidth);
                        bitmap = BitmapUtils.creatTextBitmap(bitmap,strList.get(j),startitem*itemwidth,startheight,itemwidth);
                    }
                } else if(length > 0){
                    int itemheight = height - itemwidth*2;
                    Bitmap wordbgBit = BitmapUtils.zoomBitmap(wordbgSrc, width, itemwidth*2);
                    bitmap = BitmapUtils.createBitmap(bitmap,wordbgBit,0,itemheight);
                    int startitem = (26-wordStr.length())/2+2;
                    int startheight = itemheight +(int)(1.5*itemwidth);
                    bitmap = BitmapUtils.creatTextBitmap(bitmap,wordStr,startitem*itemwidth,startheight,itemwidth);
                }
                // The logo mark is drawn at x = image width minus mark width, y = 0, on every
                // item.
                bitmap = BitmapUtils.createBitmap(bitmap,markBit, bitmap.getWidth() - markBit.getWidth(), 0);
                 String fileName = materialsBean._id+".jpg";
                 // Output goes to a temp subfolder under the group folder, named by item _id, and
                 // any older file there is deleted first.
                 File imageFile = new File(srcFile.getAbsolutePath()+"/temp",fileName);
                 imageUrls.add(imageFile.getAbsolutePath());
                 if(!imageFile.getParentFile().exists()) imageFile.getParentFile().mkdirs();
                 if(imageFile.exists()) imageFile.delete();
                 try {
                     imageFile.createNewFile();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
                 FileOutputStream out;
                 try {
                     out = new FileOutputStream(imageFile);
                     // Compressed as PNG at quality 100 despite the .jpg name; write failures only
                     // print a trace, but the path is already in imageUrls.
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                     out.flush();
                     out.close();
                 } catch (FileNotFoundException e) {
                     e.printStackTrace();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Closes the dialog opened by the right title control before showing the preview.
            dismissProgressDialog();
            Intent intent = new Intent(ActivityMain.this,PreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", material_name);
            bundle.putInt("_id", _id);
            bundle.putInt("category_id",category_id);
            bundle.putStringArrayList("materials_url",imageUrls);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
