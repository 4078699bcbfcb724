// Stand-in for the Weibo SDK 4.x (not served): several images of a share, by content or file Uri.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    private ArrayList<Uri> mImageList;

    public void setImageList(ArrayList<Uri> imageList) {
        mImageList = imageList;
    }

    public ArrayList<Uri> getImageList() {
        return mImageList;
    }
}
