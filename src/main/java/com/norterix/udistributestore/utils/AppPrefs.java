/*
 * Static helpers that keep small values in three SharedPreferences files: a search history in
 * "SPSearch", device and account values in "com_norterix_android_device", and a city in "Setting".
 * The search history is one string of items, each followed by "|", with the newest first.
 * saveSearchHistory moves a repeated term to the front instead of storing it twice. Some keys end
 * with the app version or the login user id from Session, so each version or user reads its own
 * value. Most methods that take a context return a default or do nothing when it is null; writes
 * use commit, which writes synchronously.
 */
package com.norterix.udistributestore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norterix.udistributestore.entity.Session;

public class AppPrefs {

	/**
	 * Number of items in the history string that historyContains last split. clearSearchHistory
	 * resets it to 0, and saveSearchHistory reads it to decide whether to append a trailing
	 * separator.
	 */
	private static int historyCount = 0;

	/**
	 * Returns without writing when the context is null; otherwise saveSearchHistory does the work.
	 */
	public static void addSearchHistory(Context context, String str) {
		if (context == null)
			return;

		saveSearchHistory(str, context);
	}

	/**
	 * The "|" is escaped because split takes a regex. split drops trailing empty strings, so
	 * "b|a|" gives two items and historyCount becomes 2. Only an exact, case-sensitive match of a
	 * whole item counts.
	 */
	public static boolean historyContains(String strHistory, String strHistoryName) {
		boolean blnReturn = false;
		String[] items = strHistory.split("\\|");
		historyCount = items.length;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(strHistoryName)) {
				blnReturn = true;
				break;
			}
		}
		return blnReturn;
	}

	/**
	 * Worked example: the stored value is "b|a|" and "a" is saved. historyContains finds "a" and
	 * sets historyCount to 2. The value does not start with "a|", so "|a|" is replaced by "|",
	 * leaving "b|". The result is "a|b|", which puts the repeated term first.
	 */
	public static void saveSearchHistory(String str, Context context) {
		SharedPreferences settings = context.getSharedPreferences("SPSearch", Context.MODE_PRIVATE);
		String strHistory = settings.getString("SrchName", "");
		if (!strHistory.equals("")) {
			// 插在最前面
			if (historyContains(strHistory, str)) {
				// 删除重复项，重新插在最前面
				// 判断如果插在最前面，删除重复项需要 "str|" 处理
				if (strHistory.startsWith(str + "|")) {
					// A leading match is removed together with its following separator; elsewhere
					// the whole item between its separators is removed.
					strHistory = strHistory.substring(str.length() + 1);
				} else {
					// Adding a missing trailing "|" first means the last item is also wrapped in
					// separators: "b|a" becomes "b|a|", and "|a|" is then removed.
					strHistory = (strHistory.endsWith("|") ? strHistory : strHistory + "|").replace("|" + str + "|", "|");
				}
			}
			str = str + "|" + strHistory;
		}

		// 如果只有一个项，要在后面补分隔符
		if (historyCount == 0) {
			str += "|";
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SrchName", str);
		editor.commit();
	}

	/**
	 * Acts only when blnClearAll is true: it removes every key in "SPSearch", resets historyCount
	 * and returns true. Otherwise nothing is changed and it returns false.
	 */
	public static boolean clearSearchHistory(Context context, boolean blnClearAll, String str) {
		boolean blnReturn = false;
		if (context == null)
			return blnReturn;

		SharedPreferences settings = context.getSharedPreferences("SPSearch", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		if (blnClearAll) {
			blnReturn = true;
			historyCount = 0;
			editor.clear();
			editor.commit();
		}
		return blnReturn;
	}

	public static String[] getSearchHistory(Context context) {
		String[] items = new String[0];
		if (context == null)
			return items;

		SharedPreferences settings = context.getSharedPreferences("SPSearch", Context.MODE_PRIVATE);
		String str = settings.getString("SrchName", "");
		if (!TextUtils.isEmpty(str)) {
			// The trailing separator yields no empty item, so "b|a|" becomes ["b", "a"]. An empty
			// store gives an empty array.
			items = str.split("\\|");
		}

		return items;
	}

	public static void setBindPhone(Context context, String phone) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("bindphone", phone);
			editor.commit();
		}
	}

	public static String getBindPhone(Context context) {
		String phone = "";
		// The stored phone is returned only while Session has a user id; otherwise the result is
		// "".
		if (context != null && Session.getInstance().hasUserId()) {
			SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_PRIVATE);
			phone = settings.getString("bindphone", "");
		}
		return phone;
	}

	public static boolean isAccountCompleted(Context context) {
		boolean isCompleted = false;
		if (context != null && Session.getInstance().hasUserId()) {
			SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_PRIVATE);
			isCompleted = settings.getBoolean("AccoutCompletion", false);
		}
		return isCompleted;
	}

	public static void setVerifyTime(Context context, long ts) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("VerifyTime", ts);
			editor.commit();
		}
	}

	public static long getVerifyTime(Context context) {
		long ts = 0;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_PRIVATE);
			ts = settings.getLong("VerifyTime", 0);
		}
		return ts;
	}

	public static String getCity(Context context) {
		if (context == null)
			return "";
		SharedPreferences settings = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		return settings.getString("city", "");
	}

	public static void setMenuDrawerWidth(Context context, int width) {
		if (context == null || width == 0)
			return;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		// Because the app version is part of the key, a new version reads the default -1 until a
		// width is saved again. A width of 0 is never stored.
		editor.putInt("MenuDrawerWidth" + Session.getInstance().getAppVersion(), width);
		editor.commit();
	}

	public static int getMenuDrawerWidth(Context context) {
		if (context == null)
			return -1;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		return settings.getInt("MenuDrawerWidth" + Session.getInstance().getAppVersion(), -1);
	}

	public static boolean isExchangeClauseAgreed(Context context) {
		if (context == null)
			return false;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		// The key includes the login user id, so each user has their own agreement flag.
		return settings.getBoolean("ExchangeClauseIsAgree" + Session.getInstance().getLoginUserId(), false);
	}

	public static void setGoodDetailGuide(Context context, boolean isGuide) {
		if (context == null)
			return;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("GoodDetailIsGuide", isGuide);
		editor.commit();
	}

	public static boolean isGoodDetailGuide(Context context) {
		if (context == null)
			return false;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		return settings.getBoolean("GoodDetailIsGuide", false);
	}
	
	public static void setGoodListHead(Context context, int isGuide) {
		// A value of 0 is ignored, so a zero is never written over an earlier value.
		if (context == null || isGuide == 0)
			return;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("GoodListHead"+ Session.getInstance().getAppVersion(), isGuide);
		editor.commit();
	}
	
	public static void setGoodListBottom(Context context, int isGuide) {
		if (context == null || isGuide == 0)
			return;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("GoodListBottom"+ Session.getInstance().getAppVersion(), isGuide);
		editor.commit();
	}
	
	public static int getGoodListBottom(Context context) {
		if (context == null)
			return -1;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		return settings.getInt("GoodListBottom" + Session.getInstance().getAppVersion(), -1);
	}	
	
	public static void setMenuItem(Context context, int isGuide) {
		if (context == null || isGuide == 0)
			return;
		SharedPreferences settings = context.getSharedPreferences("com_norterix_android_device", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("MenuItem"+ Session.getInstance().getAppVersion(), isGuide);
		editor.commit();
	}
}
