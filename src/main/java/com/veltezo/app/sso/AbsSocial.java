/*
 * Shared base for social-channel implementations that turns numbered messages into listener
 * callbacks on the main thread. Subclasses post a Message with one of the MSG_ codes to mHandler,
 * and MessageHandler passes it to handleMsg. handleMsg picks the login, user-info or share
 * listener by code and forwards msg.obj where the callback takes it.
 */
package com.veltezo.app.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AbsSocial
{
    public static final int MSG_LOGIN_SUCCESS = 1;
    public static final int MSG_LOGIN_FAILED = 2;
    public static final int MSG_GET_USER_INFOR_SUCCESS = 3;
    public static final int MSG_GET_USER_INFOR_FAILED = 4;
    public static final int MSG_SHARE_SUCCESS = 5;   
    public static final int MSG_SHARE_FAILED = 6;
    public static final int MSG_SHARE_CANCEL = 7;
    
    protected static final String IMAGE_STORAGE_PATH = "tweeker/shareImage";
    protected static final String IMAGE_STORAGE_FILE_NAME = "share.jpg";
    protected String mAppKey;
    public Activity mActivity;
    /**
     * Bound to the main looper at construction, so callbacks run on the UI thread even when a
     * message is sent from a worker thread.
     */
    protected MessageHandler mHandler = new MessageHandler(Looper.getMainLooper());
    /**
     * Package-private so same-package classes can install the listeners; while a listener is null,
     * its messages are dropped.
     */
    SocialShareInterface.SocialLoginListener mLoginListener = null;
    SocialShareInterface.SocialGetUserInfoListener mGetInfoListener = null; 
    SocialShareInterface.SocialShareListener mShareListener = null;
   
    /**
     * Codes 1 and 2 go to the login listener and codes 3 and 4 to the user-info listener, with
     * msg.obj as the payload; codes 5 to 7 reach the share listener without a payload, and any
     * other code is ignored.
     */
    void handleMsg(Message msg)
    {
    	switch(msg.what)
        {
            case MSG_LOGIN_SUCCESS:
            	if(null != mLoginListener)
            	{
            	    mLoginListener.onLoginSuccess(msg.obj);
                }
                break;
                
            case MSG_LOGIN_FAILED:
                if(null != mLoginListener)
                {
                    mLoginListener.onLoginFailed(msg.obj);
                }
                break;
                
            case MSG_GET_USER_INFOR_SUCCESS:
                if(null != mGetInfoListener)
                {
                    mGetInfoListener.onGetUserInfoSuccess(msg.obj);
                }
                break;
                
            case MSG_GET_USER_INFOR_FAILED:
                if(null != mGetInfoListener)
                {
                    mGetInfoListener.onGetUserInfoFailed(msg.obj);
                }
                break;
                
            case MSG_SHARE_SUCCESS:
                if(null != mShareListener)
                {
                    mShareListener.onShareSuccess();
                }
                break;
                
            case MSG_SHARE_FAILED:
                if(null != mShareListener)
                {
                    mShareListener.onShareFailed();
                }
                break;
            case MSG_SHARE_CANCEL:
                if (null != mShareListener) {
                    mShareListener.onShareCancel();
                }
                break;
        }
    }
    
    class MessageHandler extends Handler
    {
        MessageHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            if(null == msg)
            {
                return;
            }
            handleMsg(msg);
        }
    }
}
