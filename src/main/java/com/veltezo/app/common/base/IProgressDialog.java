package com.veltezo.app.common.base;

/**
 * Interface of some methods to show or hide progress dialog.
 */
public interface IProgressDialog {

    /**
     * Implemented by host activities; BaseFragment forwards its dialog calls here.
     */
    void showProgressDialog(String msg);

    void dismissProgressDialog();
}
