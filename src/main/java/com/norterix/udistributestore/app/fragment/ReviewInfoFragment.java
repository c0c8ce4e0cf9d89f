/*
 * Lets a store owner fill in or revise store review details, attach two license photos and send
 * the store info to the server. bindViews loads the ReviewEntity from the fragment arguments, and
 * refreshUi copies its store info into the views, allowing edits only in states "0" and "3". Edits
 * in the name, address and contact fields are written back into that same store info object, which
 * is also the body of every edit request. Photos come from the camera (request 0) or the gallery
 * (request 1), pass a size check and are uploaded through executeAsyncTask; the returned URL goes
 * into the store info. City choice returns through request 2, and a successful submit copies the
 * new review state back and has the host ReviewActivity show the state fragment.
 */
package com.norterix.udistributestore.app.fragment;

import android.annotation.SuppressLint;
import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UILocationSelector;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.exceptions.ServerDataErrorException;
import com.norterix.udistributestore.entity.model.ReviewEntity;
import com.norterix.udistributestore.entity.model.ReviewStoreInfoEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.EToast;
import com.norterix.udistributestore.utils.ImageUtils;
import com.norterix.udistributestore.utils.PopupBuilder;

import java.io.File;

import org.json.JSONObject;

/**
 * Store review form: edits the store's info, the mobile number and two license images, and saves
 * them with "norterix.mapi.account.store.edit". It also listens to the name, address and contact
 * fields as their TextWatcher.
 */
public class ReviewInfoFragment extends BaseFragment implements TextWatcher {
    /**
     * Review record that all handlers share; its store info is sent as the request body, so every
     * view change is written straight into it. bindViews reassigns it from the fragment arguments,
     * replacing any value given earlier through setReviewEntity.
     */
    ReviewEntity           entity;
    TextView               topMsgView;
    EditText               nameEdit;
    TextView               cityText;
    EditText               addressEdit;
    EditText               contactEdit;
    EditText               mobileEdit;
    SimpleDraweeView       busLicenseImage;
    SimpleDraweeView       foodLicenseImage;
    TextView               submitButton;
    View                   foodLicenseDelete;
    View                   busLicenseDelete;
    View                   choosePicButton;
    View                   layerPic;
    ReviewActivity         reviewActivity;
    /**
     * Ids returned by the location selector, in the order province, city, district.
     */
    private String[]       selectedLocation;
    /**
     * Kept in a field so the adapter and top-view click handlers can hide the popup; showPicPopup
     * builds a new one each time.
     */
    PopupBuilder.PopupCallback popupWindow           = null;
    View                   bottomView         = null;
    /**
     * Which license slot the next photo belongs to: 0 for the business license image, anything
     * else for the food license image. showPicHint sets it, and uploadPicture passes it along with
     * the image bytes.
     */
    int                    picType            = 0;

    /**
     * Stores the entity under "reviewstate_params", the same key bindViews reads back.
     */
    public static ReviewInfoFragment newInstance(ReviewEntity reviewEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("reviewstate_params", reviewEntity);
        ReviewInfoFragment fragment = new ReviewInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is null, so the attachToRoot flag is ignored and the inflated layout is
        // returned unattached.
        rootView = inflater.inflate(R.layout.fragment_reviewinfo, null, true);
        return rootView;
    }

    public void setActivity(ReviewActivity activity) {
        reviewActivity = activity;
    }

    /**
     * Ensures the store info is never null, so later getStoreInfo() calls can use it without a
     * check.
     */
    public void setReviewEntity(ReviewEntity re) {
        this.entity = re;
        if (re.getStoreInfo() == null) {
            re.setStoreInfo(new ReviewStoreInfoEntity());
        }
    }

    @Override
    public void initViews() {
        // Must run first: every listener set below uses view fields that bindViews assigns.
        bindViews();
        // Each change in these three fields triggers onTextChanged and then syncStoreInfo, so the
        // store info is current when an upload or delete auto-submits in state "2".
        nameEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        contactEdit.addTextChangedListener(this);
        rootView.findViewById(R.id.reviewstate_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // validateInput also copies the fields and the encrypted mobile into the store
                // info, so it has to run before the request reads getStoreInfo().
                boolean validated = validateInput();
                if (validated) {
                    EDialogUtils.showLoadingDialog(activity);
                    ApiClient.requestWithObject("norterix.mapi.account.store.edit", (Object) entity.getStoreInfo(), new ResultCallback<ReviewEntity>() {
                        public void onSuccess(ReviewEntity data, ApiMessage.Head head) {
                            handleResult(data, head);
                        }

                        public void onError(Exception exception, int httpStatusCode) {
                            EDialogUtils.dismissLoadingDialog();
                            EToast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        public void handleResult(ReviewEntity result, ApiMessage.Head head) {
                            EDialogUtils.dismissLoadingDialog();
                            // A response code of "1" counts as success. Only state, wait and fail
                            // are copied from the response, so the store info the user entered
                            // stays on the entity passed to the state fragment.
                            if ("1".equals(head.getRspCode())) {
                                entity.setState(result.getState());
                                entity.setWait(result.getWait());
                                entity.setFail(result.getFail());
                                reviewActivity.showStateFragment(entity);
                            } else {
                                EToast.makeText(activity, head.getRspMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, UILocationSelector.class);
                // Request code 2; onActivityResult reads the chosen region from the returned
                // intent.
                startActivityForResult(intent, 2);
            }
        });
        busLicenseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Slot 0 is the business license; the hint overlay then shows a matching sample
                // and offers choosePicButton.
                showPicHint(0);
            }
        });
        foodLicenseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPicHint(1);
            }
        });
        foodLicenseDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the displayed image and the stored URL, so the next edit request sends an
                // empty food license URL.
                foodLicenseImage.setImageURI("");
                entity.getStoreInfo().setFoodPicUrl("");
                foodLicenseDelete.setVisibility(View.GONE);
                // In state "2" the removal is saved right away through submitChanges, which skips
                // validateInput.
                if ("2".equals(entity.getState())) {
                    submitChanges();
                }
            }
        });
        busLicenseDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                busLicenseImage.setImageURI("");
                entity.getStoreInfo().setBusPicUrl("");
                busLicenseDelete.setVisibility(View.GONE);
                if ("2".equals(entity.getState())) {
                    submitChanges();
                }
            }
        });
        // This button sits on the hint overlay; showPicPopup hides the overlay and then offers
        // camera or gallery for the slot showPicHint chose.
        choosePicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPicPopup();
            }
        });
        // Tapping the overlay outside the button closes it without choosing a photo.
        layerPic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layerPic.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies only the three watched text fields. The mobile is set, encrypted, in validateInput,
     * and the region fields are set in onActivityResult.
     */
    private void syncStoreInfo() {
        entity.getStoreInfo().setStoreName(nameEdit.getText().toString());
        entity.getStoreInfo().setAddress(addressEdit.getText().toString());
        entity.getStoreInfo().setUserRealName(contactEdit.getText().toString());
    }

    /**
     * Copies the fields, then checks in a fixed order: name, province id, address, contact,
     * mobile. The first empty one shows its toast and the method returns false. If encryption
     * throws, setMobile is skipped and the check tests the mobile the store info already held.
     */
    private boolean validateInput() {
        boolean result = false;
        entity.getStoreInfo().setStoreName(nameEdit.getText().toString());
        entity.getStoreInfo().setAddress(addressEdit.getText().toString());
        entity.getStoreInfo().setUserRealName(contactEdit.getText().toString());
        try {
            entity.getStoreInfo().setMobile(CryptoUtils2.encrypt(mobileEdit.getText().toString()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(entity.getStoreInfo().getStoreName())) {
            EToast.makeText(activity, "请填写店铺名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(entity.getStoreInfo().getProvinceId())) {
            EToast.makeText(activity, "请填写所在城市", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(entity.getStoreInfo().getAddress())) {
            EToast.makeText(activity, "请填写地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(entity.getStoreInfo().getUserRealName())) {
            EToast.makeText(activity, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(entity.getStoreInfo().getMobile())) {
            EToast.makeText(activity, "请填写联系人手机号", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Records the slot and fills the overlay with that slot's sample image and hint text, e.g.
     * type 1 shows bg_spwsxk with review_pichint2.
     */
    private void showPicHint(int type) {
        this.picType = type;
        findView(R.id.review_layerpic).setVisibility(View.VISIBLE);
        ImageView picView = (ImageView) findView(R.id.choosepic_sample);
        TextView picHint = (TextView) findView(R.id.choosepic_hint);
        if (type == 0) {
            picView.setImageResource(R.drawable.bg_jyxk);
            picHint.setText(R.string.review_pichint);
        } else {
            picView.setImageResource(R.drawable.bg_spwsxk);
            picHint.setText(R.string.review_pichint2);
        }
    }

    private void showPicPopup() {
        findView(R.id.review_layerpic).setVisibility(View.GONE);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is 140 dp tall, converted to pixels with the screen density; at density 2.0
        // that gives 280 px, truncated to int in build.
        float popupHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f + 70.0f, dm);
        // Top view placed above the popup's rows; tapping it closes the popup.
        bottomView = LayoutInflater.from(activity).inflate(R.layout.layout_uiaccountinfobottomwindowbottomview, null, true);
        bottomView.setLayoutParams(PopupBuilder.createLayoutParams(activity, Gravity.LEFT | Gravity.TOP));
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.hide();
            }
        });
        popupWindow = new PopupBuilder(activity)
                .setAdapter(new CaptureMethodAdapter(activity, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.hide();
                        // Adapter rows carry an Integer tag: 0 opens the camera and 1 the gallery.
                        // A non-Integer tag would throw on the cast.
                        if ((Integer) v.getTag() == 0) {
                            openCamera();
                        }
                        if ((Integer) v.getTag() == 1) {
                            pickPicture();
                        }
                    }
                }, dm))
                .setAnchorView(findView(R.id.bottom_view))
                .setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    }
                })
                .setTopView(bottomView)
                .build((int) popupHeight);
        popupWindow.show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the fixed name "image.jpg"; case 0 of onActivityResult reopens the
        // same name, so the two must match.
        final File randomFileName = ImageUtils.getImageFile("image.jpg");
        Uri randomUri = Uri.fromFile(randomFileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, randomUri);
        startActivityForResult(intent, 0);
    }

    private void pickPicture() {
        // Devices below KitKat use the legacy MediaStore-based picker. Both pickers use request
        // code 1.
        if (Build.VERSION_CODES.KITKAT > android.os.Build.VERSION.SDK_INT) {
            openGalleryLegacy();
        } else {
            openGalleryKitKat();
        }
    }


    @SuppressLint("InlinedApi")
    private void openGalleryKitKat() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1);
    }

    private void openGalleryLegacy() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Cancelled results of all three requests are ignored, leaving the store info unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera's result intent is not read; the photo is taken from the file named
                // in openCamera.
                case 0:
                    try {
                        final File file = ImageUtils.getImageFile("image.jpg");
                        boolean flag = ImageUtils.isSmallFile(file);
                        if (flag) {
                            // The upload is posted 500 ms later on a Handler bound to the current
                            // thread's looper, with the slot read from picType when it runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPicture(file.getAbsolutePath(), picType);
                                }
                            }, 500L);
                        } else {
                            // Shown when ImageUtils.isSmallFile rejects the file; nothing is
                            // uploaded.
                            DialogManager.getInstance().showToast(activity.getApplicationContext(), "选择的图片超过3M,请重新选择！");
                        }
                    } catch (OutOfMemoryError e) {
                    }
                    break;
                case 1:
                    // Gallery result: handleImageUri resolves the returned URI to a file path.
                    handleImageUri(data.getData());
                    break;
                case 2:
                    // The selector returns one display string plus parallel id and name arrays;
                    // index 0, 1 and 2 are province, city and district, so each array needs at
                    // least three entries.
                    cityText.setText((CharSequence) data.getStringExtra("SELECTED_LOCATION_NAMES"));
                    selectedLocation = data.getStringArrayExtra("SELECTED_LOCATION");
                    String[] locationName = data.getStringArrayExtra("SELECTED_LOCATIONSPLIT");
                    entity.getStoreInfo().setProvinceId(selectedLocation[0]);
                    entity.getStoreInfo().setCityId(selectedLocation[1]);
                    entity.getStoreInfo().setDistrictId(selectedLocation[2]);
                    entity.getStoreInfo().setProvinceName(locationName[0]);
                    entity.getStoreInfo().setCityName(locationName[1]);
                    entity.getStoreInfo().setDistrictName(locationName[2]);
                    break;
            }
        }
    }


    /**
     * Decodes a sampled bitmap, encodes it to JPEG bytes and starts the "upload" task with the
     * bytes and the slot. The bitmap can be recycled right after, because the task only holds the
     * byte array.
     */
    private void uploadPicture(String path, int picType) {
        Bitmap bitmap = ImageUtils.decodeSampledFile(path);
        byte[] bytes = ImageUtils.toJpegBytes(bitmap);
        executeAsyncTask("upload", new Object[]{bytes, picType});
        bitmap.recycle();
    }
    @Override
    public void onAsyncTaskError(String taskName, String errorMsg, Exception ex) {
        super.onAsyncTaskError(taskName, errorMsg, ex);
    }
    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {
        // Matched by dismissLoadingDialog in onAsyncTaskEnd.
        EDialogUtils.showLoadingDialog(activity);
    }
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        // params[0] is the JPEG byte array from uploadPicture. The body is posted to the upload
        // URL held by the entity, and the returned value is read as a JSON string in
        // onAsyncTaskEnd.
        Object result = ProductClient.postBytes((byte[]) params[0], entity.getUploadUrl());
        return result;
    }

    @Override
    public void onAsyncTaskEnd(String taskName, String errorMsg, Object[] params, Object result) {
        EDialogUtils.dismissLoadingDialog();
        try {
            JSONObject resultJson = new JSONObject((String) result);
            // The slot comes from the task parameters, so it is the value captured when the upload
            // started, not the current field.
            int picType = (Integer) params[1];
            if (entity.getStoreInfo() == null) {
                entity.setStoreInfo(new ReviewStoreInfoEntity());
            }
            // optString yields an empty string when "FileURL" is absent, so the slot then receives
            // an empty URL.
            final String imageUrl = resultJson.optString("FileURL");
            if (picType == 0) {
                entity.getStoreInfo().setBusPicUrl(imageUrl);
                busLicenseImage.setImageURI(imageUrl);
                busLicenseDelete.setVisibility(View.VISIBLE);
            } else {
                entity.getStoreInfo().setFoodPicUrl(imageUrl);
                foodLicenseImage.setImageURI(imageUrl);
                foodLicenseDelete.setVisibility(View.VISIBLE);
            }
            // In state "2" each finished upload is saved at once without validation.
            if ("2".equals(entity.getState())) {
                submitChanges();
            }
        } catch (Exception ex) {
            // Any failure here, such as a non-String result, invalid JSON or a bad cast, ends in a
            // toast showing that exception's message.
            try {
                throw new ServerDataErrorException(activity);
            } catch (ServerDataErrorException e) {
                EToast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Content URIs are resolved to a file path through ImageUtils, other URIs use their own path.
     * The file is size-checked and uploaded immediately, without the camera path's delay.
     * Exceptions and out-of-memory errors are logged and the upload is dropped.
     */
    private void handleImageUri(final Uri uri) {
        if (uri == null) return;
        try {
            if (uri.getScheme().contains("content")) {
                if (ImageUtils.isSmallFile(new File(ImageUtils.getRealPathFromUri(uri, this.activity)))) {
                    uploadPicture(ImageUtils.getRealPathFromUri(uri, this.activity), picType);
                } else {
                    DialogManager.getInstance().showToast(activity.getApplicationContext(), "选择的图片超过3M,请重新选择！");
                }
            } else {
                if (ImageUtils.isSmallFile(new File(uri.getPath()))) {
                    uploadPicture(uri.getPath(), picType);
                } else {
                    DialogManager.getInstance().showToast(activity.getApplicationContext(), "选择的图片超过3M,请重新选择！");
                }
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    private void bindViews() {
        // Loads the entity from the arguments and ensures its store info exists before refreshUi
        // reads it.
        entity = (ReviewEntity) getArguments().getSerializable("reviewstate_params");
        if (entity.getStoreInfo() == null) {
            entity.setStoreInfo(new ReviewStoreInfoEntity());
        }
        topMsgView = (TextView) findView(R.id.review_topmsg);
        nameEdit = (EditText) findView(R.id.review_name);
        cityText = (TextView) findView(R.id.review_city);
        addressEdit = (EditText) findView(R.id.review_detailaddress);
        contactEdit = (EditText) findView(R.id.review_contactor);
        mobileEdit = (EditText) findView(R.id.review_mobile);
        busLicenseImage = (SimpleDraweeView) findView(R.id.review_buslincense);
        foodLicenseImage = (SimpleDraweeView) findView(R.id.review_hylicense);
        foodLicenseDelete = findView(R.id.review_hylicensedelete);
        busLicenseDelete = findView(R.id.review_buslincensedelete);
        submitButton = (TextView) findView(R.id.reviewstate_submit);
        choosePicButton = findView(R.id.choosepic_open);
        layerPic = findView(R.id.review_layerpic);
        refreshUi();

    }

    /**
     * Runs on bind, on every resume and when the fragment is shown again, overwriting the views
     * from the store info. Edits survive because the TextWatcher has already written them into the
     * store info. The mobile field is always disabled; the submit button and editing are enabled
     * only in states "0" and "3".
     */
    private void refreshUi() {
        try {
            mobileEdit.setText(CryptoUtils2.decrypt(entity.getStoreInfo().getMobile()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mobileEdit.setEnabled(false);
        if ("3".equals(entity.getState()) || "0".equals(entity.getState())) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
        topMsgView.setText(getString(R.string.review_topmsg2));
        if ("0".equals(entity.getState()) || "3".equals(entity.getState())) {
            topMsgView.setText(getString(R.string.review_topmsg1));
            nameEdit.setEnabled(true);
            cityText.setEnabled(true);
            addressEdit.setEnabled(true);
            contactEdit.setEnabled(true);
        } else {
            nameEdit.setEnabled(false);
            cityText.setEnabled(false);
            addressEdit.setEnabled(false);
            contactEdit.setEnabled(false);
        }
        nameEdit.setText(entity.getStoreInfo().getStoreName());
        cityText.setText(joinAddress(entity.getStoreInfo().getProvinceName(), entity.getStoreInfo().getCityName(), entity.getStoreInfo().getDistrictName()));
        addressEdit.setText(entity.getStoreInfo().getAddress());
        contactEdit.setText(entity.getStoreInfo().getUserRealName());
        mobileEdit.setText(entity.getStoreInfo().getMobile());
        try {
            mobileEdit.setText(CryptoUtils2.decrypt(entity.getStoreInfo().getMobile()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Both delete buttons start visible, and each is then hidden when its slot's URL is empty.
        foodLicenseDelete.setVisibility(View.VISIBLE);
        busLicenseDelete.setVisibility(View.VISIBLE);
        busLicenseImage.setImageURI(entity.getStoreInfo().getBusPicUrl());
        foodLicenseImage.setImageURI(entity.getStoreInfo().getFoodPicUrl());
        if (entity == null) {
            foodLicenseDelete.setVisibility(View.GONE);
            busLicenseDelete.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(entity.getStoreInfo().getBusPicUrl())) {
            busLicenseDelete.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(entity.getStoreInfo().getFoodPicUrl())) {
            foodLicenseDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the non-empty parts with single spaces, e.g. ("A", "", "C") gives "A C"; all empty
     * gives "".
     */
    private static String joinAddress(String province, String city, String district) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(city);
        }
        if (!TextUtils.isEmpty(district)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(district);
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // nullToEmpty wraps the title string before setTitle.
        reviewActivity.setTitle(CommonUtils.nullToEmpty(getString(R.string.review_detailtitle)));
        refreshUi();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reviewActivity.setTitle(getString(R.string.review_detailtitle));
            refreshUi();
        }
    }

    /**
     * Sends the current store info without validateInput and shows the server message for any
     * response code. It neither updates the review state nor switches fragments, and is used for
     * the immediate saves in state "2".
     */
    public void submitChanges() {
        EDialogUtils.showLoadingDialog(activity);
        ApiClient.requestWithObject("norterix.mapi.account.store.edit", (Object) entity.getStoreInfo(), new ResultCallback<ReviewEntity>() {
            public void onSuccess(ReviewEntity data, ApiMessage.Head head) {
                handleResult(data, head);
            }

            public void onError(Exception exception, int httpStatusCode) {
                EDialogUtils.dismissLoadingDialog();
                EToast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            public void handleResult(ReviewEntity result, ApiMessage.Head head) {
                EDialogUtils.dismissLoadingDialog();
                EToast.makeText(activity, head.getRspMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change in one of the three watched fields re-copies all three into the store info.
        syncStoreInfo();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
