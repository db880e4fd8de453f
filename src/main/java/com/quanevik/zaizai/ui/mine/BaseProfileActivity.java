/*
 * Shares avatar and birthday editing with the profile screens that extend it. Subclasses set the
 * layout and assign the protected views, because onCreate here only prepares storage. Tapping
 * iconView opens a chooser whose camera or gallery button starts an activity for result (999 or
 * 998). Either result goes through cropImage to a square crop (997), whose saved file then
 * replaces the image in avatarView. cacheDirPath and avatarFile exist only when external storage
 * is mounted. The birthday row calls showDialog(1), which builds a bounded DatePickerDialog once
 * and resets its date each time it is shown again.
 */
package com.quanevik.zaizai.ui.mine;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.utils.ImageTools;
import com.quanevik.zaizai.util.FileUtils;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.ui.BaseActivity;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Calendar;

public class BaseProfileActivity extends BaseActivity implements OnClickListener {

    protected TextView nickNameView;
    protected ImageView avatarView;
    protected ImageView femaleView, maleView;

    protected int gender = 1;// 1：男,2:女
    protected TextView birthdayView;
    /**
     * The month is zero-based, as in Calendar and DatePicker, so the default 0 is January and the
     * birthday first reads 1990-01-31.
     */
    protected int birthYear = 1990, birthMonth = 0, birthDay = 31;
    protected TextView invitationCodeView;
    private Dialog pickerDialog;
    /**
     * Stays empty when external storage is not mounted; the camera and gallery branches test for
     * that and show the no-sdcard toast instead.
     */
    private String cacheDirPath = "";
    /**
     * Fixed file zaizaime.jpg in cacheDirPath, named as the crop output and decoded by the crop
     * result handler; it stays null without mounted storage.
     */
    protected File avatarFile = null;
    /**
     * Set to a new file named by the current milliseconds each time the camera is chosen, so the
     * 999 result can check that this photo exists.
     */
    protected File cameraFile = null;
    protected Bitmap avatarBitmap;
    protected TextView extraTextView;

    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdaySetListener(this);

    /**
     * Zero-pads one-digit values: 5 gives "05", while 12 stays "12".
     */
    private static String padTwoDigits(int n) {
        return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Requests a 1:1 crop scaled to 300 by 300 that returns the bitmap in the extras and also
     * writes it to avatarFile. Without avatarFile there is no output target, so it shows a toast
     * and stops.
     */
    private void cropImage(Uri uri) {
        if (avatarFile == null) {
            UiUtils.showToast(this, "图片获取失败");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("output", Uri.fromFile(avatarFile));
        startActivityForResult(intent, 997);
    }

    /**
     * The chooser layout sends its camera and gallery clicks back to onClick, and pickerDialog is
     * kept so those branches can dismiss it.
     */
    private void showAvatarChooser() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View chooseAvatar = inflater.inflate(R.layout.layout_avatar_setting, null);
        chooseAvatar.findViewById(R.id.camera).setOnClickListener(this);
		chooseAvatar.findViewById(R.id.gallery).setOnClickListener(this);
        dialog.setView(chooseAvatar);
        pickerDialog = dialog.create();
        pickerDialog.show();
    }

    protected void setBirthday(int y, int m, int d) {
        birthYear = y;
        birthMonth = m;
        birthDay = d;
        updateBirthdayText();
    }

    protected void updateBirthdayText() {
        StringBuilder text = new StringBuilder().append(birthYear).append("-").append(padTwoDigits(birthMonth + 1)).append("-").append(padTwoDigits(birthDay));
        birthdayView.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 998: // 如果是直接从相册获取
                if (data != null) {
                    try {
                        Uri originalUri = data.getData();
                        // From KitKat on, the content Uri is turned into a file path with
                        // UiUtils.getRealPathFromUri and wrapped as a file Uri before cropping;
                        // older versions crop the returned Uri directly. Any exception is printed
                        // and the pick is dropped.
                        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                            cropImage(Uri.parse("file:///" + UiUtils.getRealPathFromUri(this, originalUri)));
                        } else {
                            cropImage(originalUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 999: // 如果是调用相机拍照时
                // The camera writes to the EXTRA_OUTPUT file instead of returning data, so only
                // that file's existence is checked.
                if (cameraFile != null && cameraFile.exists()) {
                    cropImage(Uri.fromFile(cameraFile));
                }
                break;
            case 997: // 取得裁剪后的图片
                if (resultCode != RESULT_OK || data == null) break;
                avatarBitmap = data.getParcelableExtra("data");
                // Both the returned bitmap and one loaded from avatarFile's path through
                // ImageTools.getimage are passed to ImageTools.saveBitmap before the file is
                // checked.
                ImageTools.saveBitmap(avatarBitmap);
                ImageTools.saveBitmap(ImageTools.getimage(avatarFile.toString()));
                // If the crop wrote a non-empty avatarFile, the returned bitmap is detached from
                // the view and recycled, then the file is decoded and shown in its place.
                // Otherwise a failure toast appears and avatarBitmap keeps the returned bitmap
                // without showing it.
                if (avatarFile != null && avatarFile.length() > 0) {
                    if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                        avatarView.setImageBitmap(null);
                        avatarBitmap.recycle();
                    }
                    avatarBitmap = BitmapFactory.decodeFile(avatarFile.toString());
                    avatarView.setImageBitmap(avatarBitmap);
                    UiUtils.showToast(this, "头像裁剪成功");
                } else {
                    UiUtils.showToast(this, "头像裁剪失败");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iconView:
                showAvatarChooser();
                break;
            case R.id.camera:
                if (pickerDialog != null) pickerDialog.dismiss();
                if (TextUtils.isEmpty(cacheDirPath)) {
                    UiUtils.showToast(this, getString(R.string.noSdcard));
                    return;
                }
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraFile = new File(cacheDirPath, System.currentTimeMillis() + ".jpg");
                    // 指定调用相机拍照后照片的储存路径
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(cameraIntent, 999);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.gallery:
                if (pickerDialog != null) pickerDialog.dismiss();
                if (TextUtils.isEmpty(cacheDirPath)) {
                    UiUtils.showToast(this, getString(R.string.noSdcard));
                    return;
                }
                // 直接从相册获取
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 998);
                break;
            case R.id.birthdayLayout:
                // Managed dialog id 1: onCreateDialog builds it on first use, and onPrepareDialog
                // resets it before each showing.
                showDialog(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // 判断是否挂在了SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The cache path is the external storage root plus /Android/data/ plus this app's
            // package name, and avatarFile is passed to FileUtils.createDirectory.
            cacheDirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MyApplication.getApplication()
                    .getPackageName();
            avatarFile = new File(cacheDirPath, "zaizaime" + ".jpg");
            FileUtils.createDirectory(avatarFile);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new DatePickerDialog(this, R.style.DatePickerTheme, dateSetListener, birthYear, birthMonth, birthDay);

                // 设置最大日期为当前日期的前5年
                Calendar cal = Calendar.getInstance();
                // With current year Y, the latest date that can be picked is today's day and month
                // in Y-5. cal now holds Y-5, so subtracting 95 more gives Y-100 as the earliest.
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 5);
                long end = cal.getTimeInMillis();
                ((DatePickerDialog) dialog).getDatePicker().setMaxDate(end);

                // 设置最小日期为当前日期的前100年
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 95);
                long begin = cal.getTimeInMillis();
                ((DatePickerDialog) dialog).getDatePicker().setMinDate(begin);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // avatarView must have been assigned by the subclass, because it is cleared here before
        // the bitmap is recycled.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarView.setImageBitmap(null);
            avatarBitmap.recycle();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // A managed dialog is created only once, so this resets it to the current birth fields
            // every time it is shown.
            case 1:
                ((DatePickerDialog) dialog).updateDate(birthYear, birthMonth, birthDay);
                break;
        }
    }
}
