/*
 * Immutable Wire protobuf message with nine optional fields, each bound to a wire tag, plus its
 * mutable Builder. ADAPTER encodes and decodes instances from the @WireField annotations; fields
 * this class does not know are kept in unknownFields and carried through newBuilder and build, so
 * a decode, modify, encode round trip keeps them. equals and hashCode cover every field and the
 * unknown fields. newBuilder, equals, hashCode and build first consult the Robust PatchProxy and
 * return a patch's result when one is supported.
 */
package com.veltezo.app.common.webview.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

public final class PackInfo extends Message<PackInfo, PackInfo.Builder> {

    public static final ProtoAdapter<PackInfo> ADAPTER = ProtoAdapter.newMessageAdapter(PackInfo.class);
    /**
     * These DEFAULT_ values are not applied by the constructors or build(); an absent field stays
     * null, so readers must substitute defaults themselves.
     */
    public static final String DEFAULT_INDEX = "";
    public static final String DEFAULT_MD5 = "";
    public static final String DEFAULT_MODULENAME = "";
    public static final String DEFAULT_PATCHMD5 = "";
    public static final String DEFAULT_PATCHURL = "";
    public static final String DEFAULT_URL = "";
    public static final Boolean DEFAULT_DELETE = false;
    public static final Integer DEFAULT_VERSION = 0;
    public static final Integer DEFAULT_MODULEID = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers, not Java names, identify fields on the wire: renaming a field keeps existing
     * encoded data readable, changing a tag or adapter type does not.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 1)
    public final Boolean delete;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer version;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer moduleId;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String patchUrl;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String patchMD5;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String md5;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String url;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String index;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String moduleName;

    /**
     * Convenience constructor with no unknown fields; it passes ByteString.EMPTY so
     * unknownFields() is never null.
     */
    public PackInfo(Boolean delete, Integer version, Integer moduleId,
                    String patchUrl, String patchMD5, String md5,
                    String url, String index, String moduleName) {
        this(delete, version, moduleId, patchUrl, patchMD5, md5, url, index,
                moduleName, ByteString.EMPTY);
    }

    public PackInfo(Boolean delete, Integer version, Integer moduleId,
                    String patchUrl, String patchMD5, String md5,
                    String url, String index, String moduleName, ByteString unknownFields) {
        // Stores the adapter and the unknown fields that newBuilder, equals and hashCode later
        // read.
        super(ADAPTER, unknownFields);
        this.delete = delete;
        this.version = version;
        this.moduleId = moduleId;
        this.patchUrl = patchUrl;
        this.patchMD5 = patchMD5;
        this.md5 = md5;
        this.url = url;
        this.index = index;
        this.moduleName = moduleName;
    }

    @Override
    public Builder newBuilder() {
        // A supported patch result replaces the whole copy below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1291, new Class[]{}, Builder.class);
        if (patchProxyResult.isSupported) {
            return (Builder) patchProxyResult.result;
        }

        Builder builder = new Builder();
        builder.delete = delete;
        builder.version = version;
        builder.moduleId = moduleId;
        builder.patchUrl = patchUrl;
        builder.patchMD5 = patchMD5;
        builder.md5 = md5;
        builder.url = url;
        builder.index = index;
        builder.moduleName = moduleName;
        // Copies unknown fields too, so build() on an unmodified builder yields an instance equal
        // to this one.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 1292, new Class[]{Object.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }

        // Identity short-circuits; anything that is not a PackInfo, including null, is never
        // equal.
        if (other == this) return true;
        if (!(other instanceof PackInfo)) return false;
        PackInfo o = (PackInfo) other;
        // Internal.equals is null-safe, so fields that are null on both sides compare equal;
        // unknown fields count too, so messages that differ only in unknown bytes are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(delete, o.delete)
                && Internal.equals(version, o.version)
                && Internal.equals(moduleId, o.moduleId)
                && Internal.equals(patchUrl, o.patchUrl)
                && Internal.equals(patchMD5, o.patchMD5)
                && Internal.equals(md5, o.md5)
                && Internal.equals(url, o.url)
                && Internal.equals(index, o.index)
                && Internal.equals(moduleName, o.moduleName);
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1293, new Class[]{}, int.class);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }

        // hashCode is the cached field inherited from Message; 0 means not yet computed, so a
        // message whose real hash is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step is result * 37 + field hash, with null counting as 0; e.g. with
            // unknown-fields hash u and delete TRUE (hash 1231), result becomes 37u + 1231 before
            // version is mixed in, and int overflow simply wraps.
            result = result * 37 + (delete != null ? delete.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (moduleId != null ? moduleId.hashCode() : 0);
            result = result * 37 + (patchUrl != null ? patchUrl.hashCode() : 0);
            result = result * 37 + (patchMD5 != null ? patchMD5.hashCode() : 0);
            result = result * 37 + (md5 != null ? md5.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (index != null ? index.hashCode() : 0);
            result = result * 37 + (moduleName != null ? moduleName.hashCode() : 0);
            // Caching holds because every field is final, so the value cannot change after
            // construction.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable counterpart: setters assign without checks and return this for chaining, and any
     * field left unset reaches the PackInfo constructor as null.
     */
    public static final class Builder extends Message.Builder<PackInfo, Builder> {

        public static ChangeQuickRedirect changeQuickRedirect;
        public Boolean delete;
        public Integer version;
        public Integer moduleId;
        public String patchUrl;
        public String patchMD5;
        public String md5;
        public String url;
        public String index;
        public String moduleName;

        public Builder() {
        }

        public Builder delete(Boolean delete) {
            this.delete = delete;
            return this;
        }

        public Builder version(Integer version) {
            this.version = version;
            return this;
        }

        public Builder moduleId(Integer moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public Builder patchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
            return this;
        }

        public Builder patchMD5(String patchMD5) {
            this.patchMD5 = patchMD5;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder index(String index) {
            this.index = index;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        @Override
        public PackInfo build() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1294, new Class[]{}, PackInfo.class);
            if (patchProxyResult.isSupported) {
                return (PackInfo) patchProxyResult.result;
            }

            // buildUnknownFields returns the unknown fields added to this builder, such as those
            // copied by newBuilder, so they survive into the new message.
            return new PackInfo(delete, version, moduleId, patchUrl, patchMD5, md5, url, index, moduleName, super.buildUnknownFields());
        }
    }
}
