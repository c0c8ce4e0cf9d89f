/*
 * Static helpers that read and write string settings in one private SharedPreferences file, shared
 * by every caller through the same file name; each call fetches the preferences anew, so no setup
 * or call order is needed.
 */
package com.norterix.udistributestore.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {

	public static String getString(Context context,String key){
		
		SharedPreferences sp = context.getSharedPreferences("CONFIG_MAIN_NORTERIX", Context.MODE_PRIVATE);
		// Returns null when the key was never stored or has been removed.
		return sp.getString(key, null);
	}
	
	public static void putString(Context context,String key,String value){
		SharedPreferences sp = context.getSharedPreferences("CONFIG_MAIN_NORTERIX", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and its boolean result is not checked;
		// per the SharedPreferences contract, a null value removes the key.
		editor.commit();
	}
	
	public static void clear(Context context){
		SharedPreferences sp = context.getSharedPreferences("CONFIG_MAIN_NORTERIX", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public static void remove(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences("CONFIG_MAIN_NORTERIX", Context.MODE_PRIVATE);
		// An absent key causes no edit or disk write at all.
		if(sp.contains(key)){
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
		
	}
	
	
	
}
