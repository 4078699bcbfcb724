package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * Client part of a page-tracking record: client type, app version and partner (Wire 2 message).
 */
public final class ClientInfo extends Message<ClientInfo, ClientInfo.Builder> {
  public static final ProtoAdapter<ClientInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ClientInfo.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer clientType;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String version;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long p;

  public ClientInfo(Integer clientType, String version, Long p) {
    this(clientType, version, p, ByteString.EMPTY);
  }

  public ClientInfo(Integer clientType, String version, Long p, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.clientType = clientType;
    this.version = version;
    this.p = p;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.clientType = clientType;
    builder.version = version;
    builder.p = p;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientInfo)) return false;
    ClientInfo o = (ClientInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(clientType, o.clientType)
        && Internal.equals(version, o.version)
        && Internal.equals(p, o.p);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (clientType != null ? clientType.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (p != null ? p.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ClientInfo, Builder> {
    public Integer clientType;

    public String version;

    public Long p;

    public Builder() {
    }

    public Builder clientType(Integer clientType) {
      this.clientType = clientType;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    public Builder p(Long p) {
      this.p = p;
      return this;
    }

    @Override
    public ClientInfo build() {
      return new ClientInfo(clientType, version, p, super.buildUnknownFields());
    }
  }
}
