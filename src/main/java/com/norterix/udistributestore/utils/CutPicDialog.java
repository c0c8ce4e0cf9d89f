/*
 * Dialog that shows an image file in a CirclView for cropping and passes the clipped bitmap to a
 * CropCallback when the user confirms. When the dialog appears, it decodes the file scaled down to
 * about screen size, reads its EXIF rotation, and gives both to the view after a 50 ms delay. Both
 * buttons release the view and cancel the dialog; only the confirm button calls the callback.
 */
package com.norterix.udistributestore.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norterix.udistributestore.EWidget.CirclView;
import com.norterix.udistributestore.app.R;

import java.io.IOException;

class CutPicDialog extends Dialog implements View.OnClickListener {
	
	CropDialogFactory.CropCallback callback;
	
	CirclView cropView;
	boolean confirmed=false;
	String imagePath;
	
	public CutPicDialog(Context context, int theme,String imagePath, CropDialogFactory.CropCallback callback) {
		super(context, R.style.CutDialogStyle);
		this.imagePath=imagePath;
		this.callback=callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutpic);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				
				// cropView is looked up only when the dialog is shown, so it stays null until
				// then, and onClick depends on it.
				cropView = (CirclView) findViewById(R.id.circl);

				Point point = new Point();
				getWindow().getWindowManager().getDefaultDisplay().getSize(point);

				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call only fills outWidth and outHeight and
				// allocates no pixels.
				BitmapFactory.decodeFile(imagePath, option);
				// 显示时按原比例缩小，防止内存占用大
				option.inSampleSize = calculateInSampleSize(option, point.x,point.y);
				
				option.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
				final int rotation = readExifRotation(imagePath);
				// 延迟50毫秒再设置图片
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						cropView.setImage(bitmap,rotation);
					}
				}, 50);

			}
		});
		
	
		findViewById(R.id.cut_pic_confirm).setOnClickListener(this);
		findViewById(R.id.cut_pic_cancel).setOnClickListener(this);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

	}
	
	

	/**
	 * Returns 1 when the image fits in both dimensions; otherwise it returns the larger of the
	 * rounded height and width ratios. Example: a 4000x3000 image on a 1080x1920 screen gives a
	 * height ratio of round(3000/1920) = 2 and a width ratio of round(4000/1080) = 4, so the
	 * result is 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options option,int reqWidth, int reqHeight) {
		int h = option.outHeight;
		int w = option.outWidth;
		int ratio = 1;
		if (h > reqHeight || w > reqWidth) {
			final int heightRatio = Math.round((float) h / (float) reqHeight);
			final int widthRatio = Math.round((float) w / (float) reqWidth);
			// 选择最大的那个压缩比例
			ratio = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return ratio;
	}

	@SuppressWarnings("deprecation")
	public static int readExifRotation(String imgPath) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imgPath);
			int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}


	@Override
	public void onClick(View v) {
		// The clipped image is taken before release, so the bitmap is read while the view still
		// holds it. Any other clicked view, such as the cancel button, only releases and cancels.
		if(v.getId()==R.id.cut_pic_confirm){
			confirmed=true;
			if(callback!=null && confirmed){
				callback.onCropped(cropView.getClipImage());
			}
			cropView.release();
			cancel();
		}else {
			cropView.release();
			cancel();
		}
	}

}
