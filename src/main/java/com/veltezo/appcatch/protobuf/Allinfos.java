package com.veltezo.appcatch.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;

import okio.ByteString;

/**
 * One upload to the APM server: device and location with the crash, network, page, curl, H5 error,
 * event and network-diagnosis records (Wire 2 message).
 */
public final class Allinfos extends Message<Allinfos, Allinfos.Builder> {
  public static final ProtoAdapter<Allinfos> ADAPTER = ProtoAdapter.newMessageAdapter(Allinfos.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.veltezo.appcatch.protobuf.DeviceInfo#ADAPTER"
  )
  public final DeviceInfo mDeviceInfo;

  @WireField(
      tag = 2,
      adapter = "com.veltezo.appcatch.protobuf.LocationInfo#ADAPTER"
  )
  public final LocationInfo mLocationInfo;

  @WireField(
      tag = 3,
      adapter = "com.veltezo.appcatch.protobuf.CrashInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CrashInfo> mCrashInfo;

  @WireField(
      tag = 4,
      adapter = "com.veltezo.appcatch.protobuf.NetInterfaceInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<NetInterfaceInfo> mNetInterfaceInfo;

  @WireField(
      tag = 5,
      adapter = "com.veltezo.appcatch.protobuf.PageTimeInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<PageTimeInfo> mPageTimeInfo;

  @WireField(
      tag = 6,
      adapter = "com.veltezo.appcatch.protobuf.CurlNetworkInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CurlNetworkInfo> mCurlNetworkInfo;

  @WireField(
      tag = 7,
      adapter = "com.veltezo.appcatch.protobuf.H5ErrorInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<H5ErrorInfo> mH5ErrorInfo;

  @WireField(
      tag = 8,
      adapter = "com.veltezo.appcatch.protobuf.EventInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<EventInfo> mEventInfo;

  @WireField(
      tag = 9,
      adapter = "com.veltezo.appcatch.protobuf.NetDiagnosis#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<NetDiagnosis> mNetDiagnosis;

  public Allinfos(DeviceInfo mDeviceInfo, LocationInfo mLocationInfo, List<CrashInfo> mCrashInfo, List<NetInterfaceInfo> mNetInterfaceInfo, List<PageTimeInfo> mPageTimeInfo, List<CurlNetworkInfo> mCurlNetworkInfo, List<H5ErrorInfo> mH5ErrorInfo, List<EventInfo> mEventInfo, List<NetDiagnosis> mNetDiagnosis) {
    this(mDeviceInfo, mLocationInfo, mCrashInfo, mNetInterfaceInfo, mPageTimeInfo, mCurlNetworkInfo, mH5ErrorInfo, mEventInfo, mNetDiagnosis, ByteString.EMPTY);
  }

  public Allinfos(DeviceInfo mDeviceInfo, LocationInfo mLocationInfo, List<CrashInfo> mCrashInfo, List<NetInterfaceInfo> mNetInterfaceInfo, List<PageTimeInfo> mPageTimeInfo, List<CurlNetworkInfo> mCurlNetworkInfo, List<H5ErrorInfo> mH5ErrorInfo, List<EventInfo> mEventInfo, List<NetDiagnosis> mNetDiagnosis, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.mDeviceInfo = mDeviceInfo;
    this.mLocationInfo = mLocationInfo;
    this.mCrashInfo = Internal.immutableCopyOf("mCrashInfo", mCrashInfo);
    this.mNetInterfaceInfo = Internal.immutableCopyOf("mNetInterfaceInfo", mNetInterfaceInfo);
    this.mPageTimeInfo = Internal.immutableCopyOf("mPageTimeInfo", mPageTimeInfo);
    this.mCurlNetworkInfo = Internal.immutableCopyOf("mCurlNetworkInfo", mCurlNetworkInfo);
    this.mH5ErrorInfo = Internal.immutableCopyOf("mH5ErrorInfo", mH5ErrorInfo);
    this.mEventInfo = Internal.immutableCopyOf("mEventInfo", mEventInfo);
    this.mNetDiagnosis = Internal.immutableCopyOf("mNetDiagnosis", mNetDiagnosis);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.mDeviceInfo = mDeviceInfo;
    builder.mLocationInfo = mLocationInfo;
    builder.mCrashInfo = Internal.copyOf("mCrashInfo", mCrashInfo);
    builder.mNetInterfaceInfo = Internal.copyOf("mNetInterfaceInfo", mNetInterfaceInfo);
    builder.mPageTimeInfo = Internal.copyOf("mPageTimeInfo", mPageTimeInfo);
    builder.mCurlNetworkInfo = Internal.copyOf("mCurlNetworkInfo", mCurlNetworkInfo);
    builder.mH5ErrorInfo = Internal.copyOf("mH5ErrorInfo", mH5ErrorInfo);
    builder.mEventInfo = Internal.copyOf("mEventInfo", mEventInfo);
    builder.mNetDiagnosis = Internal.copyOf("mNetDiagnosis", mNetDiagnosis);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Allinfos)) return false;
    Allinfos o = (Allinfos) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(mDeviceInfo, o.mDeviceInfo)
        && Internal.equals(mLocationInfo, o.mLocationInfo)
        && mCrashInfo.equals(o.mCrashInfo)
        && mNetInterfaceInfo.equals(o.mNetInterfaceInfo)
        && mPageTimeInfo.equals(o.mPageTimeInfo)
        && mCurlNetworkInfo.equals(o.mCurlNetworkInfo)
        && mH5ErrorInfo.equals(o.mH5ErrorInfo)
        && mEventInfo.equals(o.mEventInfo)
        && mNetDiagnosis.equals(o.mNetDiagnosis);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (mDeviceInfo != null ? mDeviceInfo.hashCode() : 0);
      result = result * 37 + (mLocationInfo != null ? mLocationInfo.hashCode() : 0);
      result = result * 37 + mCrashInfo.hashCode();
      result = result * 37 + mNetInterfaceInfo.hashCode();
      result = result * 37 + mPageTimeInfo.hashCode();
      result = result * 37 + mCurlNetworkInfo.hashCode();
      result = result * 37 + mH5ErrorInfo.hashCode();
      result = result * 37 + mEventInfo.hashCode();
      result = result * 37 + mNetDiagnosis.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Allinfos, Builder> {
    public DeviceInfo mDeviceInfo;

    public LocationInfo mLocationInfo;

    public List<CrashInfo> mCrashInfo;

    public List<NetInterfaceInfo> mNetInterfaceInfo;

    public List<PageTimeInfo> mPageTimeInfo;

    public List<CurlNetworkInfo> mCurlNetworkInfo;

    public List<H5ErrorInfo> mH5ErrorInfo;

    public List<EventInfo> mEventInfo;

    public List<NetDiagnosis> mNetDiagnosis;

    public Builder() {
      mCrashInfo = Internal.newMutableList();
      mNetInterfaceInfo = Internal.newMutableList();
      mPageTimeInfo = Internal.newMutableList();
      mCurlNetworkInfo = Internal.newMutableList();
      mH5ErrorInfo = Internal.newMutableList();
      mEventInfo = Internal.newMutableList();
      mNetDiagnosis = Internal.newMutableList();
    }

    public Builder mDeviceInfo(DeviceInfo mDeviceInfo) {
      this.mDeviceInfo = mDeviceInfo;
      return this;
    }

    public Builder mLocationInfo(LocationInfo mLocationInfo) {
      this.mLocationInfo = mLocationInfo;
      return this;
    }

    public Builder mCrashInfo(List<CrashInfo> mCrashInfo) {
      Internal.checkElementsNotNull(mCrashInfo);
      this.mCrashInfo = mCrashInfo;
      return this;
    }

    public Builder mNetInterfaceInfo(List<NetInterfaceInfo> mNetInterfaceInfo) {
      Internal.checkElementsNotNull(mNetInterfaceInfo);
      this.mNetInterfaceInfo = mNetInterfaceInfo;
      return this;
    }

    public Builder mPageTimeInfo(List<PageTimeInfo> mPageTimeInfo) {
      Internal.checkElementsNotNull(mPageTimeInfo);
      this.mPageTimeInfo = mPageTimeInfo;
      return this;
    }

    public Builder mCurlNetworkInfo(List<CurlNetworkInfo> mCurlNetworkInfo) {
      Internal.checkElementsNotNull(mCurlNetworkInfo);
      this.mCurlNetworkInfo = mCurlNetworkInfo;
      return this;
    }

    public Builder mH5ErrorInfo(List<H5ErrorInfo> mH5ErrorInfo) {
      Internal.checkElementsNotNull(mH5ErrorInfo);
      this.mH5ErrorInfo = mH5ErrorInfo;
      return this;
    }

    public Builder mEventInfo(List<EventInfo> mEventInfo) {
      Internal.checkElementsNotNull(mEventInfo);
      this.mEventInfo = mEventInfo;
      return this;
    }

    public Builder mNetDiagnosis(List<NetDiagnosis> mNetDiagnosis) {
      Internal.checkElementsNotNull(mNetDiagnosis);
      this.mNetDiagnosis = mNetDiagnosis;
      return this;
    }

    @Override
    public Allinfos build() {
      return new Allinfos(mDeviceInfo, mLocationInfo, mCrashInfo, mNetInterfaceInfo, mPageTimeInfo, mCurlNetworkInfo, mH5ErrorInfo, mEventInfo, mNetDiagnosis, super.buildUnknownFields());
    }
  }
}
