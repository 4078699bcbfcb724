// Stand-in for the Weibo SDK 4.x (not served): the video part of a share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
