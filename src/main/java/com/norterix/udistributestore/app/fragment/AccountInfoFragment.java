/*
 * Shows the profile held in an EUserBaseInfo (nickname, birthday, gender and avatar) and forwards
 * taps on its rows to a ClickListener as raw view ids. The host must call setUserInfo before
 * onActivityCreated, because that callback sets the default avatar and then runs refreshUserInfo
 * for the first time. The setter methods let the host change single fields later without another
 * refresh. Each time the fragment resumes or becomes visible again, it reports code 0 to the state
 * listener.
 */
package com.norterix.udistributestore.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.model.EUserBaseInfo;
import com.norterix.udistributestore.utils.async.ResultCallback;

import java.io.File;

/**
 * Account summary screen. Clicks on the avatar, nickname, password and birthday rows are forwarded as view
 * ids to the ClickListener; the host decides what each one does.
 */
public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives the id of the tapped view, taken from this fragment's layout, so the host can
     * branch on R.id values.
     */
    public interface ClickListener {
        void onClick(int id);
    }

    /**
     * Optional; when set, it is called with code 0 and null data on every resume and on every
     * change back to visible.
     */
    ResultCallback stateListener;
    ClickListener clickListener;
    private EUserBaseInfo userInfo;

    public AccountInfoFragment() {
        // Required empty public constructor
    }


    public void setStateListener(ResultCallback stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible is reported; hiding the fragment reports nothing.
        if (stateListener != null && !hidden) {
            stateListener.onResult(0, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stateListener != null) {
            stateListener.onResult(0, null);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Every findView call in this class reads rootView, so all the other view methods need
        // createView to have run first.
        rootView = paramLayoutInflater.inflate(R.layout.fragment_uiaccountinfo, paramViewGroup, false);
        // The birthday row gets no listener here; refreshUserInfo adds one only when no birthday
        // is stored.
        findView(R.id.user_btnavator).setOnClickListener(this);
        findView(R.id.accountinfo_name).setOnClickListener(this);
        findView(R.id.accountinfo_modifyAccoutPwd).setOnClickListener(this);
        findView(R.id.accountinfo_modifyPayPwd).setOnClickListener(this);
        return rootView;
    }

    public void refreshUserInfo() {

        // With no userInfo, nothing changes, and the views keep their layout defaults and the
        // avatar set in onActivityCreated.
        if (userInfo != null) {
            TextView nameTv = (TextView) findView(R.id.accountinfo_name);
            TextView birthdayTv = (TextView) findView(R.id.accountinfo_birthday);
            TextView genderTv = (TextView) findView(R.id.accountinfo_gender);

            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                nameTv.setText(userInfo.getNickName());
            }

            // A stored birthday is shown as a hint and locked: the icon is hidden, the field is
            // disabled and the row never gets a click listener.
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                findView(R.id.birthday_icon).setVisibility(View.GONE);
                birthdayTv.setHint(userInfo.getBirthday());
                birthdayTv.setEnabled(false);
            } else {
                // With no birthday, the row shows this hint and becomes clickable so the value can
                // be entered.
                birthdayTv.setHint("只能修改一次");
                findView(R.id.accountinfo_btnbirthday).setOnClickListener(this);
            }

            if (!TextUtils.isEmpty(userInfo.getSex())) {

                try {
                    // The sex code arrives as a string: "2" gives the label 女, "1" gives 男, and
                    // any other number gives an empty label. A non-numeric value throws
                    // NumberFormatException, which is caught below and leaves the gender text as
                    // it was.
                    int sex = Integer.parseInt(userInfo.getSex());
                    String sexLable = "";
                    if (sex == 2) {
                        sexLable = "女";
                    } else if (sex == 1) {
                        sexLable = "男";
                    }

                    genderTv.setText(sexLable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A non-empty picture string is parsed as a URI and loaded into the drawee; otherwise
            // only the placeholder image is set.
            if (!TextUtils.isEmpty(userInfo.getPicture())) {
                Uri uri = Uri.parse(userInfo.getPicture());
                ((SimpleDraweeView) findView(R.id.user_avator)).setImageURI(uri);
            } else {
                ((SimpleDraweeView) findView(R.id.user_avator)).getHierarchy().setPlaceholderImage(R.drawable.account_v3_user_icon);
            }
        }
    }

    public void setNickNameText(String text) {
        TextView nameTv = (TextView) findView(R.id.accountinfo_name);
        nameTv.setText(text);
    }

    /**
     * Sets the text, not the hint, and lockBirthday later reads this text to decide whether to
     * lock.
     */
    public void setBirthdayText(String text) {
        TextView birthdayTv = (TextView) findView(R.id.accountinfo_birthday);
        birthdayTv.setText(text);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With no listener attached, a tap shows error E_1 instead of being forwarded.
        if (clickListener != null) {
            clickListener.onClick(id);
        } else {
            showError(Errors.E_1);
        }
    }

    public void setAvatarUri(String uri) {
        Uri u = Uri.parse(uri);
        ((SimpleDraweeView) findView(R.id.user_avator)).setImageURI(u);
    }

    public void setAvatarFile(String path) {
        Uri uri = Uri.fromFile(new File(path));
        ((SimpleDraweeView) findView(R.id.user_avator)).setImageURI(uri);
    }

    public void setUserInfo(EUserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.drawable.account_v3_user_icon);
        ((SimpleDraweeView) findView(R.id.user_avator)).setImageURI(uri);

        refreshUserInfo();
    }

    /**
     * Does nothing when the birthday text is empty or yesNo is false. Otherwise it moves the
     * entered text into the hint, clears the text, and disables the field and its row, matching
     * the stored-birthday state shown by refreshUserInfo.
     */
    public void lockBirthday(boolean yesNo) {
        TextView birthdayTv = (TextView) findView(R.id.accountinfo_birthday);
        if (TextUtils.isEmpty(birthdayTv.getText().toString())) {
            return;
        }
        if (yesNo) {
            birthdayTv.setHint(birthdayTv.getText().toString());
            birthdayTv.setText("");
            birthdayTv.setEnabled(false);

            findView(R.id.accountinfo_btnbirthday).setClickable(false);
            findView(R.id.birthday_icon).setVisibility(View.GONE);
        }
    }
}
