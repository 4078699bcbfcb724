/*
 * Returns the distribution channel: the partner value from AppConfigLib, or the channel read
 * through ChannelLookup when that value is the string "0".
 */
package com.veltezo.tweeker.install;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;
import com.channel.reader.util.ChannelLookup;

public class ChannelUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getChannel(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2283, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String appPartner = AppConfigLib.getAppPartner();
            // Comparing from the literal keeps a null partner from throwing; null is returned
            // unchanged.
            if ("0".equals(appPartner)) {
                appPartner = ChannelLookup.readChannel(context);
            }

            return appPartner;
        }
    }
}
