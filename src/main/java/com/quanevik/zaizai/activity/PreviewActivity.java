/*
 * Shows a list of local image files passed in through intent extras, each scaled to the screen
 * width, and offers three actions. Going back deletes a temp folder keyed by the item's _id before
 * finishing. Saving runs SaveImageTask, which merges every file into one bitmap off the UI thread
 * and inserts it into the media store. Releasing opens the posting screen with the same extras, or
 * the login screen when no token is stored. The imageUrls list read in onCreate is shared by the
 * adapter, the save task and the release intent.
 */
package com.quanevik.zaizai.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.database.SQLiteDBManager;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.BitmapUtils;
import com.quanevik.zaizai.utils.FileTools;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Replaced in onCreate by the list from the extras. That same list object is then handed to
	 * the adapter, the save task and the release bundle.
	 */
	private ArrayList<String> imageUrls=new ArrayList<String>();
	private String material_name;
	private int category_id;
	/**
	 * Builds the temp directory path that is deleted on exit, and is forwarded to the posting
	 * screen.
	 */
	private int _id;
	private ListView materialList;
	private MaterialAdapter materialAdapter;
	private TextView title_text;
	private TextView title_right;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		MyApplication.getApplication().addActivity(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		title_text=(TextView)findViewById(R.id.title_text);
		title_right=(TextView)findViewById(R.id.title_right);
		materialList=(ListView)findViewById(R.id.material_list);
		findViewById(R.id.title_back).setOnClickListener(this);
		title_right.setOnClickListener(this);
		findViewById(R.id.release_ll).setOnClickListener(this);
		Intent intent=getIntent();
		// Expects the launching intent to carry extras under the keys name, category_id, _id and
		// materials_url.
		Bundle bundle=intent.getExtras();
		material_name=bundle.getString("name");
		category_id=bundle.getInt("category_id");
		_id=bundle.getInt("_id");
		imageUrls=bundle.getStringArrayList("materials_url");
		title_text.setText(material_name);
		materialAdapter=new MaterialAdapter(PreviewActivity.this,imageUrls);
		materialList.setAdapter(materialAdapter);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// The temp folder lives under the app's directory in external storage, inside a
			// subfolder named by _id. The same deletion runs in onKeyDown, so the title back
			// button and the hardware back key clean up alike.
			String root = Environment.getExternalStorageDirectory().getPath()+ "/Android/data/"+ MyApplication.getApplication().getPackageName()+"/"+_id+"/temp";
			FileTools.deleteAllFile(root);
			finish();
			break;
		case R.id.title_right:
			// The dialog shown here is dismissed by SaveImageTask.onPostExecute once saving ends.
			showProgressDialog("保存中，请稍候。。。");
			SaveImageTask saveImageTask=new SaveImageTask(imageUrls, PreviewActivity.this);
			saveImageTask.execute();
			break;
		case R.id.release_ll:
			// A null token means no stored session. The user is sent to login and this activity
			// stays open.
			String token=SQLiteDBManager.getToken(this);
			if (token == null) {
				Intent intent=new Intent(PreviewActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(PreviewActivity.this, ReleaseWanPostActivity.class);
				Bundle bundle=new Bundle();
				bundle.putStringArrayList("material_list", imageUrls);
				bundle.putInt("_id", _id);
				bundle.putInt("category_id", category_id);
				bundle.putString("material_name", material_name);
				// If ReleaseWanPostActivity is already in the back stack, the activities above it
				// are cleared and it is reused.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	class MaterialAdapter extends BaseAdapter{
		
		private Context mContext;
		List<String> materialsBeans=new ArrayList<String>();

		public MaterialAdapter(Context context,List<String> materials) {
			super();
			mContext = context;
			materialsBeans=materials;
		}

		@Override
		public int getCount() {
			return materialsBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return materialsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Rows are inflated once and then reused through the ViewHolder stored as the
				// view's tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.normal_img_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.material_img=(ImageView)convertView.findViewById(R.id.post_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String materialsBean=materialsBeans.get(position);
			File imageFile=new File(materialsBean);
			// The full-size file is decoded on the UI thread each time a row is bound, with no
			// caching.
			Bitmap srcBitmap=BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			viewHolder.material_img.setImageBitmap(srcBitmap);
		     DisplayMetrics dm =new DisplayMetrics();
		     getWindowManager().getDefaultDisplay().getMetrics(dm);
		     // The row width is the screen width less 50 pixels. For example, a 1080-pixel screen
		     // gives 1030. A 515x800 image then has a scale of 2.0 and a row height of 1600.
		     int screenWidth=dm.widthPixels-50;
		     int width=srcBitmap.getWidth();
		     // scale the image to the screen width, keeping its aspect ratio
		     float scale=(float) (screenWidth*1.0/(width*1.0));
		     int realHeight=(int)(scale*srcBitmap.getHeight());
		     LinearLayout.LayoutParams  layoutParams =new LinearLayout.LayoutParams(screenWidth, realHeight );
		     viewHolder.material_img.setLayoutParams(layoutParams);
		     // FIT_XY stretches the bitmap to the layout params, which already keep the aspect
		     // ratio.
		     viewHolder.material_img.setScaleType(ImageView.ScaleType.FIT_XY);
			return convertView;
		}
		
		class ViewHolder {
			ImageView material_img;
			}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed by returning true. Other keys return false without calling
		// the superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			String root = Environment.getExternalStorageDirectory().getPath()+ "/Android/data/"+ MyApplication.getApplication().getPackageName()+"/"+_id+"/temp";
			FileTools.deleteAllFile(root);
			finish();
		}
		return flag;
	}
	
	/**
	 * A raw AsyncTask whose execute parameters and progress values are unused. It works on the
	 * list given to its constructor.
	 */
	public class SaveImageTask  extends AsyncTask {  
	    
		private List<String> srcFile;
		private Context mContext;

		public SaveImageTask(List<String> file,Context context) {
			srcFile=file;
			mContext=context;
		}
		
		@Override  
	    protected void onPreExecute() {  
	        super.onPreExecute();  
	          
	    }  
	  
	    @Override  
	    protected Object doInBackground(Object[] params) {  
	    	// join all images vertically into one long image and save it to the gallery
	    	Bitmap targetBit=null;
	    	// With an empty list nothing is written, yet onPostExecute still dismisses the dialog
	    	// and shows the same toast.
	    	if (srcFile.size()>0) {
	    		targetBit=BitmapFactory.decodeFile(srcFile.get(0));
	    		for (int i = 1; i < srcFile.size(); i++) {
	    			String filePath=srcFile.get(i);
		    		Bitmap srcBit=BitmapFactory.decodeFile(filePath);
		    		// The running result and the next decoded file go to
		    		// BitmapUtils.saveLongBitmap, whose return becomes the new running result.
		    		// Files are combined in list order.
		    		targetBit=BitmapUtils.saveLongBitmap(targetBit, srcBit);
				}
	    		// The current time in milliseconds becomes the image title passed to insertImage.
	    		String fileName=System.currentTimeMillis()+".jpg";
				MediaStore.Images.Media.insertImage(getContentResolver(),targetBit, fileName, null);
				// Asks the media scanner to scan the external storage root so gallery apps pick up
				// the new image.
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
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
			// Runs on the UI thread after doInBackground returns, so it can touch the dialog and
			// show a toast.
			dismissProgressDialog();
			AndroidUtils.toastTip(PreviewActivity.this, "保存成功");
	    }  
	  
	}  
}
