// Stand-in for the WeCom (WeWork) SDK (not served): a link message.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLink extends BaseMessage {
    public String title;
    public String description;
    public String thumbUrl;
    public String webpageUrl;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("thumbUrl", thumbUrl);
        bundle.putString("webpageUrl", webpageUrl);
    }
}
