/*
 * Holds one immutable record of device and app attributes as a Wire protobuf message, with a
 * mutable Builder used to assemble it. Callers fill Builder fields through its chained setters,
 * and build() passes those values, plus any unknown fields the builder gathered, to the
 * constructor that sets the final fields. ADAPTER encodes and decodes instances using the tags and
 * adapters declared in each @WireField. newBuilder() copies the values back out, so an existing
 * message can be edited into a new one. Each overridden method first offers the call to the Robust
 * patch hook held in changeQuickRedirect before running its own body.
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
public final class DeviceInfo extends Message<DeviceInfo, DeviceInfo.Builder> {
  /**
   * Robust hot-patch hook shared by every instance. When a patch installed here handles a method,
   * PatchProxy returns that patch's result and the method body below is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static final ProtoAdapter<DeviceInfo> ADAPTER = ProtoAdapter.newMessageAdapter(DeviceInfo.class);

  private static final long serialVersionUID = 0L;

  /**
   * This is a declared default only: the constructors store whatever they are given, so a field
   * that was never set holds null, not this value.
   */
  public static final String DEFAULT_MDEVICETOKEN = "";

  public static final String DEFAULT_MCHANNEL = "";

  public static final Integer DEFAULT_MCLIENTTYPE = 0;

  public static final String DEFAULT_MDEVICEMANU = "";

  public static final String DEFAULT_MDEVICECPU = "";

  public static final Boolean DEFAULT_MISROOT = false;

  public static final String DEFAULT_MSYSVERSION = "";

  public static final String DEFAULT_MAPPVERSION = "";

  public static final String DEFAULT_MDEVICESUPPORTCPUS = "";

  public static final String DEFAULT_MANDROIDID = "";

  /**
   * Tags 1 to 10 must stay distinct and unchanged so that bytes already encoded still land in the
   * same fields when decoded.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mDevicetoken;

  /**
   * 渠道
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mChannel;

  /**
   * Encoded as a protobuf int32, so any Integer fits. A negative value takes ten bytes on the wire
   * under that varint encoding.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer mClientType;

  /**
   * 手机厂商 例：samsung
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mDeviceManu;

  /**
   * CPU型号：例：amlogic meson8b odroidc1
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mDeviceCpu;

  /**
   * 是否Root
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean mIsRoot;

  /**
   * 系统版本号
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mSysVersion;

  /**
   * 应用版本号
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mAppVersion;

  /**
   * 设备支持的指令集
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mDeviceSupportCpus;

  /**
   * android ID
   */
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mAndroidId;

  /**
   * Convenience form that attaches no unknown fields, with ByteString.EMPTY standing for none.
   */
  public DeviceInfo(String mDevicetoken, String mChannel, Integer mClientType, String mDeviceManu,
      String mDeviceCpu, Boolean mIsRoot, String mSysVersion, String mAppVersion,
      String mDeviceSupportCpus, String mAndroidId) {
    this(mDevicetoken, mChannel, mClientType, mDeviceManu, mDeviceCpu, mIsRoot, mSysVersion, mAppVersion, mDeviceSupportCpus, mAndroidId, ByteString.EMPTY);
  }

  /**
   * Any argument may be null, and a null field is left out when ADAPTER encodes the message.
   * unknownFields carries tags this class doesn't declare, so they survive a decode-then-encode
   * round trip.
   */
  public DeviceInfo(String mDevicetoken, String mChannel, Integer mClientType, String mDeviceManu,
      String mDeviceCpu, Boolean mIsRoot, String mSysVersion, String mAppVersion,
      String mDeviceSupportCpus, String mAndroidId, ByteString unknownFields) {
    // Message keeps the adapter and the unknown bytes, and uses them later for encoding and
    // equality.
    super(ADAPTER, unknownFields);
    this.mDevicetoken = mDevicetoken;
    this.mChannel = mChannel;
    this.mClientType = mClientType;
    this.mDeviceManu = mDeviceManu;
    this.mDeviceCpu = mDeviceCpu;
    this.mIsRoot = mIsRoot;
    this.mSysVersion = mSysVersion;
    this.mAppVersion = mAppVersion;
    this.mDeviceSupportCpus = mDeviceSupportCpus;
    this.mAndroidId = mAndroidId;
  }

  @Override
  public Builder newBuilder() {
    // If a patch handles newBuilder, its builder is returned as is and none of the copying below
    // takes place.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1848, new Class[0], Builder.class);
    if (proxyResult.isSupported) {
      return (Builder) proxyResult.result;
    }
    // Copies every field, so the returned builder can be changed without touching this immutable
    // message.
    Builder builder = new Builder();
    builder.mDevicetoken = mDevicetoken;
    builder.mChannel = mChannel;
    builder.mClientType = mClientType;
    builder.mDeviceManu = mDeviceManu;
    builder.mDeviceCpu = mDeviceCpu;
    builder.mIsRoot = mIsRoot;
    builder.mSysVersion = mSysVersion;
    builder.mAppVersion = mAppVersion;
    builder.mDeviceSupportCpus = mDeviceSupportCpus;
    builder.mAndroidId = mAndroidId;
    // Unknown fields are carried over too, so calling build() on an unchanged builder yields a
    // message equal to this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 1849, new Class[]{Object.class}, Boolean.TYPE);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    // Identity shortcut first. The instanceof test that follows also rejects null, since
    // instanceof is false for null.
    if (other == this) return true;
    if (!(other instanceof DeviceInfo)) return false;
    DeviceInfo o = (DeviceInfo) other;
    // Unknown fields are compared first, so two messages with the same declared values but
    // different extra bytes are not equal. Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(mDevicetoken, o.mDevicetoken)
        && Internal.equals(mChannel, o.mChannel)
        && Internal.equals(mClientType, o.mClientType)
        && Internal.equals(mDeviceManu, o.mDeviceManu)
        && Internal.equals(mDeviceCpu, o.mDeviceCpu)
        && Internal.equals(mIsRoot, o.mIsRoot)
        && Internal.equals(mSysVersion, o.mSysVersion)
        && Internal.equals(mAppVersion, o.mAppVersion)
        && Internal.equals(mDeviceSupportCpus, o.mDeviceSupportCpus)
        && Internal.equals(mAndroidId, o.mAndroidId);
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1850, new Class[0], Integer.TYPE);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // hashCode is the cached value inherited from Message, where 0 means not yet computed. A
    // message whose hash works out to exactly 0 therefore recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      // Fields are folded in declaration order with multiplier 37, using 0 for null, in wrapping
      // int arithmetic. Example: with unknown-field hash u and only mClientType set to 2, the
      // result is u*37^10 + 2*37^7.
      result = unknownFields().hashCode();
      result = result * 37 + (mDevicetoken != null ? mDevicetoken.hashCode() : 0);
      result = result * 37 + (mChannel != null ? mChannel.hashCode() : 0);
      result = result * 37 + (mClientType != null ? mClientType.hashCode() : 0);
      result = result * 37 + (mDeviceManu != null ? mDeviceManu.hashCode() : 0);
      result = result * 37 + (mDeviceCpu != null ? mDeviceCpu.hashCode() : 0);
      result = result * 37 + (mIsRoot != null ? mIsRoot.hashCode() : 0);
      result = result * 37 + (mSysVersion != null ? mSysVersion.hashCode() : 0);
      result = result * 37 + (mAppVersion != null ? mAppVersion.hashCode() : 0);
      result = result * 37 + (mDeviceSupportCpus != null ? mDeviceSupportCpus.hashCode() : 0);
      result = result * 37 + (mAndroidId != null ? mAndroidId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable holder with public fields and chaining setters. Nothing here is checked, and a field
   * left unset stays null in the built message.
   */
  public static final class Builder extends Message.Builder<DeviceInfo, Builder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String mDevicetoken;

    public String mChannel;

    public Integer mClientType;

    public String mDeviceManu;

    public String mDeviceCpu;

    public Boolean mIsRoot;

    public String mSysVersion;

    public String mAppVersion;

    public String mDeviceSupportCpus;

    public String mAndroidId;

    public Builder() {
    }

    /**
     * Returns this so setters can be chained in any order, and a later call overwrites an earlier
     * one.
     */
    public Builder mDevicetoken(String mDevicetoken) {
      this.mDevicetoken = mDevicetoken;
      return this;
    }

    /**
     * 渠道
     */
    public Builder mChannel(String mChannel) {
      this.mChannel = mChannel;
      return this;
    }

    public Builder mClientType(Integer mClientType) {
      this.mClientType = mClientType;
      return this;
    }

    /**
     * 手机厂商 例：samsung
     */
    public Builder mDeviceManu(String mDeviceManu) {
      this.mDeviceManu = mDeviceManu;
      return this;
    }

    /**
     * CPU型号：例：amlogic meson8b odroidc1
     */
    public Builder mDeviceCpu(String mDeviceCpu) {
      this.mDeviceCpu = mDeviceCpu;
      return this;
    }

    /**
     * 是否Root
     */
    public Builder mIsRoot(Boolean mIsRoot) {
      this.mIsRoot = mIsRoot;
      return this;
    }

    /**
     * 系统版本号
     */
    public Builder mSysVersion(String mSysVersion) {
      this.mSysVersion = mSysVersion;
      return this;
    }

    /**
     * 应用版本号
     */
    public Builder mAppVersion(String mAppVersion) {
      this.mAppVersion = mAppVersion;
      return this;
    }

    /**
     * 设备支持的指令集
     */
    public Builder mDeviceSupportCpus(String mDeviceSupportCpus) {
      this.mDeviceSupportCpus = mDeviceSupportCpus;
      return this;
    }

    /**
     * android ID
     */
    public Builder mAndroidId(String mAndroidId) {
      this.mAndroidId = mAndroidId;
      return this;
    }

    @Override
    public DeviceInfo build() {
      // When a patch handles build, its returned object replaces the new message.
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1851, new Class[0], DeviceInfo.class);
      if (proxyResult.isSupported) {
        return (DeviceInfo) proxyResult.result;
      }
      // super.buildUnknownFields() gathers what was added through addUnknownFields. Each call
      // makes a new message from the builder's current values, so the builder can be reused
      // afterwards.
      return new DeviceInfo(mDevicetoken, mChannel, mClientType, mDeviceManu, mDeviceCpu, mIsRoot, mSysVersion, mAppVersion, mDeviceSupportCpus, mAndroidId, super.buildUnknownFields());
    }
  }
}
