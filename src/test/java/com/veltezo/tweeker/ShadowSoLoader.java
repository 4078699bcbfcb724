package com.veltezo.tweeker;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco under Robolectric: there are no native libraries to unpack (and no
 * nativeLibraryDir), so SoLoader.init puts SoLoader in its test mode instead. Named in
 * robolectric.properties.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
