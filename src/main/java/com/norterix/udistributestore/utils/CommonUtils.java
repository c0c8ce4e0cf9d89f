/*
 * Static helpers for an Android screen: logging a message and showing it as a styled toast on the
 * UI thread, dismissing a shared dialog, and regex checks of phone numbers, digit codes and names,
 * where each pattern must match the whole string.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	private static Dialog dialog;
	private static CustomToast messageToast;
	private static String hexDigits = "0123456789ABCDEF";

	public final static void dismissDialog() {
		// Clearing the reference makes a second call do nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public final static void showMessage(final Activity activity,
			final String message, final String level) {
		// Level "w" logs a warning and "e" an error; anything else, including the null passed by
		// the two-argument overload, logs a debug line.
		if ("w".equals(level)) {
			Log.w("sdkDemo", message);
		} else if ("e".equals(level)) {
			Log.e("sdkDemo", message);
		} else {
			Log.d("sdkDemo", message);
		}
		// The toast is built inside runOnUiThread, so callers may be on a background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (messageToast != null) {
					messageToast = null;
				}
				messageToast = CustomToast.makeToast(activity, message,
						Toast.LENGTH_SHORT);
				messageToast.showStyled();
			}
		});
	}

	public final static void showMessage(Activity activity, String message) {
		showMessage(activity, message, null);
	}
	/**
	 * 简单手机验证
	 */
	public static boolean isMobileNumber(String num) {
		// Accepts exactly 11 digits with fixed prefixes: "13812345678" is "138" plus eight digits,
		// and "14512345678" is "145" plus eight digits.
		if (TextUtils.isEmpty(num)) {
			return false;
		} else {
			Pattern p = Pattern
					.compile("^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$");
			Matcher m = p.matcher(num);
			return m.matches();
		}
	}
	
	/**
	 * 11位验证码验证
	 */
	public static boolean isElevenDigits(String num){
		if (TextUtils.isEmpty(num)) {
			return false;
		} else {
			Pattern p = Pattern.compile("^\\d{11}$");
			Matcher m = p.matcher(num);
			return m.matches();
		}
		
	}
	
	public static boolean isNumericCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return false;
		} else {
			Pattern p = Pattern.compile("^[0-9]^\\d{4,20}$");
			Matcher m = p.matcher(code);
			return m.matches();
		}
	}
	
	
	public static boolean isValidName(String name){
		// Each of 4 to 20 characters must be a CJK ideograph in U+4E00–U+9FA5, an ASCII letter, a
		// digit, '-' or '_'. "ab_1" passes and "abc" is too short; unlike the other checks, no
		// empty test is made first.
		StringBuilder p = new StringBuilder();
		p.append("([\\u4e00-\\u9fa5]|");
		p.append("[a-z]|");
		p.append("[A-Z]|");
		p.append("(\\d)|(-)|(_)){4,20}");
		Pattern regex = Pattern.compile(p.toString());
		return regex.matcher(name).matches();
	}
	
	public static String nullToEmpty(String str){
		return TextUtils.isEmpty(str)?"":str;
	}
}
