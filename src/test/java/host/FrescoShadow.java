/*
 * Under Robolectric, Fresco.initialize(Context) is replaced by a version that builds an
 * ImagePipelineConfig and passes it to Fresco's real three-argument initialize. The config keeps
 * memory chunks in Java buffers, turns native code off and decodes images with BitmapFactory
 * through decode.
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Host part: Robolectric has no native libraries for Fresco, so the app's Fresco.initialize(Context)
 * starts Fresco with its Java-only pipeline (registered in robolectric.properties).
 */
@Implements(Fresco.class)
public class FrescoShadow {

    /**
     * Robolectric runs this in place of Fresco's one-argument initialize.
     */
    @Implementation
    protected static void initialize(Context context) {
        // This is set before the config is built, so that Fresco's use of SoLoader runs in test
        // mode.
        SoLoader.setInTestMode();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder(FrescoShadow::decode)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // directlyOn calls Fresco's own initialize with this config and no DraweeConfig.
        Shadow.directlyOn(Fresco.class, "initialize", from(Context.class, context),
                from(ImagePipelineConfig.class, config),
                from(com.facebook.drawee.backends.pipeline.DraweeConfig.class, null));
    }

    /** Fresco's own decoder reuses a bitmap (inBitmap), which Robolectric's default graphics can't: decode plainly. */
    private static CloseableImage decode(EncodedImage image, int length, QualityInfo quality, ImageDecodeOptions options) {
        // decodeStream returns null for bytes it can't decode, and that null is passed on to the
        // pipeline.
        Bitmap bitmap = BitmapFactory.decodeStream(image.getInputStream());
        // A rotation angle of 0 keeps the bitmap as decoded, and SimpleBitmapReleaser handles its
        // release.
        return bitmap == null ? null : new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), quality, 0);
    }
}
