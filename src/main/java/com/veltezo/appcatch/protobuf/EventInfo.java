/*
 * Wire protobuf message for one event: a name, an int64 time and a single string of event
 * parameters. A Builder collects the three values, and build() passes them with any unknown fields
 * to the constructor that sets the final fields, while newBuilder() copies them back out for
 * editing. equals and hashCode cover the same three fields plus the unknown bytes. Each of these
 * methods first lets a Robust patch held in changeQuickRedirect take over.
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

@SuppressWarnings("all")
public final class EventInfo extends Message<EventInfo, EventInfo.Builder> {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static final ProtoAdapter<EventInfo> ADAPTER = ProtoAdapter.newMessageAdapter(EventInfo.class);

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MEVENTNAME = "";

  public static final Long DEFAULT_MTIME = 0L;

  public static final String DEFAULT_MEVENTS = "";

  /**
   * 事件标识
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mEventName;

  /**
   * Uses the INT64 adapter, so the full Long range is kept. Nothing in this class fixes the unit
   * of the value.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long mTime;

  /**
   * 事件参数
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mEvents;

  /**
   * Attaches no unknown fields, and any argument may be null.
   */
  public EventInfo(String mEventName, Long mTime, String mEvents) {
    this(mEventName, mTime, mEvents, ByteString.EMPTY);
  }

  public EventInfo(String mEventName, Long mTime, String mEvents, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.mEventName = mEventName;
    this.mTime = mTime;
    this.mEvents = mEvents;
  }

  @Override
  public Builder newBuilder() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1852, new Class[0], Builder.class);
    if (proxyResult.isSupported) {
      return (Builder) proxyResult.result;
    }
    Builder builder = new Builder();
    builder.mEventName = mEventName;
    builder.mTime = mTime;
    builder.mEvents = mEvents;
    // Keeps unknown fields, so a builder built unchanged gives a message equal to this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 1853, new Class[]{Object.class}, Boolean.TYPE);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    if (other == this) return true;
    if (!(other instanceof EventInfo)) return false;
    EventInfo o = (EventInfo) other;
    // Equality requires identical unknown bytes as well as the three fields, each compared
    // null-safely.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(mEventName, o.mEventName)
        && Internal.equals(mTime, o.mTime)
        && Internal.equals(mEvents, o.mEvents);
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1854, new Class[0], Integer.TYPE);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // Worked case: with unknown-field hash u, mEventName and mEvents null, and mTime 5L, the
    // folding gives ((u*37)*37 + 5)*37 = u*50653 + 185, in wrapping int arithmetic.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (mEventName != null ? mEventName.hashCode() : 0);
      result = result * 37 + (mTime != null ? mTime.hashCode() : 0);
      result = result * 37 + (mEvents != null ? mEvents.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<EventInfo, Builder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String mEventName;

    public Long mTime;

    public String mEvents;

    public Builder() {
    }

    /**
     * 事件标识
     */
    public Builder mEventName(String mEventName) {
      this.mEventName = mEventName;
      return this;
    }

    /**
     * Stores the Long as given. Null leaves the time out of the encoded message.
     */
    public Builder mTime(Long mTime) {
      this.mTime = mTime;
      return this;
    }

    /**
     * 事件参数
     */
    public Builder mEvents(String mEvents) {
      this.mEvents = mEvents;
      return this;
    }

    @Override
    public EventInfo build() {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1855, new Class[0], EventInfo.class);
      if (proxyResult.isSupported) {
        return (EventInfo) proxyResult.result;
      }
      // Unknown fields gathered in the builder go into the new message alongside the three values.
      return new EventInfo(mEventName, mTime, mEvents, super.buildUnknownFields());
    }
  }
}
