// Stand-in for the channel-reader library (not served): the channel id of the installed APK, read as ChannelLookup
// reads it.
package com.channel.reader.helper;

import android.content.Context;

import com.channel.reader.util.ChannelLookup;

public class ChannelHelp {
    public static String getChannelId(Context context) {
        return ChannelLookup.readChannel(context);
    }
}
