package host;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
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

    @Implementation
    protected static void initialize(Context context) {
        SoLoader.setInTestMode();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Shadow.directlyOn(Fresco.class, "initialize", from(Context.class, context),
                from(ImagePipelineConfig.class, config),
                from(com.facebook.drawee.backends.pipeline.DraweeConfig.class, null));
    }
}
