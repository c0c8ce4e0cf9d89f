/*
 * Shows a store's account review, either as an info form or as a review-state screen, based on the
 * state returned by the store-info request. Started through startFillForm, it goes straight to the
 * form with no loaded entity and skips the view setup and loading. Otherwise it picks the title
 * from the review flag, binds the back and service-phone buttons and loads the store info. States
 * "2" and "3" show the form fragment. States "0" and "1" either open a Weex block page and finish,
 * or show the native state fragment. Both fragments share review_container; each switch hides any
 * existing fragment and then adds or shows the chosen one in a single transaction.
 */
package com.norterix.udistributestore.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.exceptions.ServerConnectionErrorException;
import com.norterix.udistributestore.app.exceptions.ServerDataErrorException;
import com.norterix.udistributestore.app.exceptions.ServerInternalErrorException;
import com.norterix.udistributestore.app.fragment.ReviewInfoFragment;
import com.norterix.udistributestore.app.fragment.ReviewStateFragment;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ReviewEntity;
import com.norterix.udistributestore.entity.model.ReviewFailEntity;
import com.norterix.udistributestore.entity.model.ReviewStoreInfoEntity;
import com.norterix.udistributestore.net.ApiClient;
import com.norterix.udistributestore.net.ResultCallback;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.EToast;
import com.norterix.udistributestore.weexapp.activity.WeexBlockModelPage;

public class ReviewActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Assigned only in initViews, so it stays null on the fill-form path; the fragments are added
     * by container id regardless.
     */
    FrameLayout reviewContainer;

    ReviewStateFragment stateFragment;
    ReviewInfoFragment infoFragment;

    /**
     * Null until a successful load or showStateFragment; the phone button does nothing while it is
     * null.
     */
    ReviewEntity reviewEntity = null;

    /**
     * Decides only the title text set in initViews.
     */
    boolean isReviewState = false;

    /**
     * 跳转到审核页面；
     *
     * @param context
     */
    public static void startReview(Context context, boolean isReview) {
        Intent intent = new Intent();
        // The extra keys "STR_REVIEW_PARAMS" and "STR_FILLFORM_PARAMS" must match the ones read in
        // onCreate and readIntentFlags.
        intent.putExtra("STR_REVIEW_PARAMS", isReview);
        intent.setClass(context, ReviewActivity.class);
        context.startActivity(intent);
    }

    public static void startFillForm(Context context) {
        Intent intent = new Intent();
        intent.putExtra("STR_FILLFORM_PARAMS", true);
        intent.setClass(context, ReviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fill-form path shows the form only; it does not call initViews, bindListeners or
        // loadStoreInfo.
        if (getIntent().getBooleanExtra("STR_FILLFORM_PARAMS", false)) {

            showInfoFragmentForFill();

        } else {

            //读取启动参数；
            readIntentFlags();

            //初始化view；
            initViews();

            //绑定事件；
            bindListeners();

            //加载用户数据；
            loadStoreInfo();

        }

    }

    //读取启动参数；
    private void readIntentFlags() {

        isReviewState = getIntent().getBooleanExtra("STR_REVIEW_PARAMS", false);

    }

    //初始化view；
    private void initViews() {

        reviewContainer = (FrameLayout) findView(R.id.review_container);

        TextView titTxt = (TextView) findView(R.id.txt_titmain);
        ImageView ivSet = (ImageView) findView(R.id.imgview_set);
        // The set icon is replaced; clicking it dials the service number in onClick.
        ivSet.setImageResource(R.drawable.ic_upkf);

        if (isReviewState) {

            titTxt.setText(getString(R.string.review_statetitle));

        } else {

            titTxt.setText(getString(R.string.review_detailtitle));

        }

    }

    //绑定事件
    private void bindListeners() {
        findView(R.id.imgview_back).setOnClickListener(this);
        findView(R.id.imgview_set).setOnClickListener(this);
    }

    /**
     * 加载门店信息；修改门店信息or 显示审核状态；
     */
    private void loadStoreInfo() {

        EDialogUtils.showLoadingDialog(this);

        ApiClient.request("norterix.mapi.account.store.getinfo",
                new ResultCallback<ReviewEntity>() {
                    @Override
                    public void onSuccess(ReviewEntity response, ApiMessage.Head head) {
                        onStoreInfoLoaded(response, head);
                    }

                    @Override
                    public void onError(Exception exception, int error) {
                        EDialogUtils.dismissLoadingDialog();
                        // Error code 10001 gets the connection-error message, and every other code
                        // gets the internal-error one; each exception is thrown and caught at once
                        // only to read its message.
                        if (error == 10001) {
                            try {
                                throw new ServerConnectionErrorException(ReviewActivity.this.context);
                            } catch (ServerConnectionErrorException e) {
                                EToast.makeText(ReviewActivity.this.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                throw new ServerInternalErrorException(ReviewActivity.this.context);
                            } catch (ServerInternalErrorException e) {
                                EToast.makeText(ReviewActivity.this.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    public void onStoreInfoLoaded(ReviewEntity response, ApiMessage.Head head) {
                        EDialogUtils.dismissLoadingDialog();

                        // Any response code other than "1" shows the server's message and leaves
                        // the fragments as they were.
                        if (!"1".equals(head.getRspCode()))
                            EToast.makeText(ReviewActivity.this.context, head.getRspMsg(), Toast.LENGTH_SHORT).show();
                        else {
                            try {

                                reviewEntity = response;

                                // Missing store info is replaced by an empty entity that carries
                                // the account mobile, so the form always receives store info.
                                if (reviewEntity.getStoreInfo() == null) {
                                    reviewEntity.setStoreInfo(new ReviewStoreInfoEntity());
                                    reviewEntity.getStoreInfo().setMobile(reviewEntity.getMobile());
                                }

                                String state = reviewEntity.getState();

                                //填写表单界面；
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                                if (infoFragment != null) {
                                    transaction.hide(infoFragment);
                                }

                                if (stateFragment != null) {
                                    transaction.hide(stateFragment);
                                }

                                // States "3" and "2" lead to the editable info form.
                                if ("3".equals(state) || "2".equals(state)) {

                                    if (infoFragment == null) {

                                        infoFragment = ReviewInfoFragment.newInstance(reviewEntity);
                                        infoFragment.setActivity(ReviewActivity.this);
                                        transaction.add(R.id.review_container, infoFragment, "info");

                                    } else {

                                        infoFragment.setReviewEntity(reviewEntity);
                                        transaction.show(infoFragment);

                                    }

                                } else {

                                    if ("0".equals(state) || "1".equals(state)) {

                                        //显示状态页面；
                                        if (Session.getInstance().hasWeexBlock("accountchecking")){

                                            //weex页面；
                                            if ("1".equals(state)) {

                                                //显示审核中；
                                                ArrayMap<String, String> params = new ArrayMap<>();
                                                // The Weex page is started only when the wait data
                                                // exists, but the activity still finishes below
                                                // either way.
                                                if (reviewEntity.getWait() != null) {
                                                    params.put("StateIcon", reviewEntity.getWait().getStateIcon());
                                                    params.put("StateMsg", reviewEntity.getWait().getStateMsg());
                                                    params.put("UserDescUrl", reviewEntity.getWait().getUserDescUrl());
                                                    params.put("ServiceNumber", reviewEntity.getServiceNumber());

                                                    WeexBlockModelPage.startByReqData(ReviewActivity.this,"accountchecking",params);
                                                }

                                            }else{

                                                //显示审核失败；
                                                ArrayMap<String, String> params = new ArrayMap<>();
                                                // State "0" opens the "accountcheckfail" block with
                                                // the failure details, again only when fail data
                                                // exists.
                                                ReviewFailEntity failEntity = reviewEntity.getFail();
                                                if (failEntity != null){
                                                    params.put("StateIcon", failEntity.getStateIcon());
                                                    params.put("StateMsg", failEntity.getStateMsg());
                                                    params.put("VerifyMsg", failEntity.getVerifyMsg());
                                                    params.put("ServiceNumber", reviewEntity.getServiceNumber());

                                                    WeexBlockModelPage.startByReqData(ReviewActivity.this,"accountcheckfail",params);
                                                }

                                            }

                                            // The Weex branch always closes this activity, whether
                                            // or not a page was started.
                                            finish();

                                        }else {

                                            //原生页面；
                                            if (stateFragment == null) {

                                                stateFragment = ReviewStateFragment.newInstance(reviewEntity);
                                                stateFragment.setActivity(ReviewActivity.this);
                                                transaction.add(R.id.review_container, stateFragment, "state");

                                            } else {

                                                stateFragment.setReviewEntity(reviewEntity);
                                                transaction.show(stateFragment);

                                            }

                                        }

                                    }

                                }

                                // Committed on every successful path, including the Weex branch
                                // that has already called finish.
                                transaction.commit();

                            } catch (Exception e) {
                                // Any exception while handling the data, e.g. a null response, is
                                // reported as a data error; reviewEntity may already have been
                                // replaced by then.
                                try {
                                    throw new ServerDataErrorException(ReviewActivity.this.context);
                                } catch (ServerDataErrorException e1) {
                                    EToast.makeText(ReviewActivity.this.context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                });

    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_review);
        return R.layout.activity_review;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgview_back) {
            finish();
        }

        // Needs a loaded entity with a non-empty service number; ACTION_DIAL only opens the dialer
        // with the number filled in and does not place the call.
        if (v.getId() == R.id.imgview_set && reviewEntity != null) {

            if (!TextUtils.isEmpty(reviewEntity.getServiceNumber())) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+reviewEntity.getServiceNumber()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }

        }

    }

    //显示信息录入；
    public void showInfoFragmentForFill() {

        // Also reached from onCreate, where reviewEntity is still null, so the form is created
        // with a null entity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (infoFragment != null) transaction.hide(infoFragment);
        if (stateFragment != null) transaction.hide(stateFragment);

        if (infoFragment == null) {

            infoFragment = ReviewInfoFragment.newInstance(reviewEntity);
            infoFragment.setActivity(ReviewActivity.this);
            transaction.add(R.id.review_container, infoFragment, "info");

        } else {

            infoFragment.setReviewEntity(reviewEntity);
            transaction.show(infoFragment);

        }

        transaction.commit();

    }

    //设置title
    public void setTitle(String text) {

        // Writes to the custom title view in the layout, not to the window title.
        TextView titTxt = (TextView) findView(R.id.txt_titmain);
        titTxt.setText(text);

    }

    //显示审核中或者失败界面；
    public void showStateFragment(ReviewEntity reviewEntity) {

        // Storing the entity lets the phone button use its service number afterwards.
        this.reviewEntity = reviewEntity;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (infoFragment != null)
            transaction.hide(infoFragment);

        if (stateFragment != null)
            transaction.hide(stateFragment);

        if (stateFragment == null) {

            stateFragment = ReviewStateFragment.newInstance(reviewEntity);
            stateFragment.setActivity(ReviewActivity.this);
            transaction.add(R.id.review_container, stateFragment, "info");

        } else {
            // An existing fragment is shown and then given the new entity.
            transaction.show(stateFragment);
            stateFragment.setReviewEntity(reviewEntity);
        }

        transaction.commit();


    }

}
