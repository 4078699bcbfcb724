/*
 * Holds an immutable protobuf message of latitude, longitude and an integer city field, encoded
 * and decoded by ADAPTER, which Wire builds by reflection from the @WireField annotations.
 * Instances come from the constructors or from Builder.build, and newBuilder copies the fields
 * back into a fresh Builder so that a changed copy can be made. Each overridden method first asks
 * PatchProxy for a result and returns it when isSupported is true, running its own logic only
 * otherwise.
 */
package com.veltezo.appcatch.protobuf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class LocationInfo extends Message<LocationInfo, LocationInfo.Builder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 0;

    /**
     * ADAPTER reads the tag numbers below, so renumbering a tag changes the encoded bytes and
     * stops older data from decoding into the same field.
     */
    public static final ProtoAdapter<LocationInfo> ADAPTER = ProtoAdapter.newMessageAdapter(LocationInfo.class);

    public static final Double DEFAULT_MLAT = Double.valueOf(0.0d);

    public static final Double DEFAULT_MLON = Double.valueOf(0.0d);

    public static final Integer DEFAULT_MCITY = 0;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 1)
    public final Double mLat;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 2)
    public final Double mLon;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer mCity;

    public LocationInfo(Double lat, Double lon, Integer city) {
        this(lat, lon, city, ByteString.EMPTY);
    }

    /**
     * Stores each argument as given, null included; the DEFAULT_ constants are not substituted
     * here.
     */
    public LocationInfo(Double lat, Double lon, Integer city, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mLat = lat;
        this.mLon = lon;
        this.mCity = city;
    }

    @Override
    public Builder newBuilder() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1860, new Class[0], Builder.class);
        if (patchProxyResult.isSupported) {
            return (Builder) patchProxyResult.result;
        }
        Builder builder = new Builder();
        builder.mLat = this.mLat;
        builder.mLon = this.mLon;
        builder.mCity = this.mCity;
        // Carrying the unknown fields over keeps tags this class does not declare when the message
        // is rebuilt and encoded again.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1861, new Class[]{Object.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LocationInfo)) {
            return false;
        }
        LocationInfo locationInfo = (LocationInfo) obj;
        // Double.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, so coordinates
        // compare by bit pattern rather than numerically.
        return unknownFields().equals(locationInfo.unknownFields()) && Internal.equals(this.mLat, locationInfo.mLat) && Internal.equals(this.mLon, locationInfo.mLon) && Internal.equals(this.mCity, locationInfo.mCity);
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1862, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The cache field comes from Message and 0 means not yet computed, so a message whose real
        // hash is 0 recomputes it on every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Example: with all three fields null the result is unknownFields().hashCode() * 50653 (37
        // cubed), and setting only mCity to 5 adds 5, since Integer.hashCode returns the value.
        int hashCode = (((((unknownFields().hashCode() * 37) + (this.mLat != null ? this.mLat.hashCode() : 0)) * 37) + (this.mLon != null ? this.mLon.hashCode() : 0)) * 37) + (this.mCity != null ? this.mCity.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public static final class Builder extends Message.Builder<LocationInfo, Builder> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public Integer mCity;

        public Double mLat;

        public Double mLon;

        public Builder mLat(Double lat) {
            this.mLat = lat;
            return this;
        }

        public Builder mLon(Double lon) {
            this.mLon = lon;
            return this;
        }

        public Builder mCity(Integer city) {
            this.mCity = city;
            return this;
        }

        @Override
        public LocationInfo build() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1863, new Class[0], LocationInfo.class);
            // buildUnknownFields returns the unknown fields added to this builder, such as those
            // copied in by newBuilder.
            return patchProxyResult.isSupported ? (LocationInfo) patchProxyResult.result : new LocationInfo(this.mLat, this.mLon, this.mCity, super.buildUnknownFields());
        }
    }
}
