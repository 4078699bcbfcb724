/*
 * Carries one record of seventeen optional fields as an immutable protocol-buffer message: seven
 * doubles, two longs, four ints and four strings. Wire encodes and decodes it through ADAPTER,
 * whose layout comes from the @WireField tags, which run from 1 to 16 and then jump to 31. The
 * nested Builder gathers values, and build() passes them with any collected unknown fields to the
 * full constructor. newBuilder() copies an instance back into a Builder for editing. equals and
 * hashCode cover the unknown fields and every field in tag order, with hashCode caching its value,
 * and each of newBuilder, equals, hashCode and build defers to PatchProxy when it reports a
 * supported result.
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

public final class CurlNetworkInfo extends Message<CurlNetworkInfo, CurlNetworkInfo.Builder> {
    /**
     * Read by the PatchProxy call in each of the outer class's three hooked methods; the Builder's
     * build() uses its own static instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Reflective adapter built from the annotations below and the Builder. Both constructors pass
     * it to the superclass, so it has to be ready before the first instance, which static
     * initialisation ensures.
     */
    public static final ProtoAdapter<CurlNetworkInfo> ADAPTER = ProtoAdapter.newMessageAdapter(CurlNetworkInfo.class);
    /**
     * Pinned so Java serialization does not compute a version from the class shape.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Per-field defaults that no constructor applies. An absent field stays null, and equals
     * treats null and these values as different.
     */
    public static final Long DEFAULT_MTIME = 0L;

    public static final String DEFAULT_MPATH = "";

    public static final Integer DEFAULT_MNETTYPE = 0;

    /**
     * Under Double.equals a default of 0.0 matches only positive zero, since -0.0 has a different
     * bit pattern.
     */
    public static final Double DEFAULT_MNAMELOOKUPTIME = 0.0;

    public static final Double DEFAULT_MCONNECTTIME = 0.0;

    public static final Double DEFAULT_MSSLHANDSHAKETIME = 0.0;

    public static final Double DEFAULT_MPRETRANSFERTIME = 0.0;

    public static final Double DEFAULT_MSTARTTRANSFERTIME = 0.0;

    public static final Double DEFAULT_MREDIRECTTIME = 0.0;

    public static final Long DEFAULT_MREDIRECTCOUNT = 0L;

    public static final Double DEFAULT_MTOTALTIME = 0.0;

    public static final String DEFAULT_MSERVERIP = "";

    public static final Integer DEFAULT_MDATASIZE = 0;

    public static final Integer DEFAULT_MCODE = 0;

    public static final String DEFAULT_MCARRIER = "";

    public static final Integer DEFAULT_MHTTPCODE = 0;

    public static final String DEFAULT_MCLIENTIP = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long mTime;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mPath;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mNetType;

    /**
     * DOUBLE fields are written as fixed eight-byte values, so every set double costs the same
     * space regardless of magnitude, unlike the varint INT32 and INT64 fields.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mNameLookUpTime;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mConnectTime;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mSslHandshakeTime;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mPreTransferTime;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mStartTransferTime;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mRedirectTime;

    /**
     * INT64 is a varint: small counts take one byte, while a negative value takes ten.
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long mRedirectCount;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double mTotalTime;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mServerIp;

    /**
     * INT32 varints sign-extend negatives, so a negative mDataSize or mCode is written in ten
     * bytes.
     */
    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mDataSize;

    @WireField(
            tag = 14,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mCode;

    @WireField(
            tag = 15,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mCarrier;

    @WireField(
            tag = 16,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mHttpCode;

    /**
     * Tags 17 to 30 have no field here, so values arriving under them are kept in unknownFields.
     * Giving tag 31 to a different field would misread data already encoded with this one.
     */
    @WireField(
            tag = 31,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mClientIp;

    /**
     * Six adjacent Double parameters mean two swapped arguments still compile and store values in
     * the wrong fields, so callers must follow this tag order exactly.
     */
    public CurlNetworkInfo(Long mTime, String mPath, Integer mNetType, Double mNameLookUpTime, Double mConnectTime, Double mSslHandshakeTime, Double mPreTransferTime, Double mStartTransferTime, Double mRedirectTime, Long mRedirectCount, Double mTotalTime, String mServerIp, Integer mDataSize, Integer mCode, String mCarrier, Integer mHttpCode, String mClientIp) {
        // ByteString.EMPTY gives such messages an empty, non-null unknown-field set.
        this(mTime, mPath, mNetType, mNameLookUpTime, mConnectTime, mSslHandshakeTime, mPreTransferTime, mStartTransferTime, mRedirectTime, mRedirectCount, mTotalTime, mServerIp, mDataSize, mCode, mCarrier, mHttpCode, mClientIp, ByteString.EMPTY);
    }

    /**
     * Stores each argument as given, nulls included; unknownFields carries undeclared tags through
     * a decode and re-encode.
     */
    public CurlNetworkInfo(Long mTime, String mPath, Integer mNetType, Double mNameLookUpTime, Double mConnectTime, Double mSslHandshakeTime, Double mPreTransferTime, Double mStartTransferTime, Double mRedirectTime, Long mRedirectCount, Double mTotalTime, String mServerIp, Integer mDataSize, Integer mCode, String mCarrier, Integer mHttpCode, String mClientIp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mTime = mTime;
        this.mPath = mPath;
        this.mNetType = mNetType;
        this.mNameLookUpTime = mNameLookUpTime;
        this.mConnectTime = mConnectTime;
        this.mSslHandshakeTime = mSslHandshakeTime;
        this.mPreTransferTime = mPreTransferTime;
        this.mStartTransferTime = mStartTransferTime;
        this.mRedirectTime = mRedirectTime;
        this.mRedirectCount = mRedirectCount;
        this.mTotalTime = mTotalTime;
        this.mServerIp = mServerIp;
        this.mDataSize = mDataSize;
        this.mCode = mCode;
        this.mCarrier = mCarrier;
        this.mHttpCode = mHttpCode;
        this.mClientIp = mClientIp;
    }

    /**
     * Copies all seventeen fields and the unknown fields, so building from the returned Builder
     * without changes yields a message equal to this one.
     */
    public CurlNetworkInfo.Builder newBuilder() {
        // Robust hotfix hook: a loaded patch may supply the result instead
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1844, new Class[0], CurlNetworkInfo.Builder.class);
        // isSupported false means no patch claimed the call, so the copying below runs.
        if(!patchResult.isSupported) {
            CurlNetworkInfo.Builder builder = new CurlNetworkInfo.Builder();
            builder.mTime = this.mTime;
            builder.mPath = this.mPath;
            builder.mNetType = this.mNetType;
            builder.mNameLookUpTime = this.mNameLookUpTime;
            builder.mConnectTime = this.mConnectTime;
            builder.mSslHandshakeTime = this.mSslHandshakeTime;
            builder.mPreTransferTime = this.mPreTransferTime;
            builder.mStartTransferTime = this.mStartTransferTime;
            builder.mRedirectTime = this.mRedirectTime;
            builder.mRedirectCount = this.mRedirectCount;
            builder.mTotalTime = this.mTotalTime;
            builder.mServerIp = this.mServerIp;
            builder.mDataSize = this.mDataSize;
            builder.mCode = this.mCode;
            builder.mCarrier = this.mCarrier;
            builder.mHttpCode = this.mHttpCode;
            builder.mClientIp = this.mClientIp;
            // Omitting this would drop every tag not declared here, such as 17 to 30, from the
            // copy.
            builder.addUnknownFields(this.unknownFields());
            return builder;
        } else {
            return (CurlNetworkInfo.Builder)patchResult.result;
        }
    }

    public boolean equals(Object other) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 1845, new Class[]{Object.class}, Boolean.TYPE);
        if(!patchResult.isSupported) {
            // Identity short-circuit; instanceof then rejects null and other message types before
            // any field is read.
            if(other == this) {
                return true;
            } else if(!(other instanceof CurlNetworkInfo)) {
                return false;
            } else {
                CurlNetworkInfo o = (CurlNetworkInfo)other;
                // Compares unknown fields first, then the fields in tag order, stopping at the
                // first mismatch. Internal.equals counts two nulls as equal. For the Double fields
                // it uses Double.equals, so NaN equals NaN while 0.0 and -0.0 differ, matching the
                // hash below.
                return !this.unknownFields().equals(o.unknownFields())?false:(!Internal.equals(this.mTime, o.mTime)?false:(!Internal.equals(this.mPath, o.mPath)?false:(!Internal.equals(this.mNetType, o.mNetType)?false:(!Internal.equals(this.mNameLookUpTime, o.mNameLookUpTime)?false:(!Internal.equals(this.mConnectTime, o.mConnectTime)?false:(!Internal.equals(this.mSslHandshakeTime, o.mSslHandshakeTime)?false:(!Internal.equals(this.mPreTransferTime, o.mPreTransferTime)?false:(!Internal.equals(this.mStartTransferTime, o.mStartTransferTime)?false:(!Internal.equals(this.mRedirectTime, o.mRedirectTime)?false:(!Internal.equals(this.mRedirectCount, o.mRedirectCount)?false:(!Internal.equals(this.mTotalTime, o.mTotalTime)?false:(!Internal.equals(this.mServerIp, o.mServerIp)?false:(!Internal.equals(this.mDataSize, o.mDataSize)?false:(!Internal.equals(this.mCode, o.mCode)?false:(!Internal.equals(this.mCarrier, o.mCarrier)?false:(!Internal.equals(this.mHttpCode, o.mHttpCode)?false:Internal.equals(this.mClientIp, o.mClientIp)))))))))))))))));
            }
        } else {
            // The patch must supply a Boolean, which is unboxed here.
            Boolean patchedValue = (Boolean)patchResult.result;
            return patchedValue.booleanValue();
        }
    }

    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1846, new Class[0], Integer.TYPE);
        if(!patchResult.isSupported) {
            // The inherited cache is 0 until the first computation. A hash that genuinely comes
            // out as 0 is recomputed on each call, with the same answer because the fields are
            // final.
            int result = this.hashCode;
            if(result != 0) {
                return result;
            } else {
                result = this.unknownFields().hashCode();
                // Each line multiplies the running value by 37 and adds one field's hash with int
                // wrap-around. A null contributes 0 but still scales the earlier terms, so the
                // same value placed in different fields hashes differently.
                result = result * 37 + (this.mTime != null?this.mTime.hashCode():0);
                result = result * 37 + (this.mPath != null?this.mPath.hashCode():0);
                // Example: with unknown-field hash h and only mNetType = 2 set, the running value
                // is h*37 after mTime, h*37*37 after mPath and h*37*37*37 + 2 here.
                result = result * 37 + (this.mNetType != null?this.mNetType.hashCode():0);
                // Double.hashCode folds the 64-bit pattern into an int by XOR of its halves. 1.5
                // is 0x3FF8000000000000, giving 0x3FF80000, while 0.0 gives 0 and -0.0 gives
                // 0x80000000, so two zeros of different sign hash apart.
                result = result * 37 + (this.mNameLookUpTime != null?this.mNameLookUpTime.hashCode():0);
                result = result * 37 + (this.mConnectTime != null?this.mConnectTime.hashCode():0);
                result = result * 37 + (this.mSslHandshakeTime != null?this.mSslHandshakeTime.hashCode():0);
                result = result * 37 + (this.mPreTransferTime != null?this.mPreTransferTime.hashCode():0);
                result = result * 37 + (this.mStartTransferTime != null?this.mStartTransferTime.hashCode():0);
                result = result * 37 + (this.mRedirectTime != null?this.mRedirectTime.hashCode():0);
                result = result * 37 + (this.mRedirectCount != null?this.mRedirectCount.hashCode():0);
                result = result * 37 + (this.mTotalTime != null?this.mTotalTime.hashCode():0);
                result = result * 37 + (this.mServerIp != null?this.mServerIp.hashCode():0);
                result = result * 37 + (this.mDataSize != null?this.mDataSize.hashCode():0);
                result = result * 37 + (this.mCode != null?this.mCode.hashCode():0);
                result = result * 37 + (this.mCarrier != null?this.mCarrier.hashCode():0);
                result = result * 37 + (this.mHttpCode != null?this.mHttpCode.hashCode():0);
                result = result * 37 + (this.mClientIp != null?this.mClientIp.hashCode():0);
                // Stored only after all seventeen terms are folded in, so a partial value is never
                // cached.
                this.hashCode = result;
                return result;
            }
        } else {
            Integer patchedValue = (Integer)patchResult.result;
            return patchedValue.intValue();
        }
    }

    /**
     * Unsynchronised mutable holder mirroring the message fields. Each setter assigns one field,
     * accepts null to clear it, and returns this for chaining without validation.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<CurlNetworkInfo, CurlNetworkInfo.Builder> {
        /**
         * Separate from the outer class's redirect; only build() below consults it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        public Long mTime;
        public String mPath;
        public Integer mNetType;
        public Double mNameLookUpTime;
        public Double mConnectTime;
        public Double mSslHandshakeTime;
        public Double mPreTransferTime;
        public Double mStartTransferTime;
        public Double mRedirectTime;
        public Long mRedirectCount;
        public Double mTotalTime;
        public String mServerIp;
        public Integer mDataSize;
        public Integer mCode;
        public String mCarrier;
        public Integer mHttpCode;
        public String mClientIp;

        public Builder() {
        }

        public CurlNetworkInfo.Builder mTime(Long mTime) {
            this.mTime = mTime;
            return this;
        }

        public CurlNetworkInfo.Builder mPath(String mPath) {
            this.mPath = mPath;
            return this;
        }

        public CurlNetworkInfo.Builder mNetType(Integer mNetType) {
            this.mNetType = mNetType;
            return this;
        }

        public CurlNetworkInfo.Builder mNameLookUpTime(Double mNameLookUpTime) {
            this.mNameLookUpTime = mNameLookUpTime;
            return this;
        }

        public CurlNetworkInfo.Builder mConnectTime(Double mConnectTime) {
            this.mConnectTime = mConnectTime;
            return this;
        }

        public CurlNetworkInfo.Builder mSslHandshakeTime(Double mSslHandshakeTime) {
            this.mSslHandshakeTime = mSslHandshakeTime;
            return this;
        }

        public CurlNetworkInfo.Builder mPreTransferTime(Double mPreTransferTime) {
            this.mPreTransferTime = mPreTransferTime;
            return this;
        }

        public CurlNetworkInfo.Builder mStartTransferTime(Double mStartTransferTime) {
            this.mStartTransferTime = mStartTransferTime;
            return this;
        }

        public CurlNetworkInfo.Builder mRedirectTime(Double mRedirectTime) {
            this.mRedirectTime = mRedirectTime;
            return this;
        }

        public CurlNetworkInfo.Builder mRedirectCount(Long mRedirectCount) {
            this.mRedirectCount = mRedirectCount;
            return this;
        }

        public CurlNetworkInfo.Builder mTotalTime(Double mTotalTime) {
            this.mTotalTime = mTotalTime;
            return this;
        }

        public CurlNetworkInfo.Builder mServerIp(String mServerIp) {
            this.mServerIp = mServerIp;
            return this;
        }

        public CurlNetworkInfo.Builder mDataSize(Integer mDataSize) {
            this.mDataSize = mDataSize;
            return this;
        }

        public CurlNetworkInfo.Builder mCode(Integer mCode) {
            this.mCode = mCode;
            return this;
        }

        public CurlNetworkInfo.Builder mCarrier(String mCarrier) {
            this.mCarrier = mCarrier;
            return this;
        }

        public CurlNetworkInfo.Builder mHttpCode(Integer mHttpCode) {
            this.mHttpCode = mHttpCode;
            return this;
        }

        public CurlNetworkInfo.Builder mClientIp(String mClientIp) {
            this.mClientIp = mClientIp;
            return this;
        }

        public CurlNetworkInfo build() {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1847, new Class[0], CurlNetworkInfo.class);
            if(!patchResult.isSupported) {
                // Arguments must follow the constructor's parameter order. buildUnknownFields()
                // contributes the bytes added through addUnknownFields, and later setter calls on
                // this Builder leave the returned message unchanged.
                return new CurlNetworkInfo(this.mTime, this.mPath, this.mNetType, this.mNameLookUpTime, this.mConnectTime, this.mSslHandshakeTime, this.mPreTransferTime, this.mStartTransferTime, this.mRedirectTime, this.mRedirectCount, this.mTotalTime, this.mServerIp, this.mDataSize, this.mCode, this.mCarrier, this.mHttpCode, this.mClientIp, super.buildUnknownFields());
            } else {
                // A patch must return a CurlNetworkInfo here, or the cast throws
                // ClassCastException.
                return (CurlNetworkInfo)patchResult.result;
            }
        }
    }
}
