package com.veltezo.tweeker;

import com.veltezo.app.DefenseLooper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the crash handler's main-loop guard under Robolectric: Robolectric runs the
 * main looper's messages itself, and the guard's nested Looper.loop() inside one of them would
 * never hand control back, so the guard does not run here. Named in robolectric.properties.
 */
@Implements(value = DefenseLooper.class, isInAndroidSdk = false)
public class ShadowDefenseLooper {

    @Implementation
    protected void run() {
    }
}
