// Stand-in for the toast library com.mic.etoast2 (not served), under the short names the app calls: d.a shows a
// short toast of a text or a string resource on the main thread, in the running application.
package com.mic.etoast2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class d {
    public static void a(final String text) {
        final Application app = application();
        if (app == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void a(int resId) {
        Application app = application();
        if (app != null) {
            a(app.getString(resId));
        }
    }

    /** The running application, as the framework's ActivityThread holds it. */
    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
