package com.veltezo.app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltezo.tweeker.library.R;

/**
 * The progress dialog of the screens: a spinning progress bar over a message.
 */
public class LoadingDialog extends Dialog {

    private TextView mMessageView;
    private CharSequence mMessage;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        mMessageView = findViewById(R.id.loading_dialog_message);
        showMessage();
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
