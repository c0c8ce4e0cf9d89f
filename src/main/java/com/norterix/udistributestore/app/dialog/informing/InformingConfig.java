package com.norterix.udistributestore.app.dialog.informing;

import android.text.Spanned;

/**
 * Holds the values set through InformingBuilder. Type defaults to 0 when it is never set.
 */
class InformingConfig {

	/**
	 * layout type, 0 to 5
	 * */
	public int type;
	/**
	 * title,can be any text you like;
	 * */
	public String title;
	/**
	 * plain text content
	 * */
	public String content;

	/**
	 * styled content, replaces the plain content
	 * */
	public Spanned spannedContent;

	/**
	 * confirm click text
	 * */
	public String confirmText;

	/**
	 * cancel click text
	 * */
	public String cancelText;

	/**
	 * url of webview to go
	 */
	public String url;

	/**
	 * data passed back to the listener
	 */
	public Object data;

	/**
	 * listener for show, dismiss and click events
	 */
	public InformingBuilder.InformingListener listener;

}
