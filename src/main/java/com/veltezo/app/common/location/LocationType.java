/*
 * Requested positioning mode; LocationManagerGaode acts only on GPS_ONLY and treats the other two
 * alike.
 */
package com.veltezo.app.common.location;

import com.meituan.robust.ChangeQuickRedirect;

public enum LocationType {
    GPS_ONLY, NETWORK_ONLY, MULTY;

    public static ChangeQuickRedirect changeQuickRedirect;
}
