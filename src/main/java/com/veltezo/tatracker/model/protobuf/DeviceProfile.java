package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * Device part of a page-tracking record (Wire 2 message).
 */
public final class DeviceProfile extends Message<DeviceProfile, DeviceProfile.Builder> {
  public static final ProtoAdapter<DeviceProfile> ADAPTER = ProtoAdapter.newMessageAdapter(DeviceProfile.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uinqueKey;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String token;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String model;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String idfa;

  @WireField(
      tag = 6,
      adapter = "com.veltezo.tatracker.model.protobuf.NetWorkInfo#ADAPTER"
  )
  public final NetWorkInfo networkInfo;

  public DeviceProfile(String uinqueKey, String os, String token, String model, String idfa, NetWorkInfo networkInfo) {
    this(uinqueKey, os, token, model, idfa, networkInfo, ByteString.EMPTY);
  }

  public DeviceProfile(String uinqueKey, String os, String token, String model, String idfa, NetWorkInfo networkInfo, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uinqueKey = uinqueKey;
    this.os = os;
    this.token = token;
    this.model = model;
    this.idfa = idfa;
    this.networkInfo = networkInfo;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uinqueKey = uinqueKey;
    builder.os = os;
    builder.token = token;
    builder.model = model;
    builder.idfa = idfa;
    builder.networkInfo = networkInfo;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DeviceProfile)) return false;
    DeviceProfile o = (DeviceProfile) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uinqueKey, o.uinqueKey)
        && Internal.equals(os, o.os)
        && Internal.equals(token, o.token)
        && Internal.equals(model, o.model)
        && Internal.equals(idfa, o.idfa)
        && Internal.equals(networkInfo, o.networkInfo);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uinqueKey != null ? uinqueKey.hashCode() : 0);
      result = result * 37 + (os != null ? os.hashCode() : 0);
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (model != null ? model.hashCode() : 0);
      result = result * 37 + (idfa != null ? idfa.hashCode() : 0);
      result = result * 37 + (networkInfo != null ? networkInfo.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DeviceProfile, Builder> {
    public String uinqueKey;

    public String os;

    public String token;

    public String model;

    public String idfa;

    public NetWorkInfo networkInfo;

    public Builder() {
    }

    public Builder uinqueKey(String uinqueKey) {
      this.uinqueKey = uinqueKey;
      return this;
    }

    public Builder os(String os) {
      this.os = os;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder idfa(String idfa) {
      this.idfa = idfa;
      return this;
    }

    public Builder networkInfo(NetWorkInfo networkInfo) {
      this.networkInfo = networkInfo;
      return this;
    }

    @Override
    public DeviceProfile build() {
      return new DeviceProfile(uinqueKey, os, token, model, idfa, networkInfo, super.buildUnknownFields());
    }
  }
}
