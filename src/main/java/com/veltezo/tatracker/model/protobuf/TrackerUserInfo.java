package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * User part of a page-tracking record (Wire 2 message).
 */
public final class TrackerUserInfo extends Message<TrackerUserInfo, TrackerUserInfo.Builder> {
  public static final ProtoAdapter<TrackerUserInfo> ADAPTER = ProtoAdapter.newMessageAdapter(TrackerUserInfo.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sessionId;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer userId;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer bookCity;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer locationCity;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String lat;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String lng;

  public TrackerUserInfo(String sessionId, Integer userId, Integer bookCity, Integer locationCity, String lat, String lng) {
    this(sessionId, userId, bookCity, locationCity, lat, lng, ByteString.EMPTY);
  }

  public TrackerUserInfo(String sessionId, Integer userId, Integer bookCity, Integer locationCity, String lat, String lng, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sessionId = sessionId;
    this.userId = userId;
    this.bookCity = bookCity;
    this.locationCity = locationCity;
    this.lat = lat;
    this.lng = lng;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sessionId = sessionId;
    builder.userId = userId;
    builder.bookCity = bookCity;
    builder.locationCity = locationCity;
    builder.lat = lat;
    builder.lng = lng;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TrackerUserInfo)) return false;
    TrackerUserInfo o = (TrackerUserInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sessionId, o.sessionId)
        && Internal.equals(userId, o.userId)
        && Internal.equals(bookCity, o.bookCity)
        && Internal.equals(locationCity, o.locationCity)
        && Internal.equals(lat, o.lat)
        && Internal.equals(lng, o.lng);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
      result = result * 37 + (userId != null ? userId.hashCode() : 0);
      result = result * 37 + (bookCity != null ? bookCity.hashCode() : 0);
      result = result * 37 + (locationCity != null ? locationCity.hashCode() : 0);
      result = result * 37 + (lat != null ? lat.hashCode() : 0);
      result = result * 37 + (lng != null ? lng.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TrackerUserInfo, Builder> {
    public String sessionId;

    public Integer userId;

    public Integer bookCity;

    public Integer locationCity;

    public String lat;

    public String lng;

    public Builder() {
    }

    public Builder sessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder userId(Integer userId) {
      this.userId = userId;
      return this;
    }

    public Builder bookCity(Integer bookCity) {
      this.bookCity = bookCity;
      return this;
    }

    public Builder locationCity(Integer locationCity) {
      this.locationCity = locationCity;
      return this;
    }

    public Builder lat(String lat) {
      this.lat = lat;
      return this;
    }

    public Builder lng(String lng) {
      this.lng = lng;
      return this;
    }

    @Override
    public TrackerUserInfo build() {
      return new TrackerUserInfo(sessionId, userId, bookCity, locationCity, lat, lng, super.buildUnknownFields());
    }
  }
}
