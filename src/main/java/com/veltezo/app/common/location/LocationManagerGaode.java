/*
 * Gets a device location from the Amap SDK and reports it to one registered LocationListener,
 * while also writing the coordinates and region fields into static AppConfigLib state. Callers
 * register first, then call locate, which lazily builds the client and option and starts locating;
 * the SDK answers in onLocationChanged. When AppConfigLib test coordinates are set, they replace
 * the real fix and an asynchronous reverse-geocode runs, which finishes in onRegeocodeSearched.
 * Most methods first offer the call to PatchProxy and return early when it reports the redirect as
 * supported.
 */
package com.veltezo.app.common.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.Utils.StringUtil;
import com.veltezo.tweeker.library.R;

public class LocationManagerGaode implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, LocationManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Uses the interface's simple name, so log lines are tagged LocationManager, not
     * LocationManagerGaode.
     */
    private final String TAG = LocationManager.class.getSimpleName();

    private AMapLocationClient mLocationClient;

    private AMapLocationClientOption mLocationOption = null;

    private Context mContext;

    private LocationListener mLocationListener;

    /**
     * Set by register; when true, the first onLocationChanged stops and destroys the client before
     * the result is handled.
     */
    private boolean mAutoUnregisterAfterLocation;

    /**
     * 0 when the located country equals the china_lib string, 1 otherwise; pushed into
     * AppConfigLib on every successful result.
     */
    private int mIsAboard = 0;

    public LocationManagerGaode(final Context context) {
        // Keeps the application context, so the client created later does not hold on to an
        // activity passed in here.
        mContext = context.getApplicationContext();
    }

    @Override
    public void register(LocationListener locationListener) {
        if (PatchProxy.proxy(new Object[]{locationListener}, this, changeQuickRedirect, false, 770, new Class[]{LocationListener.class}, void.class).isSupported) {
            return;
        }
        // By default the client keeps running after each fix until unregister is called.
        register(locationListener, false);
    }

    @Override
    public void register(LocationListener locationListener, boolean releaseAfterBind) {
        // Replaces any earlier listener; only the latest one is notified.
        mLocationListener = locationListener;
        mAutoUnregisterAfterLocation = releaseAfterBind;
    }

    @Override
    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 771, new Class[0], void.class).isSupported) {
            return;
        }
        // Does nothing when no client exists; otherwise it stops and destroys the client and drops
        // the option, so the next locate builds both anew.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    @Override
    public void locate(LocationType locationType) {
        if (PatchProxy.proxy(new Object[]{locationType}, this, changeQuickRedirect, false, 772, new Class[]{LocationType.class}, void.class).isSupported) {
            return;
        }
        // Client and option are created on first use and reused across calls until unregister
        // clears them.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mContext);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }

        //设置定位使用https协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);

        // Only GPS_ONLY changes the option, by asking for GPS first; NETWORK_ONLY and MULTY fall
        // through to default. Because the option is reused, gpsFirst stays true on later calls
        // until unregister discards it.
        switch (locationType) {
            case GPS_ONLY:
                mLocationOption.setGpsFirst(true);
                break;
            case MULTY:
            default:
                break;
        }
        mLocationClient.setLocationOption(mLocationOption);
        // The listener is attached before startLocation, so the first result reaches
        // onLocationChanged.
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (PatchProxy.proxy(new Object[]{loc}, this, changeQuickRedirect, false, 773, new Class[]{AMapLocation.class}, void.class).isSupported) {
            return;
        }
        // Release happens before the listener check, so the client is destroyed even when nobody
        // is listening; loc is still read afterwards.
        if (mAutoUnregisterAfterLocation) {
            unregister();
        }
        // With no listener, nothing is reported or written to AppConfigLib, and sendLocationEvent
        // is skipped too.
        if (mLocationListener == null) {
            return;
        }

        // Amap reports a failed fix as a location with a non-zero error code.
        if (loc == null || loc.getErrorCode() != 0) {
            setLocationFailInfo();
            mLocationListener.onLocationFinished(false, null);
            LogUtil.i(TAG, "onLocationChanged----> fail {}", loc == null ? "loc is null" : loc.getErrorInfo());
        } else {

            LocationModel locationModel = new LocationModel();
            // A value of -1 on either test coordinate means no override. When both are set, the
            // listener is not called here: it is notified later from onRegeocodeSearched, which
            // reads the sLat and sLng written just below.
            if (AppConfigLib.sLatTest != -1 && AppConfigLib.sLngTest != -1) {
                AppConfigLib.sLat = AppConfigLib.sLatTest;
                AppConfigLib.sLng = AppConfigLib.sLngTest;
                locationModel.latitude = AppConfigLib.sLatTest;
                locationModel.longitude = AppConfigLib.sLngTest;
                getAddress(new LatLonPoint(AppConfigLib.sLatTest, AppConfigLib.sLngTest));
            } else {
                // Real fix: coordinates go through AppConfigLib setters, while the test branch
                // writes the fields directly.
                AppConfigLib.setLatitude(loc.getLatitude());
                AppConfigLib.setLongitude(loc.getLongitude());
                locationModel.latitude = loc.getLatitude();
                locationModel.longitude = loc.getLongitude();
                locationModel.address = loc.getAddress();
                locationModel.country = loc.getCountry();
                locationModel.province = loc.getProvince();
                locationModel.city = loc.getCity();
                locationModel.district = loc.getDistrict();
                locationModel.street = loc.getStreet();
                locationModel.road = loc.getRoad();
                locationModel.poi = loc.getPoiName();

                setLocationSuccessInfo(locationModel);
                mLocationListener.onLocationFinished(true, locationModel);
            }
            // Logged in both branches; in the test branch the model holds only the coordinates.
            LogUtil.i(TAG, "onLocationChanged---->{}", locationModel.toString());
        }
        // Runs after both success and failure.
        sendLocationEvent(loc);
    }

    private void setLocationSuccessInfo(final LocationModel locationModel) {
        if (PatchProxy.proxy(new Object[]{locationModel}, this, changeQuickRedirect, false, 774, new Class[]{LocationModel.class}, void.class).isSupported) {
            return;
        }
        AppConfigLib.sIsLocatedSuccess = true;
        // Example: a country equal to the china_lib string gives 0; a null country or any other
        // value gives 1.
        mIsAboard = mContext.getString(R.string.china_lib).equals(locationModel.country) ? 0 : 1;
        AppConfigLib.setCurrentCityIsAbroad(mIsAboard);

        // Empty or missing province, district and address fall back to the unknown_* string
        // resources, so a success stores a placeholder rather than a blank.
        if (StringUtil.isNullOrEmpty(locationModel.province)) {
            AppConfigLib.setLocationProvince(mContext.getString(R.string.unknown_province));
        } else {
            AppConfigLib.setLocationProvince(locationModel.province);
        }

        if (StringUtil.isNullOrEmpty(locationModel.district)) {
            AppConfigLib.setLocationDistrict(mContext.getString(R.string.unknown_district));
        } else {
            AppConfigLib.setLocationDistrict(locationModel.district);
        }

        if (StringUtil.isNullOrEmpty(locationModel.address)) {
            AppConfigLib.setLocationAddress(mContext.getString(R.string.unknown_address));
        } else {
            AppConfigLib.setLocationAddress(locationModel.address);
        }
    }

    private void setLocationFailInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 775, new Class[0], void.class).isSupported) {
            return;
        }
        // Clears the success flag and blanks the region fields; coordinates and the abroad flag
        // keep their last values.
        AppConfigLib.sIsLocatedSuccess = false;
        AppConfigLib.setLocationProvince("");
        AppConfigLib.setLocationDistrict("");
        AppConfigLib.setLocationAddress("");
    }

    private void sendLocationEvent(final AMapLocation loc) {
        if (PatchProxy.proxy(new Object[]{loc}, this, changeQuickRedirect, false, 776, new Class[]{AMapLocation.class}, void.class).isSupported) {
            return;
        }
        if (loc != null && loc.getErrorCode() != 0) {
            loc.getErrorInfo();
        }
    }

    public void getAddress(LatLonPoint latLonPoint) {
        if (PatchProxy.proxy(new Object[]{latLonPoint}, this, changeQuickRedirect, false, 777, new Class[]{LatLonPoint.class}, void.class).isSupported) {
            return;
        }
        // Reverse-geocodes with radius 200 and the "autonavi" coordinate type; the answer arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, "autonavi");
        GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (PatchProxy.proxy(new Object[]{result, new Integer(rCode)}, this, changeQuickRedirect, false, 778, new Class[]{RegeocodeResult.class, int.class}, void.class).isSupported) {
            return;
        }
        // A null result or a missing address counts as failure; rCode is not examined.
        final RegeocodeAddress regeocodeAddress = result == null ? null : result.getRegeocodeAddress();
        if (regeocodeAddress == null) {
            setLocationFailInfo();
            mLocationListener.onLocationFinished(false, null);
            return;
        }

        LocationModel locationModel = new LocationModel();
        // Coordinates come from AppConfigLib, which onLocationChanged filled with the test point
        // before starting this search.
        locationModel.latitude = AppConfigLib.sLat;
        locationModel.longitude = AppConfigLib.sLng;
        locationModel.address = regeocodeAddress.getFormatAddress();

        // Country is set only when a province came back; otherwise it stays null, so
        // setLocationSuccessInfo marks the location as abroad (1).
        if (!StringUtil.isNullOrEmpty(regeocodeAddress.getProvince()))
            locationModel.country = mContext.getString(R.string.china_lib);
        locationModel.province = regeocodeAddress.getProvince();
        locationModel.city = regeocodeAddress.getCity();
        locationModel.district = regeocodeAddress.getDistrict();

        setLocationSuccessInfo(locationModel);
        mLocationListener.onLocationFinished(true, locationModel);
        LogUtil.i(TAG, locationModel.toString());
    }

    /**
     * Forward-geocode results are ignored; getAddress only issues reverse queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}
