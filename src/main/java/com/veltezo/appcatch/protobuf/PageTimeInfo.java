package com.veltezo.appcatch.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

/**
 * Load time of one page with its sub-steps (Wire 2 message).
 */
public final class PageTimeInfo extends Message<PageTimeInfo, PageTimeInfo.Builder> {
  public static final ProtoAdapter<PageTimeInfo> ADAPTER = ProtoAdapter.newMessageAdapter(PageTimeInfo.class);

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long mStartTime;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mPageId;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mPageName;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String mSubProcess;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long mTimeConsum;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer mNetType;

  public PageTimeInfo(Long mStartTime, String mPageId, String mPageName, String mSubProcess, Long mTimeConsum, Integer mNetType) {
    this(mStartTime, mPageId, mPageName, mSubProcess, mTimeConsum, mNetType, ByteString.EMPTY);
  }

  public PageTimeInfo(Long mStartTime, String mPageId, String mPageName, String mSubProcess, Long mTimeConsum, Integer mNetType, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.mStartTime = mStartTime;
    this.mPageId = mPageId;
    this.mPageName = mPageName;
    this.mSubProcess = mSubProcess;
    this.mTimeConsum = mTimeConsum;
    this.mNetType = mNetType;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.mStartTime = mStartTime;
    builder.mPageId = mPageId;
    builder.mPageName = mPageName;
    builder.mSubProcess = mSubProcess;
    builder.mTimeConsum = mTimeConsum;
    builder.mNetType = mNetType;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PageTimeInfo)) return false;
    PageTimeInfo o = (PageTimeInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(mStartTime, o.mStartTime)
        && Internal.equals(mPageId, o.mPageId)
        && Internal.equals(mPageName, o.mPageName)
        && Internal.equals(mSubProcess, o.mSubProcess)
        && Internal.equals(mTimeConsum, o.mTimeConsum)
        && Internal.equals(mNetType, o.mNetType);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (mStartTime != null ? mStartTime.hashCode() : 0);
      result = result * 37 + (mPageId != null ? mPageId.hashCode() : 0);
      result = result * 37 + (mPageName != null ? mPageName.hashCode() : 0);
      result = result * 37 + (mSubProcess != null ? mSubProcess.hashCode() : 0);
      result = result * 37 + (mTimeConsum != null ? mTimeConsum.hashCode() : 0);
      result = result * 37 + (mNetType != null ? mNetType.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PageTimeInfo, Builder> {
    public Long mStartTime;

    public String mPageId;

    public String mPageName;

    public String mSubProcess;

    public Long mTimeConsum;

    public Integer mNetType;

    public Builder() {
    }

    public Builder mStartTime(Long mStartTime) {
      this.mStartTime = mStartTime;
      return this;
    }

    public Builder mPageId(String mPageId) {
      this.mPageId = mPageId;
      return this;
    }

    public Builder mPageName(String mPageName) {
      this.mPageName = mPageName;
      return this;
    }

    public Builder mSubProcess(String mSubProcess) {
      this.mSubProcess = mSubProcess;
      return this;
    }

    public Builder mTimeConsum(Long mTimeConsum) {
      this.mTimeConsum = mTimeConsum;
      return this;
    }

    public Builder mNetType(Integer mNetType) {
      this.mNetType = mNetType;
      return this;
    }

    @Override
    public PageTimeInfo build() {
      return new PageTimeInfo(mStartTime, mPageId, mPageName, mSubProcess, mTimeConsum, mNetType, super.buildUnknownFields());
    }
  }
}
