package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;

import okio.ByteString;

/**
 * A batch of page-tracking records, the body sent to the stat server (Wire 2 message).
 */
public final class TAInfos extends Message<TAInfos, TAInfos.Builder> {
  public static final ProtoAdapter<TAInfos> ADAPTER = ProtoAdapter.newMessageAdapter(TAInfos.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.veltezo.tatracker.model.protobuf.TAInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<TAInfo> infos;

  public TAInfos(List<TAInfo> infos) {
    this(infos, ByteString.EMPTY);
  }

  public TAInfos(List<TAInfo> infos, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.infos = Internal.immutableCopyOf("infos", infos);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.infos = Internal.copyOf("infos", infos);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TAInfos)) return false;
    TAInfos o = (TAInfos) other;
    return unknownFields().equals(o.unknownFields())
        && infos.equals(o.infos);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + infos.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TAInfos, Builder> {
    public List<TAInfo> infos;

    public Builder() {
      infos = Internal.newMutableList();
    }

    public Builder infos(List<TAInfo> infos) {
      Internal.checkElementsNotNull(infos);
      this.infos = infos;
      return this;
    }

    @Override
    public TAInfos build() {
      return new TAInfos(infos, super.buildUnknownFields());
    }
  }
}
