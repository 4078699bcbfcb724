package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * One page-tracking record: user, client and device parts and the page view or event (Wire 2 message).
 */
public final class TAInfo extends Message<TAInfo, TAInfo.Builder> {
  public static final ProtoAdapter<TAInfo> ADAPTER = ProtoAdapter.newMessageAdapter(TAInfo.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.veltezo.tatracker.model.protobuf.TrackerUserInfo#ADAPTER"
  )
  public final TrackerUserInfo userInfo;

  @WireField(
      tag = 2,
      adapter = "com.veltezo.tatracker.model.protobuf.ClientInfo#ADAPTER"
  )
  public final ClientInfo clientInfo;

  @WireField(
      tag = 3,
      adapter = "com.veltezo.tatracker.model.protobuf.DeviceProfile#ADAPTER"
  )
  public final DeviceProfile deviceInfo;

  @WireField(
      tag = 4,
      adapter = "com.veltezo.tatracker.model.protobuf.TAInputInfo#ADAPTER"
  )
  public final TAInputInfo ta;

  public TAInfo(TrackerUserInfo userInfo, ClientInfo clientInfo, DeviceProfile deviceInfo, TAInputInfo ta) {
    this(userInfo, clientInfo, deviceInfo, ta, ByteString.EMPTY);
  }

  public TAInfo(TrackerUserInfo userInfo, ClientInfo clientInfo, DeviceProfile deviceInfo, TAInputInfo ta, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.userInfo = userInfo;
    this.clientInfo = clientInfo;
    this.deviceInfo = deviceInfo;
    this.ta = ta;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.userInfo = userInfo;
    builder.clientInfo = clientInfo;
    builder.deviceInfo = deviceInfo;
    builder.ta = ta;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TAInfo)) return false;
    TAInfo o = (TAInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(userInfo, o.userInfo)
        && Internal.equals(clientInfo, o.clientInfo)
        && Internal.equals(deviceInfo, o.deviceInfo)
        && Internal.equals(ta, o.ta);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (userInfo != null ? userInfo.hashCode() : 0);
      result = result * 37 + (clientInfo != null ? clientInfo.hashCode() : 0);
      result = result * 37 + (deviceInfo != null ? deviceInfo.hashCode() : 0);
      result = result * 37 + (ta != null ? ta.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TAInfo, Builder> {
    public TrackerUserInfo userInfo;

    public ClientInfo clientInfo;

    public DeviceProfile deviceInfo;

    public TAInputInfo ta;

    public Builder() {
    }

    public Builder userInfo(TrackerUserInfo userInfo) {
      this.userInfo = userInfo;
      return this;
    }

    public Builder clientInfo(ClientInfo clientInfo) {
      this.clientInfo = clientInfo;
      return this;
    }

    public Builder deviceInfo(DeviceProfile deviceInfo) {
      this.deviceInfo = deviceInfo;
      return this;
    }

    public Builder ta(TAInputInfo ta) {
      this.ta = ta;
      return this;
    }

    @Override
    public TAInfo build() {
      return new TAInfo(userInfo, clientInfo, deviceInfo, ta, super.buildUnknownFields());
    }
  }
}
