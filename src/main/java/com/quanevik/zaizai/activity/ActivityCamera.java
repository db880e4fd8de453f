/*
 * Lets the user photograph a replacement for a rectangular patch of an artwork and blend it back
 * in. The launching intent supplies a photo path, an artwork path and the patch rectangle (x, y,
 * width, height). The patch is cut from the artwork and shown as a grey guide over a live GPUImage
 * camera preview. After a shot, the saved picture is rotated, squared and colour-matched to the
 * patch by per-channel ratios, then shown in an edit layout. There, sliders and one- or two-finger
 * gestures re-render it through GPU filters, each starting from the snapshot held in dealBitmap.
 * Finishing pastes the edited image into a base picture at the patch origin, writes finish.jpg
 * into the photo's folder and returns its path; Back returns the last saved capture instead.
 */
package com.quanevik.zaizai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevik.zaizai.GPUImageFilterTools;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.quanevik.zaizai.utils.BitmapUtils;
import com.quanevik.zaizai.utils.CameraHelper;
import com.quanevik.zaizai.utils.FileTools;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class ActivityCamera extends Activity implements View.OnClickListener {
    /**
     * CameraLoader owns the open camera; it is opened in onResume and released in onPause.
     */
    private CameraLoader mCamera;
    private CameraHelper mCameraHelper;
    private ImageView button_capture;

    /**
     * Offscreen GPUImage with no surface, used to render filtered bitmaps for the edit layout;
     * mGPUImage below is bound to glSurfaceView and drives the live preview.
     */
    private GPUImage mGPUImageView;
    private GPUImage mGPUImage;

    private GLSurfaceView glSurfaceView;

    private ImageView cameraImage;
    private ImageView filterImage;
    private ImageView artworkImage;
    private ImageView yuan_img;
    private ImageView surfaceImage;
    private ImageView greyImage;
    private ImageView check_yuan_img;

    /**
     * Path of the photo passed in the intent; its decoded size sets the display size, and the
     * parent directory of imageFile receives 1.jpg and finish.jpg.
     */
    private String filePath;
    private String artFilePath;
    /**
     * Path of the last capture saved under the public Pictures/images folder; null until a picture
     * is saved, and deleted on retake or finish.
     */
    private String returnFile;
    private RelativeLayout cameraLayout;
    private RelativeLayout imageLayout;

    /**
     * Result code used for the Back key; 0 is the same value as RESULT_CANCELED.
     */
    private int REQUEST_CODE = 0;
    private File imageFile;
    /**
     * Patch rectangle in the artwork: width and height are its size and x, y its top-left corner,
     * all read from the intent with default 0.
     */
    private int width;
    private int height;
    private int x, y;
    /**
     * Display size of the photo scaled to screen width, computed in onCreate; the captured image
     * is squared and shown at this size.
     */
    private int img_width;
    private int img_height;
    private int image_orient = 0;
    private float startDis = 0;//两个手指开始触碰到屏幕上时两个手指之间的距离
    private float oldDist;
    private int mode = 0;       //用来标记模式
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF end = new PointF();
    private PointF mid = new PointF();
    private static final int NONE = 0;  //无
    private static final int DRAG = 1;  //拖拽
    private static final int ZOOM = 2;  //放大
    /**
     * The artwork patch, or its cached copy, used as the colour reference for each capture.
     */
    private Bitmap cutSrcBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();

        // The intent carries the photo path, the artwork path and the patch rectangle that
        // initView cuts from the artwork.
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        artFilePath = intent.getStringExtra("artworkfile");
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        x = intent.getIntExtra("x", 0);
        y = intent.getIntExtra("y", 0);

        imageFile = new File(filePath);
        // initView must run first: it looks up glSurfaceView and the overlay views sized below,
        // and the seek bars that initListener attaches to.
        initView();
        initListener();

        // These locals are the screen size and hide the width and height fields, which keep the
        // patch size.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Decoding with inJustDecodeBounds fills only outWidth and outHeight, so the photo is
        // measured without loading its pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        img_width = opts.outWidth;
        img_height = opts.outHeight;
        // Scales the photo to screen width, keeping its aspect ratio; e.g. an 800x600 photo on a
        // 1080-wide screen gives 1080x810.
        img_height = img_height * width / img_width;
        img_width = width;
        // One LayoutParams object is shared by all five views, so the preview and overlays line up
        // at the same size.
        ViewGroup.LayoutParams params = glSurfaceView.getLayoutParams();
        params.width = width;
        params.height = img_height;
        glSurfaceView.setLayoutParams(params);
        surfaceImage.setLayoutParams(params);
        artworkImage.setLayoutParams(params);
        yuan_img.setLayoutParams(params);
        greyImage.setLayoutParams(params);

        // mGPUImageView never gets a surface and renders offscreen; mGPUImage drives the GL
        // preview that CameraLoader sets up in onResume.
        mGPUImageView = new GPUImage(this);
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView(glSurfaceView);
    }

    public void initView() {
        // Loads the photo and the full artwork, then cuts the patch at (x, y) of size width x
        // height; the rectangle must lie inside the artwork or createBitmap throws.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Bitmap srcbitmap = BitmapFactory.decodeFile(artFilePath);
        cutSrcBitmap = Bitmap.createBitmap(srcbitmap, x, y, width, height);
        // The patch is cached beside the photo as the photo path plus _transform.jpg. When that
        // file already exists it is decoded instead, so the cached image replaces the freshly cut
        // one.
        File transFile = new File(imageFile.getAbsolutePath() + "_transform.jpg");
        // A failing createNewFile is only printed; the FileOutputStream below then creates the
        // file itself or fails and logs.
        if (transFile.exists() == false) {
            try {
                transFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                FileOutputStream fos = new FileOutputStream(transFile);
                cutSrcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("ASDF", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("ASDF", "Error accessing file: " + e.getMessage());
            }
        } else {
            cutSrcBitmap = BitmapFactory.decodeFile(transFile.getAbsolutePath());
        }

        // Greyscale copy of the patch shown as a translucent guide over the preview;
        // ImageView.setAlpha(int) uses the 0-255 scale.
        Bitmap greybit = BitmapUtils.grey(cutSrcBitmap);

        button_Brightness = (ImageView) findViewById(R.id.button_Brightness);
        button_Saturation = (ImageView) findViewById(R.id.button_Saturation);
        button_Contrast = (ImageView) findViewById(R.id.button_Contrast);
        button_Orient=(ImageView)findViewById(R.id.button_Orient);
        button_Contrast.setOnClickListener(this);
        button_Orient.setOnClickListener(this);
        button_Brightness.setOnClickListener(this);
        button_Saturation.setOnClickListener(this);
        // Brightness is the tool selected at start.
        button_Brightness.setSelected(true);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.reTake).setOnClickListener(this);
        findViewById(R.id.finish_ll).setOnClickListener(this);
        button_capture = (ImageView) findViewById(R.id.button_capture);
        button_capture.setOnClickListener(this);

        cameraLayout = (RelativeLayout) findViewById(R.id.camera_layout);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);

        greyImage = (ImageView) findViewById(R.id.greyImage);
        greyImage.setImageBitmap(greybit);
        greyImage.bringToFront();
        greyImage.setAlpha(100);

        surfaceImage = (ImageView) findViewById(R.id.surfaceImage);
        surfaceImage.bringToFront();
        surfaceImage.setImageBitmap(bitmap);

        check_yuan_img = (ImageView) findViewById(R.id.check_yuan_img);
        check_yuan_img.setOnClickListener(this);


        // image_ll is the edit layout shown after a capture; cameraImage shows the colour-matched
        // capture and takes drag and pinch gestures.
        imageLayout = (RelativeLayout) findViewById(R.id.image_ll);
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        cameraImage.setOnTouchListener(new ImageMoveListener());

        // filterImage holds the original photo over the capture; its bitmap is combined with the
        // edited capture when finishing.
        filterImage = (ImageView) findViewById(R.id.filterImage);
        filterImage.setImageBitmap(bitmap);
        filterImage.bringToFront();

        // artworkImage and yuan_img both show the full artwork and are toggled by button_capture
        // and check_yuan_img.
        artworkImage = (ImageView) findViewById(R.id.artwork);
        artworkImage.bringToFront();
        artworkImage.setImageBitmap(srcbitmap);

        yuan_img = (ImageView) findViewById(R.id.yuan_img);
        yuan_img.bringToFront();
        yuan_img.setImageBitmap(srcbitmap);


        View backView = findViewById(R.id.title_message);
        backView.setBackgroundResource(R.drawable.red_back_img);
        backView.setOnClickListener(this);

        View cameraSwitchView = findViewById(R.id.title_search);
        cameraSwitchView.setBackgroundResource(R.drawable.ic_switch_camera);
        cameraSwitchView.setOnClickListener(this);

        // Switching cameras is only offered when the device has both a front and a back camera.
        mCameraHelper = new CameraHelper(this);
        mCamera = new CameraLoader();
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
            cameraSwitchView.setVisibility(View.GONE);
        }


        Saturation_ll = (LinearLayout) findViewById(R.id.Saturation_ll);
        Brightness_ll = (LinearLayout) findViewById(R.id.Brightness_ll);
        Contrast_ll = (LinearLayout) findViewById(R.id.Contrast_ll);
        Orient_ll=(LinearLayout)findViewById(R.id.Orient_ll);
        Saturationseekbar = (SeekBar) findViewById(R.id.Saturationseekbar);
        Brightnessseekbar = (SeekBar) findViewById(R.id.Brightnessseekbar);
        Contrastseekbar = (SeekBar) findViewById(R.id.Contrastseekbar);
        Orientseekbar=(SeekBar)findViewById(R.id.Orientseekbar);
        Saturation_num = (TextView) findViewById(R.id.Saturation_num);
        Brightness_num = (TextView) findViewById(R.id.Brightness_num);
        Contrast_num = (TextView) findViewById(R.id.Contrast_num);
        Orient_num=(TextView)findViewById(R.id.Orient_num);
    }

    private LinearLayout Brightness_ll, Contrast_ll, Saturation_ll, Orient_ll;
    private SeekBar Brightnessseekbar, Contrastseekbar, Saturationseekbar, Orientseekbar;
    private TextView Saturation_num, Brightness_num, Contrast_num, Orient_num;
    private ImageView button_Contrast, button_Brightness, button_Saturation, button_Orient;//对比度，亮度，饱和度，方向
    /**
     * Clears the selected state of all four tool buttons so the caller can then select exactly
     * one.
     */
    public void initButton(){
        button_Contrast.setSelected(false);
        button_Orient.setSelected(false);
        button_Brightness.setSelected(false);
        button_Saturation.setSelected(false);
    }
    /**
     * Each slider re-renders dealBitmap through a new filter on the offscreen GPUImage and shows
     * the result in cameraImage. Moving a slider back and forth therefore never compounds.
     * dealBitmap must already hold an image, which a capture or a tool-button tap provides.
     */
    public void initListener() {

        Saturationseekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // The saturation slider feeds GPUImageWhiteBalanceFilter: the temperature
                        // is the raw progress value and the tint is 0.
                        Saturation_num.setText(String.valueOf(progress));


                        Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                        mGPUImageView.setImage(dealBitmap);
                        mGPUImageView.setFilter(new GPUImageWhiteBalanceFilter(progress, 0));
                        Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                        cameraImage.setImageBitmap(bmp);
                    }
                });
        Brightnessseekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Progress is centred at 100: 100 gives 0, 0 gives -1.0 and 150 gives 0.5.
                        float realB = (float) ((progress - 100.0) / 100);
                        Brightness_num.setText(String.valueOf(realB));

                        Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                        mGPUImageView.setImage(dealBitmap);
                        mGPUImageView.setFilter(new GPUImageBrightnessFilter(realB));
                        Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                        cameraImage.setImageBitmap(bmp);
                    }
                });
        Contrastseekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        Contrast_num.setText(String.valueOf(progress));
                        Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                        mGPUImageView.setImage(dealBitmap);

                        // The contrast slider renders through GPUImageBilateralFilter, whose
                        // parameter FilterAdjuster.adjust sets from the progress.
                        GPUImageBilateralFilter bilateralFilter = new GPUImageBilateralFilter();
                        mGPUImageView.setFilter(bilateralFilter);
                        GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(bilateralFilter);
                        if (mFilterAdjuster != null) {
                            mFilterAdjuster.adjust(progress);
                        }
                        mGPUImageView.requestRender();
                        Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                        cameraImage.setImageBitmap(bmp);
                    }
                });
        Orientseekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Offset so that progress 45 maps to 0, e.g. 90 gives 45 and 0 gives -45,
                        // before it goes to FilterAdjuster.adjust for the transform filter.
                        int i=progress-45;
                        Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                        mGPUImageView.setImage(dealBitmap);
                        GPUImageTransformFilter transformFilter = new GPUImageTransformFilter();
                        mGPUImageView.setFilter(transformFilter);
                        GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(transformFilter);
                        if (mFilterAdjuster != null) {
                            mFilterAdjuster.adjust(i);
                        }
                        mGPUImageView.requestRender();
                        Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                        cameraImage.setImageBitmap(bmp);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is held only between resume and pause.
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause.
        mCamera.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow finishes without setting a result.
            case R.id.title_message:
                finish();
                break;
            case R.id.button_capture:
                // Toggles the full-artwork overlay; the button's selected state follows its
                // visibility.
                if (artworkImage.getVisibility() == View.GONE) {
                    button_capture.setSelected(true);
                    artworkImage.setVisibility(View.VISIBLE);
                } else {
                    button_capture.setSelected(false);
                    artworkImage.setVisibility(View.GONE);
                }
                break;
            case R.id.title_search:
                mCamera.switchCamera();
                break;
            case R.id.take_photo:
                // Nothing happens when the camera failed to open.
                if (mCamera.mCameraInstance == null) {
                    break;
                }
                // With continuous-picture focus, set by setUpCamera when supported, the shot is
                // taken at once. Otherwise autofocus runs first, and the picture is taken whether
                // or not focusing succeeded.
                if (mCamera.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePicture();
                } else {
                    mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            takePicture();
                        }
                    });
                }
                break;
            case R.id.reTake:
                // Deletes the saved capture and returns to the live preview; dealBitmap still
                // holds the old image until the next capture.
                FileTools.deleteFile(returnFile);
                cameraLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                break;
            case R.id.finish_ll:
                // Scales the edited capture to the patch size. It then combines that with the
                // photo from filterImage via BitmapUtils.createBitmap at offset 0,0 and scales the
                // result to the patch size again.
                Bitmap srcBitmap = BitmapUtils.zoomBitmap(((BitmapDrawable)cameraImage.getDrawable()).getBitmap(), width, height);
                Bitmap fillterBitmap = ((BitmapDrawable)filterImage.getDrawable()).getBitmap();
                Bitmap zoomBitmap = BitmapUtils.zoomBitmap(BitmapUtils.createBitmap(srcBitmap,fillterBitmap,0,0), width, height);

                // The base picture is named after the photo's folder: the parent directory path
                // plus .jpg, so /a/b/p.jpg gives /a/b.jpg. The patch is combined into it at (x,
                // y), the same origin it was cut from in the artwork.
                String path = imageFile.getParent() + ".jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Bitmap finishBitmap = BitmapUtils.createBitmap(bitmap, zoomBitmap, x, y);
                // Any previous finish.jpg is deleted and rewritten; its bytes are PNG-encoded, and
                // the quality of 100 is ignored for PNG.
                File finishFile = new File(imageFile.getParent() + "/finish.jpg");
                FileTools.deleteFile(returnFile);
                if (finishFile.exists()) {
                    finishFile.delete();
                }
                try {
                    finishFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    FileOutputStream out = new FileOutputStream(finishFile);
                    finishBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Returns RESULT_OK with the finished file's absolute path under finished_image.
                Intent intent = new Intent();
                intent.putExtra("finished_image", finishFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
                break;
                case R.id.check_yuan_img:
                    // Toggles the second full-artwork overlay, mirrored by the selected state of
                    // check_yuan_img.
                    if(yuan_img.getVisibility()==View.GONE){
                        check_yuan_img.setSelected(true);
                        yuan_img.setVisibility(View.VISIBLE);
                    }else{
                        check_yuan_img.setSelected(false);
                        yuan_img.setVisibility(View.GONE);
                    }
                    break;
            // Each tool button shows its own slider panel, hides the other three and selects
            // itself. It also snapshots the image now in cameraImage as dealBitmap, so the new
            // slider starts from the result of the previous tool.
            case R.id.button_Brightness:
                if (Brightness_ll.getVisibility() == View.GONE) {
                    Brightness_ll.setVisibility(View.VISIBLE);
                }
                if(Saturation_ll.getVisibility()==View.VISIBLE){
                    Saturation_ll.setVisibility(View.GONE);
                }
                if(Contrast_ll.getVisibility()==View.VISIBLE){
                    Contrast_ll.setVisibility(View.GONE);
                }
                if(Orient_ll.getVisibility()==View.VISIBLE){
                    Orient_ll.setVisibility(View.GONE);
                }
                initButton();
                button_Brightness.setSelected(true);
                dealBitmap=((BitmapDrawable)cameraImage.getDrawable()).getBitmap();
                break;
            case R.id.button_Contrast:
                if (Contrast_ll.getVisibility() == View.GONE) {
                    Contrast_ll.setVisibility(View.VISIBLE);
                }
                if(Brightness_ll.getVisibility()==View.VISIBLE){
                    Brightness_ll.setVisibility(View.GONE);
                }

                if(Saturation_ll.getVisibility()==View.VISIBLE){
                    Saturation_ll.setVisibility(View.GONE);
                }
                if(Orient_ll.getVisibility()==View.VISIBLE){
                    Orient_ll.setVisibility(View.GONE);
                }
                initButton();
                button_Contrast.setSelected(true);
                dealBitmap=((BitmapDrawable)cameraImage.getDrawable()).getBitmap();
                break;
            case R.id.button_Saturation:
                if (Saturation_ll.getVisibility() == View.GONE) {
                    Saturation_ll.setVisibility(View.VISIBLE);
                }
                if(Brightness_ll.getVisibility()==View.VISIBLE){
                    Brightness_ll.setVisibility(View.GONE);
                }
                if(Contrast_ll.getVisibility()==View.VISIBLE){
                    Contrast_ll.setVisibility(View.GONE);
                }
                if(Orient_ll.getVisibility()==View.VISIBLE){
                    Orient_ll.setVisibility(View.GONE);
                }
                initButton();
                button_Saturation.setSelected(true);
                dealBitmap=((BitmapDrawable)cameraImage.getDrawable()).getBitmap();
                break;
            case R.id.button_Orient:
                if (Orient_ll.getVisibility()==View.GONE){
                    Orient_ll.setVisibility(View.VISIBLE);
                }
                if(Brightness_ll.getVisibility()==View.VISIBLE){
                    Brightness_ll.setVisibility(View.GONE);
                }
                if(Saturation_ll.getVisibility()==View.VISIBLE){
                    Saturation_ll.setVisibility(View.GONE);
                }
                if(Contrast_ll.getVisibility()==View.VISIBLE){
                    Contrast_ll.setVisibility(View.GONE);
                }
                initButton();
                button_Orient.setSelected(true);
                dealBitmap=((BitmapDrawable)cameraImage.getDrawable()).getBitmap();
                break;
            default:
                break;
        }
    }


    /**
     * Picks a picture size and shoots. In the callbacks it saves, rotates, squares and
     * colour-matches the capture to the artwork patch, then switches to the edit layout. The chain
     * runs on camera and GPUImage callbacks, and only its last step restarts the preview.
     */
    private void takePicture() {
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();
        // Takes the first supported size strictly larger than the display size in both dimensions,
        // in the order the camera lists them; if none qualifies, the current picture size stays.
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            Log.i("ASDF", "Supported: " + size.width + "x" + size.height);
            if (size.width > img_width && size.height > img_height) {
                params.setPictureSize(size.width, size.height);
                break;
            }
        }
        mCamera.mCameraInstance.setParameters(params);
        mCamera.mCameraInstance.takePicture(null, null,
                new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, final Camera camera) {
                        // The raw JPEG bytes go to 1.jpg in the photo's folder only as input to
                        // the GPUImage save; the file is deleted once that save completes.
                        final File pictureFile = new File(imageFile.getParent() + "/1.jpg");
                        if (pictureFile.exists() == false) {
                            try {
                                pictureFile.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        try {
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            fos.write(data);
                            fos.close();
                        } catch (FileNotFoundException e) {
                            Log.d("ASDF", "File not found: " + e.getMessage());
                        } catch (IOException e) {
                            Log.d("ASDF", "Error accessing file: " + e.getMessage());
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                        final GLSurfaceView surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
                        // Rendering switches to on-demand while the picture is saved and is set
                        // back to continuous at the end of the callback.
                        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        final String fileName = String.valueOf(System.currentTimeMillis());
                        // saveToPictures writes into the public Pictures directory under images/
                        // with the millisecond timestamp as the name; returnFile below rebuilds
                        // that same path to read the result back.
                        mGPUImage.saveToPictures(bitmap, "images", fileName + ".jpg",
                                new GPUImage.OnPictureSavedListener() {
                                    @Override
                                    public void onPictureSaved(Uri uri) {
                                        String path = pictureFile.getParent() + ".jpg";
                                        pictureFile.delete();
                                        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_PICTURES);
                                        returnFile = externalStoragePublicDirectory.getAbsolutePath() + "/images/" + fileName + ".jpg";
                                        // The saved picture is read back and rotated +90 degrees
                                        // for the back camera or -90 for the other. It is then cut
                                        // to a centred square and scaled to img_width.
                                        Bitmap srcbitmap = BitmapFactory.decodeFile(returnFile);

                                        //旋转照片
                                        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                            srcbitmap = BitmapUtils.rotateBitmapByDegree(srcbitmap, 90);
                                        } else {
                                            srcbitmap = BitmapUtils.rotateBitmapByDegree(srcbitmap, -90);
                                        }
                                        srcbitmap = BitmapUtils.centerSquareScaleBitmap(srcbitmap, img_width);
                                        // tempBitmap is the capture at patch size, used only to
                                        // sample colours at the same coordinates as the patch.
                                        Bitmap tempBitmap = BitmapUtils.zoomBitmap(srcbitmap, width, height);
                                            //调整rgb值

                                            //1.求出绘画图的rgb值
                                        int pixelColorOne = cutSrcBitmap.getPixel(width / 2, height / 2);
                                        // Five samples are read from both the patch and
                                        // tempBitmap: the centre, plus four points a tenth of the
                                        // size away diagonally. E.g. width 200 and height 100 give
                                        // (100,50), (80,40), (120,40), (80,60) and (120,60).
                                        int pixelColorTwo = cutSrcBitmap.getPixel(width / 2 - width / 10, height / 2 - height / 10);
                                        int pixelColorThree = cutSrcBitmap.getPixel(width / 2 + width / 10, height / 2 - height / 10);
                                        int pixelColorFour = cutSrcBitmap.getPixel(width / 2 - width / 10, height / 2 + height / 10);
                                        int pixelColorFive = cutSrcBitmap.getPixel(width / 2 + width / 10, height / 2 + height / 10);

                                            //2.求出采集图的rgb值
                                        int srcColorOne = tempBitmap.getPixel(width / 2, height / 2);
                                        int srcColorTwo = tempBitmap.getPixel(width / 2 - width / 10, height / 2 - height / 10);
                                        int srcColorThree = tempBitmap.getPixel(width / 2 + width / 10, height / 2 - height / 10);
                                        int srcColorFour = tempBitmap.getPixel(width / 2 - width / 10, height / 2 + height / 10);
                                        int srcColorFive = tempBitmap.getPixel(width / 2 + width / 10, height / 2 + height / 10);

                                            //3.求出比例比例值
                                        float Rcolor = ((Color.red(pixelColorOne) + Color.red(pixelColorTwo) + Color.red(pixelColorThree)
                                                + Color.red(pixelColorFour) + Color.red(pixelColorFive)) * 1.0f) / ((Color.red(srcColorOne) + Color.red(
                                                srcColorTwo) + Color.red(srcColorThree) + Color.red(srcColorFour) + Color.red(srcColorFive)) * 1.0f);

                                        // Each channel's scale is the patch's five-sample sum over
                                        // the capture's, e.g. red sums of 500 and 400 give Rcolor
                                        // 1.25. A capture channel summing to 0 makes the float
                                        // division yield Infinity, or NaN when both sums are 0,
                                        // rather than throwing.
                                        float Gcolor = ((Color.green(pixelColorOne) + Color.green(pixelColorTwo) + Color.green(pixelColorThree)
                                                + Color.green(pixelColorFour) + Color.green(pixelColorFive)) * 1.0f) / ((Color.green(srcColorOne) + Color.green(
                                                srcColorTwo) + Color.green(srcColorThree) + Color.green(srcColorFour) + Color.green(srcColorFive)) * 1.0f);

                                        float Bcolor = ((Color.blue(pixelColorOne) + Color.blue(pixelColorTwo) + Color.blue(pixelColorThree)
                                                + Color.blue(pixelColorFour) + Color.blue(pixelColorFive)) * 1.0f) / ((Color.blue(srcColorOne) + Color.blue(
                                                srcColorTwo) + Color.blue(srcColorThree) + Color.blue(srcColorFour) + Color.blue(srcColorFive)) * 1.0f);

                                        //按比例调整颜色
                                        Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                                        // The RGB filter multiplies the channels of the square
                                        // capture, not tempBitmap, by these scales so its colours
                                        // move toward the patch.
                                        mGPUImageView.setImage(srcbitmap);
                                        mGPUImageView.setFilter(new GPUImageRGBFilter(Rcolor, Gcolor, Bcolor));


                                        Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                                        // cameraImage and filterImage share one LayoutParams sized
                                        // to the display size, so the photo overlay stays aligned
                                        // with the capture.
                                        ViewGroup.LayoutParams params = cameraImage.getLayoutParams();
                                        params.width = img_width;
                                        params.height = img_height;

                                        cameraImage.setImageBitmap(bmp);
                                        cameraImage.setLayoutParams(params);
                                        filterImage.setLayoutParams(params);
                                        cameraLayout.setVisibility(View.GONE);
                                        imageLayout.setVisibility(View.VISIBLE);
                                        imageLayout.bringToFront();
                                        // The colour-matched image becomes the base for sliders
                                        // and gestures.
                                        dealBitmap=((BitmapDrawable)cameraImage.getDrawable()).getBitmap();
                                        // Taking a picture stops the preview, so it is restarted
                                        // here for a later retake.
                                        camera.startPreview();

                                        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                    }
                                });
                    }
                });
    }

    /**
     * Id of the camera last opened by setUpCamera; takePicture rotates captures by +90 degrees for
     * the back camera and -90 otherwise.
     */
    private int cameraId;
    /**
     * Base image that every slider and gesture renders from. It is replaced with the shown bitmap
     * after each capture, each tool-button tap and each finger lift. Edits therefore accumulate
     * only at those points, and between them each render starts again from the same base.
     */
    private Bitmap dealBitmap;
    /**
     * Keeps mCurrentCameraId and the open Camera; mCameraInstance is null whenever no camera is
     * open, which take_photo and releaseCamera check.
     */
    private class CameraLoader {
        private int mCurrentCameraId = 0;
        private Camera mCameraInstance;
        public void onResume() {
            // Each resume starts on the front camera when one exists, so a camera picked by
            // switchCamera is not kept across a pause.
            if (mCameraHelper.hasFrontCamera()) {
                mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            setUpCamera(mCurrentCameraId);
        }
        public void onPause() {
            releaseCamera();
        }
        public void switchCamera() {
            releaseCamera();
            // Cycles through camera ids in order, e.g. 0, 1, 0 with two cameras; the old camera is
            // released before the next one opens.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }
        private void setUpCamera(final int id) {
            mCameraInstance = getCameraInstance(id);
            // A camera that cannot be opened (e.g. held by another app) leaves no preview; the
            // next resume tries again.
            if (mCameraInstance == null) {
                AndroidUtils.toastTip(ActivityCamera.this, "相机打开失败");
                return;
            }
            // cameraId is updated only once a camera has actually opened.
            cameraId = id;
            Camera.Parameters parameters = mCameraInstance.getParameters();
            // Continuous-picture focus is enabled when supported, which lets take_photo skip the
            // autofocus call.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCameraInstance.setParameters(parameters);
            int orientation = mCameraHelper.getCameraDisplayOrientation(
                    ActivityCamera.this, mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // The front-camera preview is flipped horizontally; the orientation is the value
            // CameraHelper reports for this activity and camera.
            boolean flipHorizontal = cameraInfo.facing
                    == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
        }
        /** A safe way to get an instance of the Camera object. */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                // Any exception from opening is printed and turned into null, which setUpCamera
                // reports with a toast.
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return c;
        }
        private void releaseCamera() {
            // Nothing to release when the camera could not be opened.
            if (mCameraInstance == null) {
                return;
            }
            // The preview callback is cleared before release, and the field is set to null so
            // later calls and the take_photo check see no camera.
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns returnFile under filePath with result code REQUEST_CODE (0) and consumes
        // the key; returnFile is null when nothing was saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("filePath", returnFile);
            setResult(REQUEST_CODE, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 计算两点之间的距离
     */
    private float distance(MotionEvent event) {
        // Uses pointers 0 and 1, so it is called only while two fingers are down; e.g. (0,0) and
        // (30,40) give 50.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点之间的中心点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Stores the midpoint in point, e.g. (10,20) and (30,60) give (20,40).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Drags and pinch-zooms the capture in cameraImage by rendering dealBitmap through a transform
     * filter on each move; mode records which gesture is active.
     */
    class ImageMoveListener implements View.OnTouchListener {
        int lastX;
        int lastY;
        int cur_X = 0;
        int cur_Y = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 处理拖动事件
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Drag offsets are measured from this point, so each move renders the whole
                    // displacement since touch-down.
                    start.set(event.getX(), event.getY());
                    mode = DRAG;

                    break;
                case MotionEvent.ACTION_UP:
                    //getBitmap()获取处理后的图
                    mode = NONE;
                    // Lifting a finger snapshots the shown image as the new base, so the next
                    // gesture builds on this one. After a second finger lifts, the remaining
                    // finger does nothing until a new touch-down.
                    dealBitmap=((BitmapDrawable) cameraImage.getDrawable()).getBitmap();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    //getBitmap()获取处理后的图
                    mode = NONE;
                    dealBitmap=((BitmapDrawable) cameraImage.getDrawable()).getBitmap();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {//图片拖动事件
                        end.set(event.getX(), event.getY());
                        // Offsets are fractions of the display size, e.g. a 108 px move on a
                        // 1080-wide image gives fx 0.1.
                        float fx = (end.x - start.x) / img_width;
                        float fy = (end.y - start.y) / img_height;

                        Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                        mGPUImageView.setImage(dealBitmap);
                        GPUImageTransformFilter transformFilter = new GPUImageTransformFilter();
                        mGPUImageView.setFilter(transformFilter);
                        GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(transformFilter);
                        if (mFilterAdjuster != null) {
                            mFilterAdjuster.xyadjust(fx, fy);
                        }
                        mGPUImageView.requestRender();
                        Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                        cameraImage.setImageBitmap(bmp);
                    } else if (mode == ZOOM) {//图片缩放事件
                        float newDist = distance(event);
                        //当两指间距至少大于10像素时，计算缩放比
                        if (newDist > 10f) {
                            // Scale is relative to the finger spread at second-finger-down and
                            // clamped to 0.5..2. E.g. a spread going from 100 to 250 px gives 2.5,
                            // clamped to 2.0.
                            float scale = (newDist / oldDist);

                            if (scale > 2.0f) scale = 2.0f;
                            if (scale < 0.5f) scale = 0.5f;
                            Bitmap temp = Bitmap.createBitmap(img_width, img_height, Bitmap.Config.ARGB_8888);
                            mGPUImageView.setImage(dealBitmap);
                            GPUImageTransformFilter transformFilter = new GPUImageTransformFilter();
                            mGPUImageView.setFilter(transformFilter);
                            GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(transformFilter);
                            if (mFilterAdjuster != null) {
                                mFilterAdjuster.zoomadjust(scale);
                            }
                            mGPUImageView.requestRender();
                            Bitmap bmp = mGPUImageView.getBitmapWithFilterApplied();
                            cameraImage.setImageBitmap(bmp);
                        }
                    }
                    break;
                //又有手指按下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Zoom starts only when the fingers begin more than 10 px apart, so oldDist is
                    // never a tiny divisor; otherwise mode stays DRAG.
                    oldDist = distance(event);
                    if (oldDist > 10f) {
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    break;

            }

            // Returning true consumes the event, so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    }
}
