/*
 * Defines an immutable Wire protobuf message describing one network request: timings, host and
 * path strings, payload sizes, status and DNS counters, and addresses. Values arrive through the
 * constructors or the nested Builder, whose public fields build() passes to the full constructor
 * along with unknown fields kept from decoding. newBuilder() runs the reverse path, copying every
 * field and the unknown fields into a fresh Builder, so building an unchanged copy yields an equal
 * message. Each non-trivial method first asks PatchProxy whether the static changeQuickRedirect
 * handles the call and, if so, returns that result without running its own body.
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

/**
 * Instances are immutable: every field is final and set once in the full constructor. Equality and
 * hashing cover the 28 declared fields plus the unknown-field bytes, and the Message base supplies
 * encoding through ADAPTER.
 */
public final class NetInterfaceInfo extends Message<NetInterfaceInfo, NetInterfaceInfo.Builder> {

    /**
     * Passed to every PatchProxy.proxy call in this class; what it holds decides whether those
     * calls report isSupported and take over newBuilder, equals and hashCode.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ProtoAdapter<NetInterfaceInfo> ADAPTER = ProtoAdapter.newMessageAdapter(NetInterfaceInfo.class);
    private static final long serialVersionUID = 0L;
    /**
     * These zero and empty defaults are not applied by any code shown here. The constructors store
     * arguments as given, so an unset field stays null, and readers must handle null themselves.
     */
    public static final Long DEFAULT_MTIME = 0L;
    public static final Integer DEFAULT_MPROTYPE = 0;
    public static final String DEFAULT_MHOSTNAME = "";
    public static final String DEFAULT_MPATH = "";
    public static final Integer DEFAULT_MREQUESTTYPE = 0;
    public static final Integer DEFAULT_MNETTYPE = 0;
    public static final Long DEFAULT_MTIMECONSUM = 0L;
    public static final Integer DEFAULT_MSTATUSCODE = 0;
    public static final String DEFAULT_MPROPATH = "";
    public static final Long DEFAULT_MREQDATASIZE = 0L;
    public static final Long DEFAULT_MRESDATASIZE = 0L;
    public static final String DEFAULT_MERRORREQUEST = "";
    public static final String DEFAULT_MERRORRESPONSE = "";
    public static final Integer DEFAULT_MDNSUSE = 0;
    public static final Integer DEFAULT_MINTERFACEDNSUSE = 0;
    public static final Integer DEFAULT_MDNSSUCCESS = 0;
    public static final String DEFAULT_MSERVERIP = "";
    public static final String DEFAULT_MCARRIER = "";
    public static final String DEFAULT_MSID = "";
    public static final String DEFAULT_MHEADERINFO = "";
    public static final Integer DEFAULT_MNETCHANGE = 0;
    public static final Integer DEFAULT_MRECONNECTION = 0;
    public static final String DEFAULT_MCLIENTIP = "";
    public static final Double DEFAULT_MNAMELOOKUPTIME = 0.0d;
    public static final Double DEFAULT_MCONNECTTIME = 0.0d;
    public static final Double DEFAULT_MSSLHANDSHAKETIME = 0.0d;
    public static final Double DEFAULT_MPRETRANSFERTIME = 0.0d;
    public static final Double DEFAULT_MSTARTTRANSFERTIME = 0.0d;

    /**
     * Tags 1 to 22 run in sequence with no gaps. INT64 and INT32 are varint encodings, so a
     * negative value such as a status of -1 still costs ten bytes on the wire.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 1)
    public final Long mTime;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer mProType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String mHostName;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String mPath;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 5)
    public final Integer mRequestType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 6)
    public final Integer mNetType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 7)
    public final Long mTimeConsum;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 8)
    public final Integer mStatusCode;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String mProPath;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 10)
    public final Long mReqDataSize;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 11)
    public final Long mResDataSize;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 12)
    public final String mErrorRequest;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 13)
    public final String mErrorResponse;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 14)
    public final Integer mDNSUse;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 15)
    public final Integer mInterfaceDNSUse;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 16)
    public final Integer mDNSSuccess;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 17)
    public final String mServerIp;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 18)
    public final String mCarrier;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 19)
    public final String mSid;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 20)
    public final String mHeaderInfo;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 21)
    public final Integer mNetChange;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 22)
    public final Integer mReConnection;

    /**
     * The numbering jumps from 22 to 31, and no field here declares tags 23 to 30. Data arriving
     * under those tags is not dropped: the decoder keeps it in unknownFields, which equals,
     * hashCode and newBuilder carry along.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 31)
    public final String mClientIp;

    /**
     * The DOUBLE adapter writes a fixed eight-byte value, so these timing fields cost the same
     * size whatever their magnitude, unlike the varint fields above.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 32)
    public final Double mNameLookUpTime;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 33)
    public final Double mConnectTime;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 34)
    public final Double mSslHandshakeTime;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 35)
    public final Double mPreTransferTime;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#DOUBLE", tag = 36)
    public final Double mStartTransferTime;

    /**
     * Convenience form for code that builds a message directly, with no decoded leftovers; it
     * passes ByteString.EMPTY as the unknown fields and delegates to the full constructor.
     */
    public NetInterfaceInfo(Long mTime, Integer mProType, String mHostName, String mPath, Integer mRequestType, Integer mNetType, Long mTimeConsum, Integer mStatusCode, String mProPath, Long mReqDataSize, Long mResDataSize, String mErrorRequest, String mErrorResponse, Integer mDNSUse, Integer mInterfaceDNSUse, Integer mDNSSuccess, String mServerIp, String mCarrier, String mSid, String mHeaderInfo, Integer mNetChange, Integer mReConnection, String mClientIp, Double mNameLookUpTime, Double mConnectTime, Double mSslHandshakeTime, Double mPreTransferTime, Double mStartTransferTime) {
        this(mTime, mProType, mHostName, mPath, mRequestType, mNetType, mTimeConsum, mStatusCode, mProPath, mReqDataSize, mResDataSize, mErrorRequest, mErrorResponse, mDNSUse, mInterfaceDNSUse, mDNSSuccess, mServerIp, mCarrier, mSid, mHeaderInfo, mNetChange, mReConnection, mClientIp, mNameLookUpTime, mConnectTime, mSslHandshakeTime, mPreTransferTime, mStartTransferTime, ByteString.EMPTY);
    }

    public NetInterfaceInfo(Long mTime, Integer mProType, String mHostName, String mPath, Integer mRequestType, Integer mNetType, Long mTimeConsum, Integer mStatusCode, String mProPath, Long mReqDataSize, Long mResDataSize, String mErrorRequest, String mErrorResponse, Integer mDNSUse, Integer mInterfaceDNSUse, Integer mDNSSuccess, String mServerIp, String mCarrier, String mSid, String mHeaderInfo, Integer mNetChange, Integer mReConnection, String mClientIp, Double mNameLookUpTime, Double mConnectTime, Double mSslHandshakeTime, Double mPreTransferTime, Double mStartTransferTime, ByteString byteString) {
        // The base class keeps ADAPTER for encoding and byteString as the unknown fields that
        // unknownFields() later returns. The assignments below copy references without null
        // checks, so any argument may be null.
        super(ADAPTER, byteString);
        this.mTime = mTime;
        this.mProType = mProType;
        this.mHostName = mHostName;
        this.mPath = mPath;
        this.mRequestType = mRequestType;
        this.mNetType = mNetType;
        this.mTimeConsum = mTimeConsum;
        this.mStatusCode = mStatusCode;
        this.mProPath = mProPath;
        this.mReqDataSize = mReqDataSize;
        this.mResDataSize = mResDataSize;
        this.mErrorRequest = mErrorRequest;
        this.mErrorResponse = mErrorResponse;
        this.mDNSUse = mDNSUse;
        this.mInterfaceDNSUse = mInterfaceDNSUse;
        this.mDNSSuccess = mDNSSuccess;
        this.mServerIp = mServerIp;
        this.mCarrier = mCarrier;
        this.mSid = mSid;
        this.mHeaderInfo = mHeaderInfo;
        this.mNetChange = mNetChange;
        this.mReConnection = mReConnection;
        this.mClientIp = mClientIp;
        this.mNameLookUpTime = mNameLookUpTime;
        this.mConnectTime = mConnectTime;
        this.mSslHandshakeTime = mSslHandshakeTime;
        this.mPreTransferTime = mPreTransferTime;
        this.mStartTransferTime = mStartTransferTime;
    }

    /**
     * Returns a mutable copy for making a modified message without touching this one. Calling
     * build() on the result, with no setter calls in between, gives a message equal to this.
     */
    public Builder newBuilder() {
        // No arguments are forwarded, which is why the Object and Class arrays are empty; the
        // redirect receives only this instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1868, new Class[0], Builder.class);
        if (result.isSupported) {
            return (Builder) result.result;
        }
        Builder builder = new Builder();
        builder.mTime(this.mTime);
        builder.mProType(this.mProType);
        builder.mHostName(this.mHostName);
        builder.mPath(this.mPath);
        builder.mRequestType(this.mRequestType);
        builder.mNetType(this.mNetType);
        builder.mTimeConsum(this.mTimeConsum);
        builder.mStatusCode(this.mStatusCode);
        builder.mProPath(this.mProPath);
        builder.mReqDataSize(this.mReqDataSize);
        builder.mResDataSize(this.mResDataSize);
        builder.mErrorRequest(this.mErrorRequest);
        builder.mErrorResponse(this.mErrorResponse);
        builder.mDNSUse(this.mDNSUse);
        builder.mInterfaceDNSUse(this.mInterfaceDNSUse);
        builder.mDNSSuccess(this.mDNSSuccess);
        builder.mServerIp(this.mServerIp);
        builder.mCarrier(this.mCarrier);
        builder.mSid(this.mSid);
        builder.mHeaderInfo(this.mHeaderInfo);
        builder.mNetChange(this.mNetChange);
        builder.mReConnection(this.mReConnection);
        builder.mClientIp(this.mClientIp);
        builder.mNameLookUpTime(this.mNameLookUpTime);
        builder.mConnectTime(this.mConnectTime);
        builder.mSslHandshakeTime(this.mSslHandshakeTime);
        builder.mPreTransferTime(this.mPreTransferTime);
        builder.mStartTransferTime(this.mStartTransferTime);
        // Copying the unknown fields keeps data under undeclared tags through a copy-and-rebuild
        // cycle. Without this line the rebuilt message would lose those bytes and would no longer
        // compare equal to the original.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two messages are equal only when their unknown-field bytes match and all 28 fields match
     * pairwise; a null field equals only another null. Any object that is not a NetInterfaceInfo
     * gives false.
     */
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1869, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (obj == this) {
            return true;
        } else {
            if (!(obj instanceof NetInterfaceInfo)) {
                return false;
            }
            NetInterfaceInfo netInterfaceInfo = (NetInterfaceInfo) obj;
            // The unknown fields are compared first, then the fields in tag order, and the ||
            // chain stops at the first mismatch. Internal.equals treats two nulls as equal, so a
            // message built without mHostName differs from one whose mHostName is the empty
            // string.
            if (!unknownFields().equals(netInterfaceInfo.unknownFields()) || !Internal.equals(this.mTime, netInterfaceInfo.mTime) || !Internal.equals(this.mProType, netInterfaceInfo.mProType) || !Internal.equals(this.mHostName, netInterfaceInfo.mHostName) || !Internal.equals(this.mPath, netInterfaceInfo.mPath) || !Internal.equals(this.mRequestType, netInterfaceInfo.mRequestType) || !Internal.equals(this.mNetType, netInterfaceInfo.mNetType) || !Internal.equals(this.mTimeConsum, netInterfaceInfo.mTimeConsum) || !Internal.equals(this.mStatusCode, netInterfaceInfo.mStatusCode) || !Internal.equals(this.mProPath, netInterfaceInfo.mProPath) || !Internal.equals(this.mReqDataSize, netInterfaceInfo.mReqDataSize) || !Internal.equals(this.mResDataSize, netInterfaceInfo.mResDataSize) || !Internal.equals(this.mErrorRequest, netInterfaceInfo.mErrorRequest) || !Internal.equals(this.mErrorResponse, netInterfaceInfo.mErrorResponse) || !Internal.equals(this.mDNSUse, netInterfaceInfo.mDNSUse) || !Internal.equals(this.mInterfaceDNSUse, netInterfaceInfo.mInterfaceDNSUse) || !Internal.equals(this.mDNSSuccess, netInterfaceInfo.mDNSSuccess) || !Internal.equals(this.mServerIp, netInterfaceInfo.mServerIp) || !Internal.equals(this.mCarrier, netInterfaceInfo.mCarrier) || !Internal.equals(this.mSid, netInterfaceInfo.mSid) || !Internal.equals(this.mHeaderInfo, netInterfaceInfo.mHeaderInfo) || !Internal.equals(this.mNetChange, netInterfaceInfo.mNetChange) || !Internal.equals(this.mReConnection, netInterfaceInfo.mReConnection) || !Internal.equals(this.mClientIp, netInterfaceInfo.mClientIp) || !Internal.equals(this.mNameLookUpTime, netInterfaceInfo.mNameLookUpTime) || !Internal.equals(this.mConnectTime, netInterfaceInfo.mConnectTime) || !Internal.equals(this.mSslHandshakeTime, netInterfaceInfo.mSslHandshakeTime) || !Internal.equals(this.mPreTransferTime, netInterfaceInfo.mPreTransferTime) || !Internal.equals(this.mStartTransferTime, netInterfaceInfo.mStartTransferTime)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Consistent with equals because it hashes exactly the same values, the unknown fields and all
     * 28 fields, so equal messages always produce equal codes.
     */
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1870, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The hashCode field on the base class caches the result, and 0 means not yet computed. A
        // message whose hash really works out to 0 is recomputed on every call; the result is the
        // same, only the caching is lost.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Starts from the unknown-field hash and, for each field in tag order, multiplies the
        // running value by 37 and adds the field's hash, using 0 for null. For example, a running
        // value of 2 followed by mTime = 5L (whose Long hash is 5) becomes 2 * 37 + 5 = 79.
        // Overflow wraps silently in int arithmetic, so large values are expected.
        int hashCode = (((((((((((((((((((((((((((unknownFields().hashCode() * 37
                + (this.mTime != null ? this.mTime.hashCode() : 0)) * 37
                + (this.mProType != null ? this.mProType.hashCode() : 0)) * 37
                + (this.mHostName != null ? this.mHostName.hashCode() : 0)) * 37
                + (this.mPath != null ? this.mPath.hashCode() : 0)) * 37
                + (this.mRequestType != null ? this.mRequestType.hashCode() : 0)) * 37
                + (this.mNetType != null ? this.mNetType.hashCode() : 0)) * 37
                + (this.mTimeConsum != null ? this.mTimeConsum.hashCode() : 0)) * 37
                + (this.mStatusCode != null ? this.mStatusCode.hashCode() : 0)) * 37
                + (this.mProPath != null ? this.mProPath.hashCode() : 0)) * 37
                + (this.mReqDataSize != null ? this.mReqDataSize.hashCode() : 0)) * 37
                + (this.mResDataSize != null ? this.mResDataSize.hashCode() : 0)) * 37
                + (this.mErrorRequest != null ? this.mErrorRequest.hashCode() : 0)) * 37
                + (this.mErrorResponse != null ? this.mErrorResponse.hashCode() : 0)) * 37
                + (this.mDNSUse != null ? this.mDNSUse.hashCode() : 0)) * 37
                + (this.mInterfaceDNSUse != null ? this.mInterfaceDNSUse.hashCode() : 0)) * 37
                + (this.mDNSSuccess != null ? this.mDNSSuccess.hashCode() : 0)) * 37
                + (this.mServerIp != null ? this.mServerIp.hashCode() : 0)) * 37
                + (this.mCarrier != null ? this.mCarrier.hashCode() : 0)) * 37
                + (this.mSid != null ? this.mSid.hashCode() : 0)) * 37
                + (this.mHeaderInfo != null ? this.mHeaderInfo.hashCode() : 0)) * 37
                + (this.mNetChange != null ? this.mNetChange.hashCode() : 0)) * 37
                + (this.mReConnection != null ? this.mReConnection.hashCode() : 0)) * 37
                + (this.mClientIp != null ? this.mClientIp.hashCode() : 0)) * 37
                + (this.mNameLookUpTime != null ? this.mNameLookUpTime.hashCode() : 0)) * 37
                + (this.mConnectTime != null ? this.mConnectTime.hashCode() : 0)) * 37
                + (this.mSslHandshakeTime != null ? this.mSslHandshakeTime.hashCode() : 0)) * 37
                + (this.mPreTransferTime != null ? this.mPreTransferTime.hashCode() : 0)) * 37
                + (this.mStartTransferTime != null ? this.mStartTransferTime.hashCode() : 0);
        // Storing the value lets later calls return at the cache check. Computing it twice gives
        // the same number, because every input is final.
        this.hashCode = hashCode;
        return hashCode;
    }

    /**
     * Mutable counterpart used both by callers and by decoding. Its setters only assign, so
     * nothing is checked until build(), and even there null values pass through unchanged.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<NetInterfaceInfo, Builder> {

        /**
         * Separate from the outer class's field of the same name, so redirecting build() depends
         * on this one, not on the message's.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The builder fields are public and named exactly like the message fields, which lets
         * code, including the reflective adapter filling a builder while decoding, assign them
         * directly without the setters.
         */
        public String mCarrier;

        public String mClientIp;

        public Double mConnectTime;

        public Integer mDNSSuccess;

        public Integer mDNSUse;

        public String mErrorRequest;

        public String mErrorResponse;

        public String mHeaderInfo;

        public String mHostName;

        public Integer mInterfaceDNSUse;

        public Double mNameLookUpTime;

        public Integer mNetChange;

        public Integer mNetType;

        public String mPath;

        public Double mPreTransferTime;

        public String mProPath;

        public Integer mProType;

        public Integer mReConnection;

        public Long mReqDataSize;

        public Integer mRequestType;

        public Long mResDataSize;

        public String mServerIp;

        public String mSid;

        public Double mSslHandshakeTime;

        public Double mStartTransferTime;

        public Integer mStatusCode;

        public Long mTime;

        public Long mTimeConsum;

        /**
         * Every setter stores its argument unchecked, null included, and returns this so calls can
         * chain, e.g. new Builder().mTime(t).mHostName(h).build().
         */
        public Builder mTime(Long mTime) {
            this.mTime = mTime;
            return this;
        }

        public Builder mProType(Integer mProType) {
            this.mProType = mProType;
            return this;
        }

        public Builder mHostName(String mHostName) {
            this.mHostName = mHostName;
            return this;
        }

        public Builder mPath(String mPath) {
            this.mPath = mPath;
            return this;
        }

        public Builder mRequestType(Integer mRequestType) {
            this.mRequestType = mRequestType;
            return this;
        }

        public Builder mNetType(Integer mNetType) {
            this.mNetType = mNetType;
            return this;
        }

        public Builder mTimeConsum(Long mTimeConsum) {
            this.mTimeConsum = mTimeConsum;
            return this;
        }

        public Builder mStatusCode(Integer mStatusCode) {
            this.mStatusCode = mStatusCode;
            return this;
        }

        public Builder mProPath(String mProPath) {
            this.mProPath = mProPath;
            return this;
        }

        public Builder mReqDataSize(Long mReqDataSize) {
            this.mReqDataSize = mReqDataSize;
            return this;
        }

        public Builder mResDataSize(Long mResDataSize) {
            this.mResDataSize = mResDataSize;
            return this;
        }

        public Builder mErrorRequest(String mErrorRequest) {
            this.mErrorRequest = mErrorRequest;
            return this;
        }

        public Builder mErrorResponse(String mErrorResponse) {
            this.mErrorResponse = mErrorResponse;
            return this;
        }

        public Builder mDNSUse(Integer mDNSUse) {
            this.mDNSUse = mDNSUse;
            return this;
        }

        public Builder mInterfaceDNSUse(Integer mInterfaceDNSUse) {
            this.mInterfaceDNSUse = mInterfaceDNSUse;
            return this;
        }

        public Builder mDNSSuccess(Integer mDNSSuccess) {
            this.mDNSSuccess = mDNSSuccess;
            return this;
        }

        public Builder mServerIp(String mServerIp) {
            this.mServerIp = mServerIp;
            return this;
        }

        public Builder mCarrier(String mCarrier) {
            this.mCarrier = mCarrier;
            return this;
        }

        public Builder mSid(String mSid) {
            this.mSid = mSid;
            return this;
        }

        public Builder mHeaderInfo(String mHeaderInfo) {
            this.mHeaderInfo = mHeaderInfo;
            return this;
        }

        public Builder mNetChange(Integer mNetChange) {
            this.mNetChange = mNetChange;
            return this;
        }

        public Builder mReConnection(Integer mReConnection) {
            this.mReConnection = mReConnection;
            return this;
        }

        public Builder mClientIp(String mClientIp) {
            this.mClientIp = mClientIp;
            return this;
        }

        public Builder mNameLookUpTime(Double mNameLookUpTime) {
            this.mNameLookUpTime = mNameLookUpTime;
            return this;
        }

        public Builder mConnectTime(Double mConnectTime) {
            this.mConnectTime = mConnectTime;
            return this;
        }

        public Builder mSslHandshakeTime(Double mSslHandshakeTime) {
            this.mSslHandshakeTime = mSslHandshakeTime;
            return this;
        }

        public Builder mPreTransferTime(Double mPreTransferTime) {
            this.mPreTransferTime = mPreTransferTime;
            return this;
        }

        public Builder mStartTransferTime(Double mStartTransferTime) {
            this.mStartTransferTime = mStartTransferTime;
            return this;
        }

        /**
         * Produces a new immutable message from the current builder state. The builder stays
         * usable afterwards, so further setter calls and another build() give an independent
         * message.
         */
        public NetInterfaceInfo build() {
            // As in the outer class, a supported redirect result replaces the constructed message
            // entirely, and the code below does not run.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1871, new Class[0], NetInterfaceInfo.class);
            if (result.isSupported) {
                return (NetInterfaceInfo) result.result;
            }
            // The arguments must follow the constructor's parameter order exactly, since several
            // neighbours share a type; swapping two Long arguments such as mReqDataSize and
            // mResDataSize would still compile. buildUnknownFields() supplies the bytes gathered
            // for undeclared tags, or whatever newBuilder copied in.
            return new NetInterfaceInfo(this.mTime, this.mProType, this.mHostName, this.mPath, this.mRequestType, this.mNetType, this.mTimeConsum, this.mStatusCode, this.mProPath, this.mReqDataSize, this.mResDataSize, this.mErrorRequest, this.mErrorResponse, this.mDNSUse, this.mInterfaceDNSUse, this.mDNSSuccess, this.mServerIp, this.mCarrier, this.mSid, this.mHeaderInfo, this.mNetChange, this.mReConnection, this.mClientIp, this.mNameLookUpTime, this.mConnectTime, this.mSslHandshakeTime, this.mPreTransferTime, this.mStartTransferTime, super.buildUnknownFields());
        }
    }
}
