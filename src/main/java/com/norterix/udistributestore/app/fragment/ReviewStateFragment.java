/*
 * Shows the outcome of a store review. loadData reads the ReviewEntity from the fragment
 * arguments, and refreshState fills the icon and message from the entity's wait part for state
 * "1", or from its fail part, with the failure reason and a resubmit button, for state "0". Any
 * other state leaves the views as the layout defines them. The resubmit button asks the host
 * ReviewActivity to show the info form again.
 */
package com.norterix.udistributestore.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.ReviewActivity;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.model.ReviewEntity;

public class ReviewStateFragment extends BaseFragment {
    ReviewActivity reviewActivity;
    ReviewEntity   entity = null;

    /**
     * Uses the same "reviewstate_params" key that loadData reads back.
     */
    public static ReviewStateFragment newInstance(@NonNull ReviewEntity entity) {
        ReviewStateFragment fragment = new ReviewStateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("reviewstate_params", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setActivity(ReviewActivity activity) {
        this.reviewActivity = activity;
    }

    /**
     * loadData later replaces this value with the entity from the arguments.
     */
    public void setReviewEntity(ReviewEntity entity) {
        this.entity = entity;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reviewstate, null, true);
        return rootView;
    }

    @Override
    public void initViews() {
        // reviewActivity must already be set through setActivity, or this tap fails.
        rootView.findViewById(R.id.reviewstate_resubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewActivity.showInfoFragmentForFill();
            }
        });
    }

    @Override
    public void loadData() {
        entity = (ReviewEntity) this.getArguments().getSerializable("reviewstate_params");
        refreshState();
    }

    private void refreshState() {
        SimpleDraweeView stateIcon;
        SimpleDraweeView waitingView;
        TextView stateMsg;
        TextView failedText;
        stateIcon = (SimpleDraweeView) rootView.findViewById(R.id.review_stateicon);
        waitingView = (SimpleDraweeView) rootView.findViewById(R.id.reviewstate_waitinglayout);
        stateMsg = (TextView) rootView.findViewById(R.id.review_statetext);
        failedText = (TextView) rootView.findViewById(R.id.reviewstate_failedreason);
        // State "1" needs a non-null wait part; the failure layout and resubmit button are hidden.
        if ("1".equals(entity.getState())) {
            stateIcon.setImageURI(entity.getWait().getStateIcon());
            waitingView.setImageURI(entity.getWait().getUserDescUrl());
            stateMsg.setText(entity.getWait().getStateMsg());
            rootView.findViewById(R.id.reviewstate_failedlayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.reviewstate_resubmit).setVisibility(View.GONE);
            // The waiting image is shown only when its URL is non-empty.
            if (!TextUtils.isEmpty(entity.getWait().getUserDescUrl())) {
                waitingView.setVisibility(View.VISIBLE);
            } else {
                waitingView.setVisibility(View.GONE);
            }
        } else if ("0".equals(entity.getState())) {
            stateIcon.setImageURI(entity.getFail().getStateIcon());
            stateMsg.setText(entity.getFail().getStateMsg());
            failedText.setText(entity.getFail().getVerifyMsg());
            rootView.findViewById(R.id.reviewstate_failedlayout).setVisibility(View.VISIBLE);
            waitingView.setVisibility(View.GONE);
            rootView.findViewById(R.id.reviewstate_resubmit).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception while setting the title is logged instead of propagated.
            this.reviewActivity.setTitle(this.getString(R.string.review_statetitle));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reviewActivity.setTitle(this.getString(R.string.review_statetitle));
        }
        // Runs on both hide and show and reuses the entity from loadData, so loadData must have
        // run before the first change of visibility.
        refreshState();
    }
}
