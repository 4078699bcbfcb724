package com.veltezo.app.sso;

import android.graphics.Bitmap;

/**
 * This is the contract each platform implementation fulfils. SocialManager keeps one instance per
 * platform and routes to it by platform code. An empty getRegisterAppKey result only causes a log
 * line at login. Whether a share's outcome reaches SocialShareListener depends on the route: calls
 * that SocialManager makes on these implementations pass the listener through, but its QQ, QQ zone
 * and Weibo activity routes do not.
 */
public interface SocialShareInterface {

    // login listener
    public interface SocialLoginListener {
        /**
         * return information object after successful login
         * @param userObj user information object
         */
        public void onLoginSuccess(Object userObj);

        /**
         * return information object after login fails
         * @param errObj error message object after failure
         */
        public void onLoginFailed(Object errObj);
    }


    // share listener
    public interface SocialShareListener {
        /**
         * Share the success
         */
        public void onShareSuccess();

        /**
         * Share cancelled
         */
        public void onShareCancel();

        /**
         * Share failure
         */
        public void onShareFailed();
    }


    // Get user information listener
    public interface SocialGetUserInfoListener {
        /**
         * Return the success of the user information
         * @param userObj user information object
         */
        public void onGetUserInfoSuccess(Object userObj);

        /**
         * Return to the user to get the failed error information object
         * @param errObj error information object
         */
        public void onGetUserInfoFailed(Object errObj);
    }


    /**
     * Social sharing method for third party platform login
     * @param loginListener login monitoring
     */
    public void socialLogin(SocialLoginListener loginListener);


    /**
     * Share the page
     */
    public void sharePage(String linkUrl, SocialShareListener listener, String... params);

    /**
     * Share mini program
     */
    public void shareMiniProgram(String linkUrl, SocialShareListener listener, String... params);

    /**
     * Share mini program
     */
    public void shareMiniProgram(String linkUrl, Bitmap bitmap, SocialShareListener listener, String... params);


    /**
     * share the picture
     * @param imageUrl  picture url
     * @param listener  listener
     */
    public void shareImage(String imagePath, String imageUrl, SocialShareListener listener);


    /**
     * Share the picture
     * @param bitmap    picture to share
     * @param listener  listener
     */
    public void shareImage(String imagePath, Bitmap bitmap, SocialShareListener listener);


    /**
     * Get user information
     * @param listener user information listener
     */
    public void getUserInfo(SocialGetUserInfoListener listener);

    /**
     * Return the registered app key
     * @return app key
     */
    public String getRegisterAppKey();

    /**
     * whether to install the client
     * @return Is installed
     */
    public boolean isApkInstalled();

}
