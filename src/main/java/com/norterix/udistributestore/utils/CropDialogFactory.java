/*
 * Creates the image-cropping dialog for a file path and returns the cropped bitmap through
 * CropCallback.
 */
package com.norterix.udistributestore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

public class CropDialogFactory {
	
	public interface CropCallback{

		void onCropped(Bitmap bitmap);

	}
	
	public Dialog createCutPicDialog(Activity context,String imagePath,CropCallback callback) {
		return new CutPicDialog(context, 0,imagePath,callback);
	}

}
