/*
 * Wire protobuf message describing one error: status, error code, description, url, a network-type
 * number, carrier, int64 time and server IP. Values are set on the Builder, fixed by build()
 * through the constructor that sets the final fields, and read back into a fresh Builder by
 * newBuilder(). ADAPTER derives the encoding from the @WireField tags 1 to 8. equals compares all
 * eight fields and the unknown bytes, while hashCode folds the same values with multiplier 37 and
 * caches the result. Each of these methods first yields to a Robust patch held in
 * changeQuickRedirect when one handles it.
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
public final class H5ErrorInfo extends Message<H5ErrorInfo, H5ErrorInfo.Builder> {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static final ProtoAdapter<H5ErrorInfo> ADAPTER = ProtoAdapter.newMessageAdapter(H5ErrorInfo.class);

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the constructors, so unset fields remain null.
   */
  public static final Integer DEFAULT_MSTATUS = 0;

  public static final Integer DEFAULT_MERRORCODE = 0;

  public static final String DEFAULT_MERRORDESC = "";

  public static final String DEFAULT_MERRORURL = "";

  public static final Integer DEFAULT_MNETTYPE = 0;

  public static final String DEFAULT_MCARRIER = "";

  public static final Long DEFAULT_MTIME = 0L;

  public static final String DEFAULT_MSERVERIP = "";

  /**
   * status
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer mStatus;

  /**
   * 错误码
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer mErrorCode;

  /**
   * 错误描述
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mErrorDesc;

  /**
   * 错误所在url
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mErrorUrl;

  /**
   * 网络类型
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer mNetType;

  /**
   * 运营商
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mCarrier;

  /**
   * 错误发生时间
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long mTime;

  /**
   * 服务IP
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mServerIp;

  /**
   * Convenience form with no unknown fields.
   */
  public H5ErrorInfo(Integer mStatus, Integer mErrorCode, String mErrorDesc, String mErrorUrl,
      Integer mNetType, String mCarrier, Long mTime, String mServerIp) {
    this(mStatus, mErrorCode, mErrorDesc, mErrorUrl, mNetType, mCarrier, mTime, mServerIp, ByteString.EMPTY);
  }

  /**
   * Arguments are stored as given with no range check, so a null or negative mErrorCode or
   * mNetType passes through to encoding unchanged.
   */
  public H5ErrorInfo(Integer mStatus, Integer mErrorCode, String mErrorDesc, String mErrorUrl,
      Integer mNetType, String mCarrier, Long mTime, String mServerIp, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.mStatus = mStatus;
    this.mErrorCode = mErrorCode;
    this.mErrorDesc = mErrorDesc;
    this.mErrorUrl = mErrorUrl;
    this.mNetType = mNetType;
    this.mCarrier = mCarrier;
    this.mTime = mTime;
    this.mServerIp = mServerIp;
  }

  @Override
  public Builder newBuilder() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1856, new Class[0], Builder.class);
    if (proxyResult.isSupported) {
      return (Builder) proxyResult.result;
    }
    // Copies all eight fields into the builder, then the unknown bytes, so a round trip through
    // build() preserves equality.
    Builder builder = new Builder();
    builder.mStatus = mStatus;
    builder.mErrorCode = mErrorCode;
    builder.mErrorDesc = mErrorDesc;
    builder.mErrorUrl = mErrorUrl;
    builder.mNetType = mNetType;
    builder.mCarrier = mCarrier;
    builder.mTime = mTime;
    builder.mServerIp = mServerIp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 1857, new Class[]{Object.class}, Boolean.TYPE);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    // Identity shortcut. The instanceof check after it also returns false for null.
    if (other == this) return true;
    if (!(other instanceof H5ErrorInfo)) return false;
    H5ErrorInfo o = (H5ErrorInfo) other;
    // Differences in unknown bytes alone make two messages unequal. Each field is compared
    // null-safely through Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(mStatus, o.mStatus)
        && Internal.equals(mErrorCode, o.mErrorCode)
        && Internal.equals(mErrorDesc, o.mErrorDesc)
        && Internal.equals(mErrorUrl, o.mErrorUrl)
        && Internal.equals(mNetType, o.mNetType)
        && Internal.equals(mCarrier, o.mCarrier)
        && Internal.equals(mTime, o.mTime)
        && Internal.equals(mServerIp, o.mServerIp);
  }

  @Override
  public int hashCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1858, new Class[0], Integer.TYPE);
    if (proxyResult.isSupported) {
      return (Integer) proxyResult.result;
    }
    // A cached 0 counts as "not computed", so a hash that truly equals 0 is recomputed on each
    // call.
    int result = hashCode;
    if (result == 0) {
      // Example: with unknown-field hash u and only mStatus set to 1, eight multiplications by 37
      // give u*37^8 + 37^7, wrapping on int overflow.
      result = unknownFields().hashCode();
      result = result * 37 + (mStatus != null ? mStatus.hashCode() : 0);
      result = result * 37 + (mErrorCode != null ? mErrorCode.hashCode() : 0);
      result = result * 37 + (mErrorDesc != null ? mErrorDesc.hashCode() : 0);
      result = result * 37 + (mErrorUrl != null ? mErrorUrl.hashCode() : 0);
      result = result * 37 + (mNetType != null ? mNetType.hashCode() : 0);
      result = result * 37 + (mCarrier != null ? mCarrier.hashCode() : 0);
      result = result * 37 + (mTime != null ? mTime.hashCode() : 0);
      result = result * 37 + (mServerIp != null ? mServerIp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable, unvalidated counterpart of H5ErrorInfo. Its public fields can be set directly or
   * through the chaining setters.
   */
  public static final class Builder extends Message.Builder<H5ErrorInfo, Builder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Integer mStatus;

    public Integer mErrorCode;

    public String mErrorDesc;

    public String mErrorUrl;

    public Integer mNetType;

    public String mCarrier;

    public Long mTime;

    public String mServerIp;

    public Builder() {
    }

    /**
     * status
     */
    public Builder mStatus(Integer mStatus) {
      // Returns this for chaining. A second call replaces the earlier value.
      this.mStatus = mStatus;
      return this;
    }

    /**
     * 错误码
     */
    public Builder mErrorCode(Integer mErrorCode) {
      this.mErrorCode = mErrorCode;
      return this;
    }

    /**
     * 错误描述
     */
    public Builder mErrorDesc(String mErrorDesc) {
      this.mErrorDesc = mErrorDesc;
      return this;
    }

    /**
     * 错误所在url
     */
    public Builder mErrorUrl(String mErrorUrl) {
      this.mErrorUrl = mErrorUrl;
      return this;
    }

    /**
     * 网络类型
     */
    public Builder mNetType(Integer mNetType) {
      this.mNetType = mNetType;
      return this;
    }

    /**
     * 运营商
     */
    public Builder mCarrier(String mCarrier) {
      this.mCarrier = mCarrier;
      return this;
    }

    /**
     * 错误发生时间
     */
    public Builder mTime(Long mTime) {
      // Stored as a Long, so the full int64 range reaches the INT64 adapter unchanged.
      this.mTime = mTime;
      return this;
    }

    /**
     * 服务IP
     */
    public Builder mServerIp(String mServerIp) {
      this.mServerIp = mServerIp;
      return this;
    }

    @Override
    public H5ErrorInfo build() {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1859, new Class[0], H5ErrorInfo.class);
      if (proxyResult.isSupported) {
        return (H5ErrorInfo) proxyResult.result;
      }
      // Builds a new message from the current builder values plus the unknown fields gathered by
      // the builder, leaving the builder reusable.
      return new H5ErrorInfo(mStatus, mErrorCode, mErrorDesc, mErrorUrl, mNetType, mCarrier, mTime, mServerIp, super.buildUnknownFields());
    }
  }
}
