/*
 * Resolves the partner id: the value configured in AppConfigLib, or the package channel id when
 * that value is "0".
 */
package com.veltezo.tweeker.util;

import android.content.Context;

import com.channel.reader.helper.ChannelHelp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.AppConfigLib;

public class PartnerIdHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getPartnerId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3146,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        String fullAppPartnerIdFromConfig = AppConfigLib.getAppPartner();
        // "0" in the config means that no partner is set, so the id comes from ChannelHelp
        // instead; any other value, null included, is returned as it is.
        if ("0".equals(fullAppPartnerIdFromConfig)) {
            return ChannelHelp.getChannelId(context);
        } else {
            return fullAppPartnerIdFromConfig;
        }
    }
}
