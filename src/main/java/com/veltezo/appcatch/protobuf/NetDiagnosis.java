/*
 * Holds an immutable protobuf message that groups the results of one network diagnosis: a nested
 * CurlNetworkInfo message, six text fields covering the response header, signal strength, local
 * DNS, the DNS outgoing IP, speed and traceroute, and an integer diagnosis type. ADAPTER encodes
 * and decodes it from the @WireField tags, with the nested message handed to
 * CurlNetworkInfo.ADAPTER. Messages are made by the constructors or by Builder.build, and
 * newBuilder copies every field back into a Builder for editing. Every overridden method checks
 * PatchProxy first and uses its result when isSupported is true.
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

public final class NetDiagnosis extends Message<NetDiagnosis, NetDiagnosis.Builder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 0;

    /**
     * Field order in the encoding follows the tag numbers 1 to 8, so those numbers, not the
     * declaration order, must stay stable for stored or transmitted data to decode.
     */
    public static final ProtoAdapter<NetDiagnosis> ADAPTER = ProtoAdapter.newMessageAdapter(NetDiagnosis.class);

    public static final String DEFAULT_MLOCALDNS = "";

    public static final String DEFAULT_MLOCALDNSOUTIP = "";

    public static final String DEFAULT_MNETSPEED = "";

    public static final String DEFAULT_MRESPONSEHEADER = "";

    public static final String DEFAULT_MSIGNALSTRENGTH = "";

    public static final String DEFAULT_MTRACEROUTE = "";

    public static final Integer DEFAULT_MDIAGNOSISTYPE = 0;

    /**
     * Tag 1 is a nested message, so its bytes are produced by that type's own adapter and embedded
     * as a length-delimited field.
     */
    @WireField(adapter = "com.veltezo.appcatch.protobuf.CurlNetworkInfo#ADAPTER", tag = 1)
    public final CurlNetworkInfo mCurlNetworkInfo;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String mResponseHeader;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String mSignalStrength;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String mLocalDNS;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String mLocalDNSOutIP;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String mNetSpeed;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String mTraceroute;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 8)
    public final Integer mDiagnosisType;

    /**
     * Convenience form that starts with no unknown fields; the longer constructor takes them when
     * a decoded message has tags this class does not declare.
     */
    public NetDiagnosis(CurlNetworkInfo curlNetworkInfo, String responseHeader, String signalStrength, String localDNS, String localDNSOutIP, String netSpeed, String traceroute, Integer diagnosisType) {
        this(curlNetworkInfo, responseHeader, signalStrength, localDNS, localDNSOutIP, netSpeed, traceroute, diagnosisType, ByteString.EMPTY);
    }

    /**
     * Every argument is kept as passed, so any field left null stays null and the DEFAULT_ values
     * are not filled in here.
     */
    public NetDiagnosis(CurlNetworkInfo curlNetworkInfo, String responseHeader, String signalStrength, String localDNS, String localDNSOutIP, String netSpeed, String traceroute, Integer diagnosisType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mCurlNetworkInfo = curlNetworkInfo;
        this.mResponseHeader = responseHeader;
        this.mSignalStrength = signalStrength;
        this.mLocalDNS = localDNS;
        this.mLocalDNSOutIP = localDNSOutIP;
        this.mNetSpeed = netSpeed;
        this.mTraceroute = traceroute;
        this.mDiagnosisType = diagnosisType;
    }

    @Override
    public Builder newBuilder() {
        // When a redirect reports isSupported the cast result is returned and none of the copying
        // below runs.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1864, new Class[0], Builder.class);
        if (patchProxyResult.isSupported) {
            return (Builder) patchProxyResult.result;
        }
        Builder builder = new Builder();
        // The nested message reference is shared between this message and the builder rather than
        // duplicated, as are the strings.
        builder.mCurlNetworkInfo = this.mCurlNetworkInfo;
        builder.mResponseHeader = this.mResponseHeader;
        builder.mSignalStrength = this.mSignalStrength;
        builder.mLocalDNS = this.mLocalDNS;
        builder.mLocalDNSOutIP = this.mLocalDNSOutIP;
        builder.mNetSpeed = this.mNetSpeed;
        builder.mTraceroute = this.mTraceroute;
        builder.mDiagnosisType = this.mDiagnosisType;
        // Without this step, editing and rebuilding the message would drop any tags this version
        // of the class does not recognise.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1865, new Class[]{Object.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NetDiagnosis)) {
            return false;
        }
        NetDiagnosis netDiagnosis = (NetDiagnosis) obj;
        // Unknown fields are compared first and the && chain stops at the first mismatch;
        // Internal.equals treats two nulls as equal, so an unset field matches only another unset
        // field, not an empty string.
        return unknownFields().equals(netDiagnosis.unknownFields()) && Internal.equals(this.mCurlNetworkInfo, netDiagnosis.mCurlNetworkInfo) && Internal.equals(this.mResponseHeader, netDiagnosis.mResponseHeader) && Internal.equals(this.mSignalStrength, netDiagnosis.mSignalStrength) && Internal.equals(this.mLocalDNS, netDiagnosis.mLocalDNS) && Internal.equals(this.mLocalDNSOutIP, netDiagnosis.mLocalDNSOutIP) && Internal.equals(this.mNetSpeed, netDiagnosis.mNetSpeed) && Internal.equals(this.mTraceroute, netDiagnosis.mTraceroute) && Internal.equals(this.mDiagnosisType, netDiagnosis.mDiagnosisType);
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1866, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // The hash is cached in the field inherited from Message; a computed value of 0 is
        // indistinguishable from not yet computed and is recalculated on each call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Each step multiplies the running total by 37 and adds the next field's hash, with 0 for
        // null, in tag order; for example, with only mDiagnosisType set to 2 and every other field
        // null, the result is unknownFields().hashCode() * 37^8 + 2.
        int hashCode = (((((((((((((((unknownFields().hashCode() * 37) + (this.mCurlNetworkInfo != null ? this.mCurlNetworkInfo.hashCode() : 0)) * 37) + (this.mResponseHeader != null ? this.mResponseHeader.hashCode() : 0)) * 37) + (this.mSignalStrength != null ? this.mSignalStrength.hashCode() : 0)) * 37) + (this.mLocalDNS != null ? this.mLocalDNS.hashCode() : 0)) * 37) + (this.mLocalDNSOutIP != null ? this.mLocalDNSOutIP.hashCode() : 0)) * 37) + (this.mNetSpeed != null ? this.mNetSpeed.hashCode() : 0)) * 37) + (this.mTraceroute != null ? this.mTraceroute.hashCode() : 0)) * 37) + (this.mDiagnosisType != null ? this.mDiagnosisType.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    /**
     * Mutable counterpart whose public fields build reads directly; each setter assigns one field
     * and returns this so calls can be chained.
     */
    public static final class Builder extends Message.Builder<NetDiagnosis, Builder> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CurlNetworkInfo mCurlNetworkInfo;

        public Integer mDiagnosisType;

        public String mLocalDNS;

        public String mLocalDNSOutIP;

        public String mNetSpeed;

        public String mResponseHeader;

        public String mSignalStrength;

        public String mTraceroute;

        public Builder mCurlNetworkInfo(CurlNetworkInfo curlNetworkInfo) {
            this.mCurlNetworkInfo = curlNetworkInfo;
            return this;
        }

        public Builder mResponseHeader(String responseHeader) {
            this.mResponseHeader = responseHeader;
            return this;
        }

        public Builder mSignalStrength(String signalStrength) {
            this.mSignalStrength = signalStrength;
            return this;
        }

        public Builder mLocalDNS(String localDNS) {
            this.mLocalDNS = localDNS;
            return this;
        }

        public Builder mLocalDNSOutIP(String localDNSOutIP) {
            this.mLocalDNSOutIP = localDNSOutIP;
            return this;
        }

        public Builder mNetSpeed(String netSpeed) {
            this.mNetSpeed = netSpeed;
            return this;
        }

        public Builder mTraceroute(String traceroute) {
            this.mTraceroute = traceroute;
            return this;
        }

        public Builder mDiagnosisType(Integer diagnosisType) {
            this.mDiagnosisType = diagnosisType;
            return this;
        }

        @Override
        public NetDiagnosis build() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1867, new Class[0], NetDiagnosis.class);
            // A redirect result, when supported, replaces construction; otherwise the current
            // fields and the collected unknown fields go to the full constructor, nulls included.
            return patchProxyResult.isSupported ? (NetDiagnosis) patchProxyResult.result : new NetDiagnosis(this.mCurlNetworkInfo, this.mResponseHeader, this.mSignalStrength, this.mLocalDNS, this.mLocalDNSOutIP, this.mNetSpeed, this.mTraceroute, this.mDiagnosisType, super.buildUnknownFields());
        }
    }
}
