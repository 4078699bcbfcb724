// Stand-in for the toast library com.mic.etoast2 (not served), under the short names the app calls: e.a(context,
// text, duration) makes a toast and a() shows it.
package com.mic.etoast2;

import android.content.Context;
import android.widget.Toast;

public class e {
    private final Toast toast;

    private e(Toast toast) {
        this.toast = toast;
    }

    public static e a(Context context, String text, int duration) {
        return new e(Toast.makeText(context, text, duration));
    }

    public void a() {
        toast.show();
    }
}
