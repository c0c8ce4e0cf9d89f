/*
 * Builds styled text. highlight replaces an "@" placeholder with text drawn in a given color, and
 * sizeSpan applies an absolute text size to the first occurrence of a substring.
 */
package com.norterix.udistributestore.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 主要来处理字符串span的工具类,如可显示部分颜色，默认颜色：FF6353
 */
public class SpanUtils {
	
	/**
	 * @param allstring 原字符串 需要显示span的是的 用@表示
	 * @param spanstring 改变成span需要改变下的字符串 实际显示的字符
	 * @param colorString 颜色 如#FF6353
	 * @return 已经改变好span的字符
	 */
	public static SpannableStringBuilder highlight(String allstring,String spanstring,String colorString){
		if(allstring==null){
			return null;
		}else if(!allstring.contains("@")||TextUtils.isEmpty(spanstring)){
			return new SpannableStringBuilder().append(allstring);
		}else{
			SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
			// Worked example: "共@件" with "3" becomes "共3件", and the span runs from 1 to 2. replace
			// substitutes every "@", but only the position of the first one is colored.
			int index = allstring.indexOf("@");
			int indexTo = index + spanstring.length() ;
			mSpannableStringBuilder.append(allstring.replace("@", spanstring));
			ForegroundColorSpan mForegroundColorSpan = null;
			try{
				mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
			}catch(Exception e){
				e.printStackTrace();
				mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6353"));
			}
			// EXCLUSIVE_INCLUSIVE means text inserted right after the span also takes the color.
			mSpannableStringBuilder.setSpan(mForegroundColorSpan, index, indexTo,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			return mSpannableStringBuilder;
		}
	}
	
	
	/**
	 * @param allstring 原字符串
	 * @param spanstring 需要改变字体大小的字符串
	 * @param size 需要将字体变为的size
	 */
	public static SpannableStringBuilder sizeSpan(String allstring,String spanstring,int size){
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
		// spanstring must occur in allstring, and only its first occurrence gets the size.
		int index = allstring.indexOf(spanstring);
		int indexTo = index + spanstring.length() ;
		mSpannableStringBuilder.append(allstring);
		// The int constructor of AbsoluteSizeSpan takes the size in pixels.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
		mSpannableStringBuilder.setSpan(sizeSpan, index, indexTo,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return mSpannableStringBuilder;
	}
	
	

}
