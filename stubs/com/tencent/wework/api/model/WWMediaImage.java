// Stand-in for the WeCom (WeWork) SDK (not served): an image message, by file path or by bytes.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaImage extends BaseMessage {
    public String filePath;
    public byte[] fileData;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("filePath", filePath);
        bundle.putByteArray("fileData", fileData);
    }
}
