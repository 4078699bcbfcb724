package com.veltezo.tweeker;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;

import com.veltezo.app.DefenseLooper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for the crash handler's main-loop guard under Robolectric: Robolectric runs the
 * main looper's messages itself, and the guard's nested Looper.loop() inside one of them would
 * never hand control back, so the guard does not run on the main looper here. On any other
 * looper it runs as written. Named in robolectric.properties.
 */
@Implements(value = DefenseLooper.class, isInAndroidSdk = false)
public class ShadowDefenseLooper {

    @RealObject
    private DefenseLooper realLooper;

    @Implementation
    protected void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            reflector(DefenseLooperReflector.class, realLooper).run();
        }
    }

    @ForType(DefenseLooper.class)
    interface DefenseLooperReflector {
        @Direct
        void run();
    }
}
