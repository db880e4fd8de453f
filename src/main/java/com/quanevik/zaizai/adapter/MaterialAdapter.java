/*
 * Lists materials as editable rows, each showing the material's image scaled to a fixed width, its
 * dialogue in an EditText and a tappable frame for each sub-material. Editing the dialogue writes
 * the text back into the ActivityMain.materialsBeans entry with the same _id, and the delete
 * button reports the row through CallBack. Tapping a frame starts IconImgAsyncTask, which
 * downloads that sub-material's image into a folder named after the row's _id. When the download
 * succeeds, it reports the row and the frame index through CameraCallBack. Row images are read
 * either from srcFile as <_id>.jpg or from the row's finish_url.
 */
package com.quanevik.zaizai.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.ActivityMain;
import com.quanevik.zaizai.bean.MaterialBean;
import com.quanevik.zaizai.bean.MaterialsBean;
import com.quanevik.zaizai.utils.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

	public class  MaterialAdapter extends BaseAdapter{
		private Context mContext;
		List<MaterialsBean> materialsBeans = new ArrayList<MaterialsBean>();//素材Bean
		/**
		 * Target width in pixels for every row; the dialogue bar and the image are set to it, and
		 * the image height and the frame geometry are scaled from it.
		 */
		private int width;//imageView的宽
	/**
	 * Directory that holds each material's original image as <_id>.jpg and one sub-folder per
	 * material for downloaded frame images.
	 */
	private File srcFile;//素材所在目录
	//关于删除image的回调
	public interface CallBack{
		/**
		 * Receives the position of the row whose delete button was tapped; the adapter itself
		 * removes nothing.
		 */
		public void deleteOnClick(int position);
	}
	private CallBack callBack;
	//素材框图片下载完成后的回调
	public interface CameraCallBack{
		/**
		 * Called on the UI thread after a frame image has been saved, with the row position and
		 * the frame's index in that row's materialsList.
		 */
		public void CameraOnclick(int position,int srcpo);
	}
	private int sonId = 0;
	private CameraCallBack cameraCallBack;

	public MaterialAdapter(Context context,
			List<MaterialsBean> materialsBeans,int width,File srcFile,CallBack callBack,CameraCallBack cameraCallBack){
		this.mContext = context;
		this.materialsBeans = materialsBeans;
		this.width = width;
		this.srcFile = srcFile;
		this.callBack = callBack;
		this.cameraCallBack = cameraCallBack;
	};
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
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.material_item, parent,false);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.material_img = (ImageView)view.findViewById(R.id.material_img);
			viewHolder.material_word = (EditText)view.findViewById(R.id.material_word);
			viewHolder.material_ll  = (RelativeLayout) view.findViewById(R.id.material_ll);
			viewHolder.delete_image = (ImageView)view.findViewById(R.id.delete_image);
			viewHolder.edit_dialog_img = (ImageView) view.findViewById(R.id.edit_dialog_img);
			viewHolder.word_edit_ll = (LinearLayout) view.findViewById(R.id.word_edit_ll);
			view.setTag(viewHolder);

		//设置台词编辑栏宽度
		ViewGroup.LayoutParams llparams=viewHolder.word_edit_ll.getLayoutParams();
		llparams.width=width;
		viewHolder.word_edit_ll.setLayoutParams(llparams);


		//影视剧台词
		String source_dialogue = "";
		// Joins the dialogue lines: with more than one line, every line is followed by a space,
		// and a single line is used as it is; ["a", "b"] becomes "a b " and ["a"] becomes "a". An
		// empty list leaves the field empty.
		for (int i = 0; i < materialsBeans.get(position).source_dialogue.size(); i++){
			viewHolder.material_word.setText(source_dialogue);
			if (materialsBeans.get(position).source_dialogue.size() > 1){
				source_dialogue = source_dialogue +materialsBeans.get(position).source_dialogue.get(i)+" ";
			} else {
				source_dialogue = source_dialogue +materialsBeans.get(position).source_dialogue.get(i);
			}

		}

		// The text is set before the TextWatcher below is added, so filling the field does not
		// trigger a write-back into ActivityMain.materialsBeans.
		viewHolder.material_word.setText(source_dialogue);

			//台词编辑框获得焦点之后键盘自动弹出
			viewHolder.material_word.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); //输入法管理器
			    	if (hasFocus && !inputManager.isActive()){//如果软键盘没有打开
                        inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0); //切换软键盘
			    	}
				}
			});
			viewHolder.delete_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // position is the row index captured when this view was built.
                    callBack.deleteOnClick(position);
				}
			});
			final ViewHolder finalViewHolder = viewHolder;
			//台词修改后同步到ActivityMain中_id相同的素材
			viewHolder.material_word.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Finds the first shared entry with the same _id and replaces its whole
					// dialogue list with one element holding the full edited text, so several
					// lines merge into one. If no entry matches, nothing is stored.
					for (int i = 0; i < ActivityMain.materialsBeans.size(); i++){
						if (ActivityMain.materialsBeans.get(i)._id == materialsBeans.get(position)._id){
							String dialog = finalViewHolder.material_word.getText().toString();
							ActivityMain.materialsBeans.get(i).source_dialogue.clear();
							ActivityMain.materialsBeans.get(i).source_dialogue.add(dialog);
							break;
						}
					}
				}
			});
			final ViewHolder finalViewHolder1 = viewHolder;
			viewHolder.edit_dialog_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText edittext = finalViewHolder1.material_word;
					// Focus is requested first so that the keyboard opens for this field; then the
					// cursor is moved to the end of the existing text.
					edittext.requestFocus();
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
					//将光标移动到文字最后
					Spannable spanText= edittext.getText();
					Selection.setSelection(spanText, edittext.length());
				}
			});
			// The scale maps material pixel coordinates to view pixels; for example, a width of
			// 720 and a 1440 x 810 material give a scale of 0.5 and a realHeight of 405. A
			// material width of 0 gives an infinite scale under float division.
			float scale = (float)(1.0*width/(materialsBeans.get(position).width*1.0));
			float realHeight = materialsBeans.get(position).height * scale;
			File imageFile;
			// An empty finish_url means there is no finished image, so the original <_id>.jpg in
			// srcFile is used.
			if ("".equals(materialsBeans.get(position).finish_url)){
				imageFile = new File(srcFile.getAbsolutePath(), materialsBeans
						.get(position)._id + ".jpg");//没有成品图时使用素材原图
			} else { //成品背景图存在
				imageFile = new File(materialsBeans.get(position).finish_url);
			}

			// The image, its size and the frames are set only when the file exists; otherwise the
			// row keeps the layout's own image. Tag 1 marks that a bitmap has been loaded into
			// this view.
			if (imageFile.exists() && viewHolder.material_img.getTag() == null){
				//使用文件
				Bitmap srcBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				viewHolder.material_img.setImageBitmap(srcBitmap);
				//设置imageView的大小
				ViewGroup.LayoutParams llparams2=viewHolder.material_img.getLayoutParams();
				llparams2.width = width;
				llparams2.height= (int) realHeight;
				viewHolder.material_img.setLayoutParams(llparams2);
				viewHolder.material_img.setTag(1);
					//在图片上叠加素材框
					if (materialsBeans.get(position).materialsList != null && materialsBeans.get(position).materialsList.size() > 0
							&& viewHolder.material_ll.getChildCount() < 2){
						//装图片的文件夹,利用判断来防止每次都新建
						String materialDir = srcFile.getAbsolutePath() + "/" + materialsBeans.get(position)._id;
						File file = new File(materialDir);
						if(!file.exists()){
							file.mkdirs();
						}
						for (int i = 0; i <materialsBeans.get(position).materialsList.size(); i++){
							final int finalSonId = i;
                            final MaterialBean materialBean = materialsBeans.get(position).materialsList.get(i);
							Resources res= mContext.getResources();
							Bitmap kuang = BitmapFactory.decodeResource(res,R.drawable .sucai_kuang);
							View view1 = LayoutInflater.from(mContext).inflate(R.layout.material_kuang,null);
							ImageView ImageK = (ImageView)view1.findViewById(R.id.material_kuang);
							//设置ImageView的LayoutParams
							ViewGroup.LayoutParams imageparams = ImageK.getLayoutParams();
							// Each frame's size and offset are the sub-material's core rectangle,
							// scaled by the same factor as the image.
							imageparams.width = (int)(materialBean.core_width*scale);
							imageparams.height = (int)(materialBean.core_height*scale);
							ImageK.setLayoutParams(imageparams);//宽高写入image

							ImageK.setImageBitmap(kuang);

							//设置view的位置
							int x = (int)(materialBean.core_x*scale);
							int y = (int)(materialBean.core_y*scale);

							// Padding places the frame: left and top are the scaled offsets, and
							// right and bottom fill the rest of the row. For example, x 50 and a
							// 100-pixel frame in a 720-pixel row give a right padding of 720 - 50
							// - 100 = 570. A frame that reaches past the image gives negative
							// padding.
							view1.setPadding(x,y,width-x-imageparams.width,(int)realHeight-y-imageparams.height);//设置
							//动态添加任务框
							viewHolder.material_ll.addView(view1);
							view1.bringToFront();//保证任务框全部都在前面
							ImageK.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Each tap starts a new download of the frame's material_url
									// into the row's folder; finalSonId is the frame's index
									// within materialsList.
									IconImgAsyncTask iconImgAsyncTask = new IconImgAsyncTask(materialBean.material_url,
											""+materialBean._id,position,finalSonId,file);
									iconImgAsyncTask.execute();
								}
							});
						}
					}

			}

		return view;
	}
	//下载素材图片，完成后回调
public	class IconImgAsyncTask extends AsyncTask{
		private String image_url; //文件的url
		private String image_name; //下载文件的名称
		private File srcFile;
		private String download_image;//下载文件的路径
		private int position;
		private int srcpo;
		public IconImgAsyncTask(String url, String _id, int position, int srcpo, File srcFile) {
			//为访问参数赋值
			this.image_url = url;
			this.image_name = _id;
			this.srcFile = srcFile;
			// The target path is <srcFile>/<_id>.jpg, where srcFile is the row's sub-folder passed
			// by the frame click.
			this.download_image = this.srcFile.getAbsolutePath()+ "/"+this.image_name + ".jpg";

			this.position = position;
			this.srcpo = srcpo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			//建立文件夹
			File file = new File(download_image);
			if (!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			try{
				// An empty file is created before connecting; every failure path below deletes it,
				// so no empty or partial file is left behind.
				if (!file.exists()) {
					file.createNewFile();
				}
				URL url = new URL(image_url);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoInput(true);
				// Only a 200 response is written; any other status falls through to the delete and
				// returns false.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
					//下载文件
					InputStream input = urlConn.getInputStream();
					FileOutputStream fileOutput = new FileOutputStream(file);
					//存储缓冲
					byte[] buffer = new byte[1024];
					int inputSize = -1;
					// Copies in 1024-byte chunks and writes only the number of bytes read each
					// time, until read returns -1.
					while ((inputSize = input.read(buffer)) != -1){
						System.out.print(inputSize);
						fileOutput.write(buffer,0,inputSize);
					}
					input.close();
					fileOutput.close();
					return true;
				}

			} catch (MalformedURLException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
			//下载失败，删掉空的或不完整的文件
			file.delete();
			return false;
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Runs on the UI thread; only a Boolean true result reports success through the
			// callback, and anything else shows the network toast.
			if (Boolean.TRUE.equals(o)){
				cameraCallBack.CameraOnclick(position, srcpo);
			} else {
				AndroidUtils.toastTip(mContext, "网络不给力，请稍后重试");
			}
		}
	}
		/**
		 * Holder attached as the row's tag, so its views are looked up once per inflated row.
		 */
		class  ViewHolder{
			ImageView material_img;	//素材图片
			EditText material_word;//底部的素材文字
			RelativeLayout material_ll;//装任务框的控件
			ImageView delete_image;//删除按钮
			LinearLayout word_edit_ll;//台词编辑栏
			ImageView edit_dialog_img;//编辑台词按钮
		}
	}
