/*
 * Checks whether a newer app version is available and, if so, shows a custom upgrade dialog whose
 * confirm button starts an UpdateTask download. checkForUpdate takes the remote version from the
 * Session's device config and compares it with the installed versionName. It calls
 * showUpdateDialog only when the remote version is greater. The context must be an Activity,
 * because the dialog is sized from its window manager.
 */
package com.norterix.udistributestore.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.entity.Session;

public class AppInitializer {
	 Context context;
	 /**
	  * Assigned in showUpdateDialog before the dialog is shown, so it is set by the time the
	  * cancel listener reads it; a second call replaces it.
	  */
	 AlertDialog dialog;
	    public AppInitializer(Context context){
	        this.context = context;
	    }
	    private String getVersionName(){
	        String versionName = null;
	        try {
	            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	            versionName = pi.versionName;
	            
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        // Null when the package can't be found, which makes compareVersions throw;
	        // checkForUpdate catches that and shows no dialog.
	        return versionName;
	    }
	    /**
	     * Compares dot-separated versions part by part: positive when a is newer, negative when
	     * older, 0 when equal. Missing parts count as "0", so "1.2" equals "1.2.0". Numeric parts
	     * compare as numbers, so "1.10" beats "1.9". A part that isn't a whole number falls back
	     * to string order, e.g. "1a" before "1b".
	     */
	    public static int compareVersions(String a, String b){
	        String[] x = a.split("\\.");
	        String[] y = b.split("\\.");
	        for (int i = 0; i < Math.max(x.length, y.length); i++) {
	            String p = i < x.length ? x[i].trim() : "0";
	            String q = i < y.length ? y[i].trim() : "0";
	            int c;
	            try {
	                c = Long.valueOf(p).compareTo(Long.valueOf(q));
	            } catch (NumberFormatException e) {
	                c = p.compareTo(q);
	            }
	            if (c != 0) return c;
	        }
	        return 0;
	    }
	    /**
	     * 自动检测应用是否更新版本
	     */
	    public void checkForUpdate(){
	        try {
	        	if(Session.getInstance().getDeviceConfig()!=null){
	        		String localVersion = getVersionName();
	        		AppVersionInfo versionInfo = Session.getInstance().getDeviceConfig();
		        	// The remote version is passed first, so a positive result means the server
		        	// offers a newer build.
		        	int comparer = compareVersions(String.valueOf(versionInfo.getVersionName()), localVersion);
		        	if(comparer>0){
		        		showUpdateDialog(context,versionInfo);
		                
		        	}
	        	}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    public  void showUpdateDialog(final Context context,final AppVersionInfo versionInfo){
	    		View dialogView = LayoutInflater.from(context).inflate(R.layout.extra28_dialog_upgrade, null);
	            TextView title = (TextView)dialogView.findViewById(R.id.update_txt_title);
	            TextView content = (TextView)dialogView.findViewById(R.id.update_txt_content);
	            ImageView cancel = (ImageView)dialogView.findViewById(R.id.update_txt_cancel);
	            TextView comfirm = (TextView)dialogView.findViewById(R.id.update_txt_comfirm);
	            
	            title.setText(CompatUtils.fromHtml("<font color =\"#ff6353\">"+versionInfo.getTitlePrefix()+"</font>"+versionInfo.getTitleSuffix()));
	            String updateContent = versionInfo.getContent();
	            // 内容中的 $ 作为换行符
	            if(!TextUtils.isEmpty(versionInfo.getContent())){
	            	updateContent = versionInfo.getContent().replace("$", "\n");
	            }
	            content.setText(updateContent);
	            final boolean mustUpdate = versionInfo.isForceUpdate();
	            comfirm.setOnClickListener(new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                    // The task always gets forceUpdate true, so its progress dialog can't be
	                    // cancelled.
	                    new UpdateTask(context,versionInfo.getDownloadUrl(),true).execute((Void)null);
	                }
	            });
	            cancel.setOnClickListener(new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                    dialog.dismiss();
	                }
	            });
	            // A forced update hides the cancel button and, below, makes the dialog
	            // non-cancelable, so neither back nor an outside tap dismisses it.
	            if(mustUpdate){
	                cancel.setVisibility(View.GONE);
	            }else{
	                cancel.setVisibility(View.VISIBLE);
	            }
	            dialog = new AlertDialog.Builder(context).create();
	            // An empty BitmapDrawable draws nothing, leaving only the inflated layout visible.
	            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
	            dialog.show();
	            // The view is set after show because AlertDialog builds its own layout when first
	            // shown, and that would replace a view set earlier.
	            dialog.setContentView(dialogView);
	            dialog.setCancelable(!mustUpdate);
	            Activity activity = (Activity)context;
	            DisplayMetrics dm = new DisplayMetrics();
	            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	            // 86% of the screen width, e.g. 1080 px gives 928 px; multiplying first keeps
	            // integer division from truncating 86/100 to 0.
	            params.width = dm.widthPixels*86/100;
	            dialog.getWindow().setAttributes(params);
	    	}
	    
	    
}
