package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.veltezo.tweeker.R;

/**
 * Full-screen overlay shown when a React Native page's bundle can't be loaded.
 */
public class ReactErrorView extends TextView {
    public ReactErrorView(Context context) {
        super(context);
        setText(R.string.load_failed);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.WHITE);
    }
}
