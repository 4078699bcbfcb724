package com.veltezo.appcatch.netdiagnose;

import com.veltezo.appcatch.model.Allinfos;
import com.veltezo.appcatch.protobuf.CurlNetworkInfo;
import com.veltezo.appcatch.protobuf.DeviceInfo;
import com.veltezo.appcatch.protobuf.LocationInfo;

/**
 * The types a network diagnosis works with.
 */
public interface INetDiagnoseConstant {

    /**
     * Supplies the device, location and probe parts of a diagnosis report in their wire form.
     */
    interface IOnExtraData {

        DeviceInfo getDeviceInfo();

        LocationInfo getLocationInfo();

        CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo curlInfo);
    }
}
