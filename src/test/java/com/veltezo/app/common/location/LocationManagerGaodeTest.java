package com.veltezo.app.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.veltezo.app.AppConfigLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerGaodeTest {
    private final List<Object[]> results = new ArrayList<>();
    private LocationManagerGaode manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfigLib.init(app, false);
        manager = new LocationManagerGaode(app);
        manager.register((success, model) -> results.add(new Object[]{success, model}));
    }

    @After
    public void tearDown() {
        AppConfigLib.sLatTest = -1;
        AppConfigLib.sLngTest = -1;
    }

    @Test
    public void deviceFixIsStoredAndReported() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setCountry("中国");
        location.setProvince("上海市");
        location.setAddress("上海市黄浦区");

        manager.onLocationChanged(location);

        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(31.23, ((LocationModel) results.get(0)[1]).latitude, 1e-9);
        assertTrue(AppConfigLib.sIsLocatedSuccess);
        assertEquals(0, AppConfigLib.getCurrentCityIsAbroad());
        assertEquals("上海市", AppConfigLib.getLocationProvince());
    }

    @Test
    public void fixWithAnErrorCodeIsAFailure() {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(12);

        manager.onLocationChanged(location);

        assertEquals(1, results.size());
        assertFalse((Boolean) results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertFalse(AppConfigLib.sIsLocatedSuccess);
    }

    @Test
    public void testCoordinatesAreReportedWithTheirReverseGeocodedAddress() {
        AppConfigLib.sLat = 39.9;
        AppConfigLib.sLng = 116.4;
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("北京市东城区");
        address.setProvince("北京市");
        address.setCity("北京市");

        manager.onRegeocodeSearched(new RegeocodeResult(
                new RegeocodeQuery(new LatLonPoint(39.9, 116.4), 200f, "autonavi"), address), 1000);

        LocationModel model = (LocationModel) results.get(0)[1];
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(39.9, model.latitude, 1e-9);
        assertEquals("北京市东城区", model.address);
        assertEquals("中国", model.country);
        assertEquals("北京市东城区", AppConfigLib.getLocationAddress());
    }
}
