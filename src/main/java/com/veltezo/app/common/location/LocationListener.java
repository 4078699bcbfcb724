/*
 * Callback for a finished location request; LocationManagerGaode passes a null model on failure.
 */
package com.veltezo.app.common.location;

public interface LocationListener {

    void onLocationFinished(boolean isSuccess, LocationModel locationModel);
}
