/*
 * Edits the contact string kept in the feedback agent's user info under the key "plain". On open
 * it loads the saved value and, when a last-update time is recorded, shows it in the default
 * locale's date-time format; otherwise the time label is hidden. Save writes the edited text back,
 * creating the user info and contact map if they are absent, then closes the screen. Back closes
 * without saving. Layout, ids, strings and animations are looked up through the library's mapper
 * classes rather than R.
 */
package com.norterix.udistributestore.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.res.AnimMapper;
import com.umeng.fb.res.IdMapper;
import com.umeng.fb.res.LayoutMapper;
import com.umeng.fb.res.StringMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the activity for inputting custom contact information.
 * 
 */
public class UIContact extends Activity {
    private FeedbackAgent feedbackAgent;
    private TextView updateTimeText;
    private EditText contactEdit;
    private ImageView backButton;
    private ImageView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutMapper.umeng_fb_activity_contact(UIContact.this));
        feedbackAgent = new FeedbackAgent(this);

        backButton = (ImageView)(findViewById(IdMapper.umeng_fb_back(UIContact.this)));
        saveButton = (ImageView)(findViewById(IdMapper.umeng_fb_save(UIContact.this)));
        contactEdit = (EditText)(findViewById(IdMapper.umeng_fb_contact_info(UIContact.this)));
        updateTimeText = (TextView)(findViewById(IdMapper.umeng_fb_contact_update_at(UIContact.this)));
        
        // If the user info or its contact map is missing, the resulting NullPointerException is
        // caught, which skips the rest of the block, including the update-time display.
        try {
        	  UserInfo info = feedbackAgent.getUserInfo();
              Map<String, String> contact = info.getContact();
              contactEdit.setText(contact.get("plain"));
            
			long lastUpdate = feedbackAgent.getUserInfoLastUpdateAt();
			// Zero or a negative value means no update has been recorded, so the label is hidden.
			if (lastUpdate > 0) {
				Date date = new Date(lastUpdate);
				String prefix = getResources().getString(StringMapper.umeng_fb_contact_update_at(UIContact.this));
				updateTimeText.setText(prefix + SimpleDateFormat.getDateTimeInstance().format(date));
				updateTimeText.setVisibility(View.VISIBLE);
			} else {
				updateTimeText.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {

			e.printStackTrace();
		}

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    UserInfo info = feedbackAgent.getUserInfo();
                    if (info == null) {
                        info = new UserInfo();
                    }
                    Map<String, String> contact = info.getContact();
                    if (contact == null) {
                        contact = new HashMap<String, String>();
                    }
                    // Overwrites only the "plain" entry; other entries in an existing map are
                    // kept.
                    contact.put("plain", contactEdit.getEditableText().toString());
                    info.setContact(contact);
                    feedbackAgent.setUserInfo(info);
                } catch (Exception e) {
                    // On failure the edit is not stored, but the screen still closes.
                    e.printStackTrace();
                }
                finishActivity();

            }
        });
    }

    @SuppressLint("NewApi")
	void finishActivity() {
        finish();
        // API 5 and above
        if (Build.VERSION.SDK_INT > 4)
            overridePendingTransition(
                    AnimMapper.umeng_fb_slide_in_from_left(UIContact.this),
                    AnimMapper.umeng_fb_slide_out_from_right(UIContact.this));
    }
}
