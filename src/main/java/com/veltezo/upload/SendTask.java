/*
 * Runnable that uploads one byte array from a DataSender round to UploadConfig.UPLOAD_URL through
 * a fresh HttpPoster.
 */
package com.veltezo.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SendTask implements Runnable
{
    final DataSender sender;
    final byte[] data;
    public static ChangeQuickRedirect changeQuickRedirect;

    SendTask(DataSender sender,byte[] data) {
        this.sender = sender;
        this.data = data;
    }

    @Override
    public void run() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,1315,new Class[]{},Void.TYPE);
        if(patchProxyResult.isSupported){
            return;
        }

        HttpPoster poster = new HttpPoster();

        // The 1 or 0 result is discarded, so run ends the same way whether or not the post
        // succeeded.
        poster.uploadGzip(UploadConfig.UPLOAD_URL, data);
    }
}
