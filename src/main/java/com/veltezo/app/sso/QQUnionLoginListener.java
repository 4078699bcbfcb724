/*
 * Receives the QQ SDK's authorization callbacks and turns them into this app's login or user-info
 * results. The stored type decides the branch: a login result stores the openid and token on the
 * Tencent instance and reports a QQLoginInfo, while a user-info result combines that stored
 * identity with the returned profile. Errors and cancellation both reach the listener's failure
 * callback, with status 2 or 1. A user-info success, a non-null error and a cancellation each log
 * the Tencent session out afterwards.
 */
package com.veltezo.app.sso;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.sso.model.QQLoginInfo;
import com.veltezo.app.sso.model.QQUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QQUnionLoginListener implements IUiListener {
    public static final int QQ_LOGIN = 0;
    public static final int QQ_GET_USERINFO = 1;
    private int mType = 0;
    private SocialShareInterface.SocialGetUserInfoListener mGetUserLisenter;
    private SocialShareInterface.SocialLoginListener mLoginLisenter;
    private Tencent mTencent;

    /**
     * Always login mode, since mType keeps its default of QQ_LOGIN; the listener is cast without a
     * check, so a non-login listener throws ClassCastException.
     */
    public QQUnionLoginListener(Object listener, Context context) {
        mLoginLisenter = (SocialShareInterface.SocialLoginListener) listener;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    /**
     * The listener is stored in the field that matches type; a null listener, or a type other than
     * QQ_LOGIN or QQ_GET_USERINFO, stores none, and callbacks then reach nobody.
     */
    public QQUnionLoginListener(Object listener, int type, Context context) {
        if (null != listener) {
            if (QQ_LOGIN == type) {
                mLoginLisenter = (SocialShareInterface.SocialLoginListener) listener;
            } else if (QQ_GET_USERINFO == type) {
                mGetUserLisenter = (SocialShareInterface.SocialGetUserInfoListener) listener;
            }
        }
        mType = type;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    @Override
    public void onComplete(Object obj) {
        // Any result that is not a JSONObject is ignored, with no callback and no logout.
        if (!(obj instanceof JSONObject))
            return;
        JSONObject values = (JSONObject) obj;
        try {
            if (mType == QQ_LOGIN) {
                QQLoginInfo info = new QQLoginInfo();
                info.access_token = values.getString("access_token");
                String expires = values.getString("expires_in");
                info.openId = values.getString("openid");
                // expires_in is taken as seconds and becomes an absolute time in milliseconds: for
                // 3600 at a current time of 1,000,000 ms, token_expires is "4600000".
                info.token_expires = String.valueOf(System.currentTimeMillis() + Long.parseLong(expires) * 1000);
                mTencent.setOpenId(info.openId);
                mTencent.setAccessToken(info.access_token, info.token_expires);
                LogUtil.i(TencentSocialImpl.LOG_TAG, "openId:" + info.openId
                        + "\nexpires:" + info.token_expires);
                if (null != mLoginLisenter)
                    mLoginLisenter.onLoginSuccess(info);

            } else if (mType == QQ_GET_USERINFO) {
                QQUserInfo info = new QQUserInfo();
                // The identity is read from the Tencent instance rather than from this response.
                info.access_token = mTencent.getAccessToken();
                info.openId = mTencent.getOpenId();
                info.nickName = values.getString("nickname");
                info.figureurl = values.getString("figureurl");
                info.gender = values.getString("gender");
                LogUtil.i(TencentSocialImpl.LOG_TAG, "nickName:" + info.nickName + "\nfigureurl:" + info.figureurl
                                + "\ngender:" + info.gender);

                if (null != mGetUserLisenter)
                    mGetUserLisenter.onGetUserInfoSuccess(info);
                mTencent.logout(AppConfigLib.getContext());
            }
        } catch (JSONException e) {
            // A missing key throws JSONException, which is reported as a UiError with code 0
            // through the same failure path as SDK errors.
            LogUtil.i(TencentSocialImpl.LOG_TAG, "json解析异常");
            onLoginError(new UiError(0, "json解析异常", e.getMessage()));
        }
    }

    @Override
    public void onError(UiError e) {
        LogUtil.i(TencentSocialImpl.LOG_TAG, e.errorMessage);
        onLoginError(e);
    }

    @Override
    public void onCancel() {
        LogUtil.i(TencentSocialImpl.LOG_TAG, "授权被取消");
        onLoginCancel();
    }

    /**
     * A null error is ignored without logging out; otherwise status 2 marks an error, while
     * cancellation uses status 1, and both go to onLoginFailed or onGetUserInfoFailed according to
     * the mode.
     */
    private void onLoginError(UiError e) {
        if (null == e)
            return;
        QQLoginInfo info = new QQLoginInfo();
        info.errorCode = e.errorCode;
        info.errorMsg = e.errorMessage;
        info.status = 2;// error
        if (mType == QQ_LOGIN && null != mLoginLisenter)
            mLoginLisenter.onLoginFailed(info);
        else if (mType == QQ_GET_USERINFO && null != mGetUserLisenter)
            mGetUserLisenter.onGetUserInfoFailed(info);
        mTencent.logout(AppConfigLib.getContext());
    }

    private void onLoginCancel() {
        QQLoginInfo info = new QQLoginInfo();
        info.status = 1;// cancel
        if (mType == QQ_LOGIN && null != mLoginLisenter)
            mLoginLisenter.onLoginFailed(info);
        else if (mType == QQ_GET_USERINFO && null != mGetUserLisenter)
            mGetUserLisenter.onGetUserInfoFailed(info);
        mTencent.logout(AppConfigLib.getContext());
    }
}
