// Stand-in for the Weibo SDK 4.x (not served): a share made of optional text, image, images and video parts.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;

    public void toBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("text", textObject.text);
            bundle.putString("title", textObject.title);
            bundle.putString("action_url", textObject.actionUrl);
        }
        if (imageObject != null) {
            bundle.putByteArray("image_data", imageObject.imageData);
        }
        if (multiImageObject != null) {
            bundle.putParcelableArrayList("image_list", multiImageObject.getImageList());
        }
        if (videoSourceObject != null) {
            bundle.putParcelable("video_path", videoSourceObject.videoPath);
        }
    }
}
