// Stand-in for the QQ SDK (not served): the callback that login, share and user-info calls answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
