/*
 * Plain holder for one resolved location: coordinates plus address parts, all public, mutable and
 * unvalidated. Strings left unset stay null and show as 'null' inside the quotes of toString,
 * which renders every field for logging.
 */
package com.veltezo.app.common.location;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LocationModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    public double latitude;//当前纬度
    public double longitude;//当前经度
    /**
     * A direct fix fills every field, while a reverse-geocode fills only the coordinates, address,
     * province, city, district and sometimes the country.
     */
    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String road;
    public String poi;


    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 779, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "LocationModel{" + "latitude=" + latitude + ", longitude=" + longitude + ", address='" + address + '\'' + ", country='" + country + '\'' + ", province='" + province + '\'' + ", city='" + city + '\'' + ", district='" + district + '\'' + ", street='" + street + '\'' + ", road='" + road + '\'' + ", poi='" + poi + '\'' + '}';
    }
}
