/*
 * Locator contract: register a single listener, call locate to start a fix, and unregister to
 * release resources.
 */
package com.veltezo.app.common.location;

public interface LocationManager {

    void register(LocationListener locationListener);

    void register(LocationListener locationListener, boolean releaseAfterBind);

    void unregister();

    void locate(LocationType locationType);
}
