package com.veltezo.tatracker.model.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * One page view or event: version, app type, time, language, os, screen, event flag, from and
 * visit pages, event info, sid and cookie (Wire 2 message).
 */
public final class TAInputInfo extends Message<TAInputInfo, TAInputInfo.Builder> {
  public static final ProtoAdapter<TAInputInfo> ADAPTER = ProtoAdapter.newMessageAdapter(TAInputInfo.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String bv;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String bt;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String lg;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String la;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sr;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ev;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String fu;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String vu;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ei;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sid;

  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String co;

  public TAInputInfo(String bv, String bt, String lg, String la, String os, String sr, String ev, String fu, String vu, String ei, String sid, String co) {
    this(bv, bt, lg, la, os, sr, ev, fu, vu, ei, sid, co, ByteString.EMPTY);
  }

  public TAInputInfo(String bv, String bt, String lg, String la, String os, String sr, String ev, String fu, String vu, String ei, String sid, String co, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bv = bv;
    this.bt = bt;
    this.lg = lg;
    this.la = la;
    this.os = os;
    this.sr = sr;
    this.ev = ev;
    this.fu = fu;
    this.vu = vu;
    this.ei = ei;
    this.sid = sid;
    this.co = co;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bv = bv;
    builder.bt = bt;
    builder.lg = lg;
    builder.la = la;
    builder.os = os;
    builder.sr = sr;
    builder.ev = ev;
    builder.fu = fu;
    builder.vu = vu;
    builder.ei = ei;
    builder.sid = sid;
    builder.co = co;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TAInputInfo)) return false;
    TAInputInfo o = (TAInputInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(bv, o.bv)
        && Internal.equals(bt, o.bt)
        && Internal.equals(lg, o.lg)
        && Internal.equals(la, o.la)
        && Internal.equals(os, o.os)
        && Internal.equals(sr, o.sr)
        && Internal.equals(ev, o.ev)
        && Internal.equals(fu, o.fu)
        && Internal.equals(vu, o.vu)
        && Internal.equals(ei, o.ei)
        && Internal.equals(sid, o.sid)
        && Internal.equals(co, o.co);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (bv != null ? bv.hashCode() : 0);
      result = result * 37 + (bt != null ? bt.hashCode() : 0);
      result = result * 37 + (lg != null ? lg.hashCode() : 0);
      result = result * 37 + (la != null ? la.hashCode() : 0);
      result = result * 37 + (os != null ? os.hashCode() : 0);
      result = result * 37 + (sr != null ? sr.hashCode() : 0);
      result = result * 37 + (ev != null ? ev.hashCode() : 0);
      result = result * 37 + (fu != null ? fu.hashCode() : 0);
      result = result * 37 + (vu != null ? vu.hashCode() : 0);
      result = result * 37 + (ei != null ? ei.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (co != null ? co.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TAInputInfo, Builder> {
    public String bv;

    public String bt;

    public String lg;

    public String la;

    public String os;

    public String sr;

    public String ev;

    public String fu;

    public String vu;

    public String ei;

    public String sid;

    public String co;

    public Builder() {
    }

    public Builder bv(String bv) {
      this.bv = bv;
      return this;
    }

    public Builder bt(String bt) {
      this.bt = bt;
      return this;
    }

    public Builder lg(String lg) {
      this.lg = lg;
      return this;
    }

    public Builder la(String la) {
      this.la = la;
      return this;
    }

    public Builder os(String os) {
      this.os = os;
      return this;
    }

    public Builder sr(String sr) {
      this.sr = sr;
      return this;
    }

    public Builder ev(String ev) {
      this.ev = ev;
      return this;
    }

    public Builder fu(String fu) {
      this.fu = fu;
      return this;
    }

    public Builder vu(String vu) {
      this.vu = vu;
      return this;
    }

    public Builder ei(String ei) {
      this.ei = ei;
      return this;
    }

    public Builder sid(String sid) {
      this.sid = sid;
      return this;
    }

    public Builder co(String co) {
      this.co = co;
      return this;
    }

    @Override
    public TAInputInfo build() {
      return new TAInputInfo(bv, bt, lg, la, os, sr, ev, fu, vu, ei, sid, co, super.buildUnknownFields());
    }
  }
}
