package com.veltezo.tweeker;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco's pipeline under Robolectric: ShadowSoLoader loads no native library,
 * so Fresco runs as with its native code disabled (Java memory chunks and transcoder). Named in
 * robolectric.properties.
 */
@Implements(value = ImagePipelineExperiments.class, isInAndroidSdk = false)
public class ShadowFrescoExperiments {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
