package com.norterix.udistributestore.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.a;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader2 {
	
	public static void loadImage(Uri uri, SimpleDraweeView dv) {
		ImageLoader2.loadImage(uri,dv,new com.facebook.imagepipeline.common.c(180,180));
	}
	
	public static void loadImage(Uri uri, SimpleDraweeView dv, com.facebook.imagepipeline.common.c s) {
		if(uri.toString().endsWith("jpg")){
			ImageRequest request = ImageRequestBuilder.a(uri).a(s).l();
			com.facebook.drawee.backends.pipeline.c dc = a.a().b(request).a(dv.getController()).a(new com.facebook.drawee.controller.b());
			dv.setController(dc.k());
		}else {
			dv.setImageURI(uri);
		}
		
	}
	
}
