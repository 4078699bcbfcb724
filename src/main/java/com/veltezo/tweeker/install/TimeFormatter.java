/*
 * Exposes TimeUtilLib's inherited members under this package without changes.
 */
package com.veltezo.tweeker.install;

import com.veltezo.app.Utils.TimeUtilLib;

public class TimeFormatter extends TimeUtilLib {
}
