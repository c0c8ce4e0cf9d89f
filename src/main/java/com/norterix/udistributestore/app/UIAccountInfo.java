/*
 * Runs the account-info screen. An info fragment shows the user record passed in the launching
 * intent, and a nickname editor is swapped into the same container when the name row is tapped.
 * Nickname (type 2), birthday (type 3) and avatar (type 1) edits all end in submitBasicInfo, which
 * posts a copy of the record and updates the fragments when the head code is "1". An avatar goes
 * from camera or gallery to a crop dialog, then to an async upload whose tag carries a timestamp
 * id, so only the newest reply is applied before its URL is submitted. editMode is set by the
 * fragments through onResult and decides whether back closes the screen or returns to the info
 * fragment.
 */
package com.norterix.udistributestore.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.norterix.udistributestore.app.base.BaseFragmentUI;
import com.norterix.udistributestore.app.fragment.AccountInfoFragment;
import com.norterix.udistributestore.app.fragment.AccountNickNameEditFragment;
import com.norterix.udistributestore.entity.model.EUserBaseInfo;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.CropDialogFactory;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.ImageUtils;
import com.norterix.udistributestore.utils.PopupBuilder;
import com.norterix.udistributestore.utils.TimeLogger;
import com.norterix.udistributestore.utils.ViewTextUtils;
import com.norterix.udistributestore.utils.async.ResultCallback;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 编辑用户个人信息页面 <br>
 * <p>
 * 可以添加用户基本信息
 */
public class UIAccountInfo extends BaseFragmentUI implements DatePicker.OnYearMonthDayPickListener,
        AccountInfoFragment.ClickListener, AccountNickNameEditFragment.TextChangeListener, ResultCallback,
        CropDialogFactory.CropCallback {
    /**
     * Timestamp of the latest upload started in onCropped. It is also the suffix of that task's
     * tag, and onAsyncTaskEnd compares against it to drop older replies.
     */
    private long uploadRequestId;
    private long pictureTime;
    /**
     * Endpoint for the avatar bytes. initData replaces it with the intent extra.
     */
    private String uploadUrl = "";
    EUserBaseInfo userInfo;
    AccountInfoFragment infoFragment;
    AccountNickNameEditFragment nickNameFragment;
    String birthYear;
    String birthMonth;
    String birthDay;
    int editMode = 0;// 编辑模式（0-查看，1-昵称编辑）

    /**
     * Called by both fragments as their state listener. The code becomes editMode: 1 shows the OK
     * button and the edit title, and any other value hides the button and restores the normal
     * title.
     */
    @Override
    public void onResult(int statecode, HashMap<String, Object> data) {
        editMode = statecode;
        if (editMode == 1) {
            setOkButtonVisible(true);
            findViewById(R.id.ok).setVisibility(View.VISIBLE);
            ViewTextUtils.setTextById(activity, R.id.txt_titmain, getString(R.string.uiaccountifo_title2));
        } else {
            ViewTextUtils.setTextById(activity, R.id.txt_titmain, getString(R.string.uiaccountinfo_title));
            findViewById(R.id.ok).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData hands the user record to
        // infoFragment, which initViews creates.
        initViews();
        initData();
        initListeners();
    }

    private void initData() {
        // The user record is expected under this extra. The nickname is read from it right below
        // without a null check.
        userInfo = (EUserBaseInfo) getIntent().getSerializableExtra("baseuserinfo");
        uploadUrl = getIntent().getStringExtra("uploadurl");
        infoFragment.setUserInfo(userInfo);
        // With no nickname on record, the OK button starts disabled. onTextEntered enables it once
        // text is typed.
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            ((TextView) findViewById(R.id.ok)).setTextColor(Color.argb(255, 0, 136, 66));
            findViewById(R.id.ok).setEnabled(false);
            findViewById(R.id.ok).setClickable(false);
        }
    }

    private void initListeners() {
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.imgview_back:
                        onBackPressed();
                        break;
                }
            }
        });
        findViewById(R.id.ok).setOnClickListener(okClickListener);
    }

    /**
     * Submits only when the typed nickname differs from the stored one. Pressing OK with the same
     * name does nothing.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    if (!TextUtils.equals(nickNameFragment.getInput(),
                            userInfo.getNickName())) {
                        submitBasicInfo(2);
                    }
                    break;
            }
        }
    };

    /**
     * 初始化界面
     */
    private void initViews() {
        ViewTextUtils.setTextByResId(activity, R.id.txt_titmain, R.string.uiaccountinfo_title);
        infoFragment = new AccountInfoFragment();
        infoFragment.setClickListener(this);
        infoFragment.setStateListener(this);
        // The info fragment is added once under a tag. Later switches to the nickname editor and
        // back use replace on the same container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frag_container, infoFragment, "normalpage").commit();
        initHook();
    }

    /**
     * Creates the nickname editor up front without attaching it. onClick swaps it in, and it
     * reports its edit state and text presence back to this activity.
     */
    private void initHook() {
        nickNameFragment = new AccountNickNameEditFragment();
        nickNameFragment.setStateListener(this);
        nickNameFragment.setTextChangeListener(this);
    }


    /**
     * 异步任务开始
     */
    @Override
    public void onAsyncTaskStart(final String tag, final Object param[]) {
        // Only tags starting with "upload" show progress. Any other tag is ignored here, and the
        // background step returns null for it.
        if (tag.startsWith("upload")) {
            DialogManager.getInstance().showProgressDialog(this, getString(R.string.dialog_upload));
        }
    }

    /**
     * 异步任务请求
     */
    @Override
    public Object onAsyncTaskInBackground(final String tag, final Object param[]) {

        // Runs off the UI thread. param[0] is the JPEG byte array built in onCropped, posted to
        // uploadUrl, and the server's reply becomes the result.
        return tag.startsWith("upload") ? ProductClient.postBytes((byte[]) param[0], uploadUrl) : null;
    }

    /**
     * 异步请求完毕
     */
    @Override
    public void onAsyncTaskEnd(final String command, final String tag,
                               final Object param[], final Object result) {
        // The progress dialog is dismissed for every finished task, including stale uploads whose
        // replies are otherwise skipped.
        DialogManager.getInstance().dismissProgressDialog();
        try {
            if (tag.startsWith("upload")) {
                // 只处理最近一次上传的结果
                long requestId = Long.valueOf(tag.substring("upload".length()));
                if (tag.startsWith("upload") && requestId == uploadRequestId) {
                    String args = (String) result;
                    // The reply is JSON. Success equal to "1" means FileURL holds the stored
                    // file's address; otherwise Message is shown as a toast.
                    JSONObject json = new JSONObject(args);
                    String success = json.optString("Success");
                    if ("1".equals(success)) {
                        String fileUrl = json.optString("FileURL");
                        json.optString("FileId");
                        // Points the avatar at the local JPEG saved under pictureTime, then
                        // records the remote URL and submits it as type 1.
                        infoFragment.setAvatarUri("file://" + ImageUtils.getJpegPath(String.valueOf(pictureTime)));
                        userInfo.setPicture(fileUrl);
                        submitBasicInfo(1);
                    } else {
                        String message = json.optString("Message");
                        DialogManager.getInstance().showToast(this, message);
                    }
                }
            }
        } catch (Exception ex) {
            // A parse failure, a non-numeric tag suffix or a non-string result ends here and is
            // only logged.
            TimeLogger.logDebug(ex.getMessage());
        }

    }

    /**
     * 异步请求取消
     */
    @Override
    public void onAsyncTaskCancelled(final String tag) {
        super.onAsyncTaskCancelled(tag);
    }

    /**
     * 异步请求错误
     */
    @Override
    public void onAsyncTaskError(final String command, final String tag,
                                 final Exception result) {
        super.onAsyncTaskError(command, tag, result);
    }

    /**
     * 获取布局文件
     */
    @Override
    protected int getLayoutResId() {
        // Sets the content view itself as well as returning the layout id.
        setContentView(R.layout.activity_uiaccountinfo);
        return R.layout.activity_uiaccountinfo;
    }

    View bottomView = null;
    PopupBuilder.PopupCallback popupWindow = null;


    /**
     * Dispatches taps from the info fragment's rows by view id. The 140dp popup height is first
     * converted to pixels with this display's metrics, e.g. 140dp at density 2.0 gives 280 px.
     * Only the avatar case uses it.
     */
    @Override
    public void onClick(int itemId) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float bottomViewHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, dm);
        switch (itemId) {
            case R.id.accountinfo_modifyPayPwd:
                Redirect(UIPhoneVerification.class);
                break;
            case R.id.accountinfo_name:
                // The editor receives the current record before it replaces the info fragment in
                // the container.
                nickNameFragment.setUserInfo(userInfo);
                getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, nickNameFragment).commit();
                break;
            case R.id.accountinfo_btnbirthday:
                // The chosen date comes back through onDatePicked.
                DatePicker picker = new DatePicker(activity);
                picker.setOnDatePickListener(this);
                picker.show();
                break;
            case R.id.accountinfo_modifyAccoutPwd:
                Intent intent = new Intent();
                intent.setClass(activity, UIEditPwd.class);
                startActivity(intent);
                break;
            case R.id.user_btnavator:
                // A new bottom popup is built on every avatar tap. Its top view and both option
                // items hide it first.
                bottomView = LayoutInflater.from(activity).inflate(
                        R.layout.layout_uiaccountinfobottomwindowbottomview, null, true);
                bottomView.setLayoutParams(PopupBuilder.createLayoutParams(activity, 51));
                bottomView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.hide();
                    }
                });
                popupWindow = new PopupBuilder(activity).setAdapter(new CaptureMethodAdapter(activity, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.hide();
                        // Option items are tagged 0 for camera and 1 for gallery. Any other tag
                        // only closes the popup.
                        if ((int) v.getTag() == 0) {
                            openCamera();
                        }
                        if ((int) v.getTag() == 1) {
                            pickImage();
                        }
                    }
                }, dm)).setAnchorView(findViewById(R.id.frag_container)).setRecyclerListener(new RecyclerView.RecyclerListener() {

                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    }
                }).setTopView(bottomView).build((int) bottomViewHeight);
                popupWindow.show();
                break;
            default:
                break;
        }
    }

    public void setOkButtonVisible(boolean visible) {
        findViewById(R.id.ok).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.ok).invalidate();
    }

    @Override
    public void onBackPressed() {
        // Restores full window opacity first. In view mode the screen closes; in nickname mode OK
        // is hidden and the info fragment comes back without finishing the activity.
        resetWindowAlpha();
        if (editMode == 0) {
            finish();
        }
        if (editMode == 1) {
            setOkButtonVisible(false);
            getSupportFragmentManager().beginTransaction()
                    .hide(nickNameFragment)
                    .replace(R.id.frag_container, infoFragment)
                    .show(infoFragment)
                    .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                    .commit();
        }
    }

    @Override
    public void onPause() {
        // Cancels any pending modify request on pause, using the same method name that
        // submitBasicInfo sends.
        ApiClient.cancel("norterix.mapi.user.basicinfo.modify");
        super.onPause();
    }

    /**
     * 基本资料个人信息修改
     */
    public void submitBasicInfo(int datetype) {
        // datetype marks which field changed (1 avatar, 2 nickname, 3 birthday). It is written
        // into the record before the copy is taken, so the copy carries it.
        userInfo.setType(datetype + "");
        // The new nickname goes only into the clone, so userInfo keeps the old name until the
        // server accepts the change.
        EUserBaseInfo baseInfo = userInfo.clone();
        if (editMode == 1) {
            // In nickname mode, a type-2 submit needs at least four characters and must pass
            // CommonUtils.isValidName. For example, "abc" is rejected before any request. Other
            // types sent in this mode still carry the typed text as the nickname.
            if (((nickNameFragment.getInput().length() < 4)) && datetype == 2) {
                showShortText("昵称不合法，昵称必须是4-20位字符");
                return;
            } else {
                if (datetype == 2 && !CommonUtils.isValidName(nickNameFragment.getInput())) {
                    showShortText("输入格式有误");
                    return;
                }
                baseInfo.setNickName(nickNameFragment.getInput());
            }
        }
        EDialogUtils.showLoadingDialog(activity);
        ApiClient.requestWithObject("norterix.mapi.user.basicinfo.modify", baseInfo, new com.norterix.udistributestore.net.ResultCallback() {
            @Override
            public void onSuccess(Object o, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                // A head code of "1" means success. Any other code shows the server message and
                // leaves the fragments as they are.
                if (head.getCode().equals("1")) {
                    if (editMode == 1) {
                        userInfo.setNickName(nickNameFragment.getInput());
                        nickNameFragment.clearInput();
                        infoFragment.setNickNameText(userInfo.getNickName());
                        getSupportFragmentManager().beginTransaction()
                                .hide(nickNameFragment)
                                .replace(R.id.frag_container, infoFragment)
                                .show(infoFragment)
                                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                                .commit();
                    }
                    // Every successful save locks the birthday row. Only avatar saves (type 1)
                    // show the upload toast.
                    infoFragment.lockBirthday(true);
                    if (TextUtils.equals(userInfo.getType(), "1")) {
                        showShortText("上传成功");
                    }
                } else {
                    showShortText(head.getMessage());
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                showShortText(e.getMessage());
                EDialogUtils.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDatePicked(String year, String month, String day) {
        // The picked parts are kept in fields so the confirm dialog's listener can read them
        // later. Cancel does nothing.
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        EDialogUtils.showDialog(activity,
                getString(R.string.birthday_confirm_warning_title),
                getString(R.string.birthday_confirm_warning),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(birthYear).append("-")
                                .append(birthMonth).append("-").append(birthDay);
                        // Unchanged dates are not resubmitted; the date string is year-month-day
                        // joined by "-", e.g. "1990-05-03" as the picker supplies the parts.
                        if (!TextUtils.equals(builder.toString(), userInfo.getBirthday())) {
                            infoFragment.setBirthdayText(builder.toString());
                            userInfo.setBirthday(builder.toString());
                            submitBasicInfo(3);
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, true);
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // The camera writes the full photo to the file named by DEFAULT_IMAGE_FILENAME.
        // onActivityResult checks that file rather than the result intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageUtils.getImageFile(DEFAULT_IMAGE_FILENAME)));
        startActivityForResult(takePictureIntent, SELECT_PICTURE_CAMERA);

    }

    /**
     * 从本地相册选取
     */
    private void pickImage() {
        // Below API 19, the gallery opens through the media store images URI; from 19 on, the
        // openable content picker is used. Both return under SELECT_PICTURE_NORMAL.
        if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
            pickImageLegacy();
        } else {
            pickImageKitKat();
        }
    }

    @SuppressLint("InlinedApi")
    private void pickImageKitKat() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT_PICTURE_NORMAL);
    }

    private void pickImageLegacy() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PICTURE_NORMAL);
    }

    /**
     * Request codes that tell onActivityResult whether the image came from the camera or a picker.
     */
    private final static int SELECT_PICTURE_CAMERA = 0;
    private final static int SELECT_PICTURE_NORMAL = 1;
    //headImage
    private final static String DEFAULT_IMAGE_FILENAME = "image.jpg";


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE_CAMERA:
                    try {
                        // The crop dialog opens only if ImageUtils.isSmallFile accepts the
                        // captured file, and only after a 500 ms delay on the main thread.
                        // Otherwise a size-limit toast is shown.
                        if (ImageUtils.isSmallFile(ImageUtils.getImageFile(DEFAULT_IMAGE_FILENAME))) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new CropDialogFactory().createCutPicDialog(activity, ImageUtils.getJpegPath("image"), UIAccountInfo.this).show();
                                }
                            }, 500);
                        } else {
                            DialogManager.getInstance().showToast(getApplicationContext(), "选择的图片超过3M,请重新选择！");
                        }
                    } catch (OutOfMemoryError e) {
                        // Running out of memory during the check just ends this case.
                        break;
                    }
                    break;
                case SELECT_PICTURE_NORMAL:
                    Uri uri = data.getData();
                    handleImageUri(uri);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Content URIs are resolved to a file path through ImageUtils before the size check; other
     * schemes use the URI path directly. Any failure, including out of memory, is printed and no
     * dialog opens.
     */
    private void handleImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            if (uri.getScheme().contains("content")) {
                final String imgFilePath = ImageUtils.getRealPathFromUri(uri, activity);
                File of = new File(imgFilePath);
                if (ImageUtils.isSmallFile(of)) {
                    new CropDialogFactory().createCutPicDialog(activity, imgFilePath, this).show();
                } else {
                    DialogManager.getInstance().showToast(getApplicationContext(), "选择的图片超过3M,请重新选择！");
                }
            } else {
                File of = new File(uri.getPath());
                if (ImageUtils.isSmallFile(of)) {
                    new CropDialogFactory().createCutPicDialog(activity, uri.getPath(), this).show();
                } else {
                    DialogManager.getInstance().showToast(getApplicationContext(), "选择的图片超过3M,请重新选择！");
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        // A null bitmap does nothing. The bytes for the upload and the local save both read the
        // bitmap, which is why it is recycled last.
        if (bitmap != null) {
            uploadRequestId = System.currentTimeMillis();
            String tag = "upload" + uploadRequestId;
            executeAsyncTask(tag, new Object[]{ImageUtils.toJpegBytes(bitmap)});
            // Taken separately from uploadRequestId, so the two values may differ. onAsyncTaskEnd
            // uses this one to find the saved file.
            pictureTime = System.currentTimeMillis();
            String fileUri = ImageUtils.saveJpeg(bitmap, String.valueOf(pictureTime));
            infoFragment.setAvatarFile(fileUri);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Called by the nickname editor when its text is emptied. It greys out and disables OK.
     */
    @Override
    public void onTextCleared() {
        ((TextView) findViewById(R.id.ok)).setTextColor(Color.argb(255, 138, 138, 138));
        findViewById(R.id.ok).setEnabled(false);
        findViewById(R.id.ok).setClickable(false);
    }

    @Override
    public void onTextEntered() {


        ((TextView) findViewById(R.id.ok)).setTextColor(Color.argb(255, 0, 136,
                66));
        findViewById(R.id.ok).setEnabled(true);
        findViewById(R.id.ok).setClickable(true);
    }

    /**
     * Sets window alpha to 1.0, fully opaque.
     */
    private void resetWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }
}
