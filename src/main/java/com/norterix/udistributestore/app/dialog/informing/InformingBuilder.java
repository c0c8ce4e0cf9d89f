/*
 * Fluent builder that fills one InformingConfig and hands that same object to InformingDialog in
 * build. Dialogs built from one builder therefore share a single config object.
 */
package com.norterix.udistributestore.app.dialog.informing;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;

public class InformingBuilder {
	InformingConfig config;
	Context context;

	public InformingBuilder(Context context) {
		config = new InformingConfig();
		this.context = context;
	}

	/**
	 * Plain and styled content exclude each other, because each setter clears the other field, so
	 * the last call wins.
	 */
	public InformingBuilder setContent(String content) {
		config.content = content;
		config.spannedContent = null;
		return this;
	}

	public InformingBuilder setSpannedContent(Spanned content) {
		config.spannedContent = content;
		config.content = null;
		return this;
	}

	public InformingBuilder setConfirmText(String content) {
		config.confirmText = content;
		return this;
	}

	public InformingBuilder setCancelText(String content) {
		config.cancelText = content;
		return this;
	}

	public InformingBuilder setType(int type) {
		config.type = type;
		return this;
	}

	public InformingBuilder setData(Object data) {
		config.data = data;
		return this;
	}

	public InformingBuilder setTitle(String title) {
		config.title = title;
		return this;
	}

	public Dialog build() {
		return new InformingDialog(context, config);
	}

	public InformingBuilder setListener(InformingListener listener) {
		config.listener = listener;

		return this;
	}

	public InformingBuilder setUrl(String url) {
		config.url = url;
		return this;
	}

	/**
	 * Each callback receives the data object given to setData. The dialog calls onViewClick after
	 * onConfirm or onCancelClick, and calls onDismiss only when the dialog is cancelled.
	 */
	public static interface InformingListener {
		public void onShow(Object data);

		public void onDismiss(Object data);

		public void onConfirm(Object data);

		public void onCancelClick(Object data);

		public void onViewClick(View view, Object data);
	}

}
