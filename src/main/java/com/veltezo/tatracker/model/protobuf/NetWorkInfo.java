package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * Network part of a device profile, sent with each page-tracking record (Wire 2 message).
 */
public final class NetWorkInfo extends Message<NetWorkInfo, NetWorkInfo.Builder> {
  public static final ProtoAdapter<NetWorkInfo> ADAPTER = ProtoAdapter.newMessageAdapter(NetWorkInfo.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String networkType;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ip;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mac;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String carrier;

  public NetWorkInfo(String networkType, String ip, String mac, String carrier) {
    this(networkType, ip, mac, carrier, ByteString.EMPTY);
  }

  public NetWorkInfo(String networkType, String ip, String mac, String carrier, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.networkType = networkType;
    this.ip = ip;
    this.mac = mac;
    this.carrier = carrier;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.networkType = networkType;
    builder.ip = ip;
    builder.mac = mac;
    builder.carrier = carrier;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NetWorkInfo)) return false;
    NetWorkInfo o = (NetWorkInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(networkType, o.networkType)
        && Internal.equals(ip, o.ip)
        && Internal.equals(mac, o.mac)
        && Internal.equals(carrier, o.carrier);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (networkType != null ? networkType.hashCode() : 0);
      result = result * 37 + (ip != null ? ip.hashCode() : 0);
      result = result * 37 + (mac != null ? mac.hashCode() : 0);
      result = result * 37 + (carrier != null ? carrier.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<NetWorkInfo, Builder> {
    public String networkType;

    public String ip;

    public String mac;

    public String carrier;

    public Builder() {
    }

    public Builder networkType(String networkType) {
      this.networkType = networkType;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder mac(String mac) {
      this.mac = mac;
      return this;
    }

    public Builder carrier(String carrier) {
      this.carrier = carrier;
      return this;
    }

    @Override
    public NetWorkInfo build() {
      return new NetWorkInfo(networkType, ip, mac, carrier, super.buildUnknownFields());
    }
  }
}
