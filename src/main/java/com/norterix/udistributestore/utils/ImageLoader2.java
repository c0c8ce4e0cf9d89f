/*
 * Loads an image URI into a Fresco drawee view, downsampling URIs that end in "jpg" and leaving
 * all others to the view's default loading.
 */
package com.norterix.udistributestore.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader2 {
	
	public static void loadImage(Uri uri, SimpleDraweeView dv) {
		// The default decode size is 180 by 180 pixels.
		ImageLoader2.loadImage(uri,dv,new com.facebook.imagepipeline.common.ResizeOptions(180,180));
	}
	
	public static void loadImage(Uri uri, SimpleDraweeView dv, com.facebook.imagepipeline.common.ResizeOptions s) {
		// The suffix check is literal and case-sensitive, so ".JPG" or ".jpeg" take the plain path
		// without resizing; passing the old controller lets Fresco reuse it for this view.
		if(uri.toString().endsWith("jpg")){
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(s).build();
			com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder dc = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(dv.getController()).setControllerListener(new com.facebook.drawee.controller.BaseControllerListener());
			dv.setController(dc.build());
		}else {
			dv.setImageURI(uri);
		}
		
	}
	
}
