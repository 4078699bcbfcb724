/*
 * Holds one crash record as an immutable protocol-buffer message of eleven optional fields,
 * encoded and decoded through the shared ADAPTER. Values come in through the public constructors
 * or through the nested Builder, whose build() passes its fields and collected unknown fields to
 * the full constructor. newBuilder() does the reverse and copies an instance back into a fresh
 * Builder. equals and hashCode both start from the unknown-field bytes and then walk the fields in
 * tag order, and hashCode caches its result in the inherited hashCode field. newBuilder, equals,
 * hashCode and build each ask PatchProxy first and run their own body only when the returned
 * result is not supported.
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

public final class CrashInfo extends Message<CrashInfo, CrashInfo.Builder> {
    /**
     * Passed to every PatchProxy.proxy call in the outer class; Builder.build() reads the
     * Builder's own static of the same name instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ProtoAdapter<CrashInfo> ADAPTER = ProtoAdapter.newMessageAdapter(CrashInfo.class);
    /**
     * Pinned so Java serialization does not derive a version from the class layout.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Declared defaults, one per field. The constructors store arguments as given and never
     * substitute these, so an unset field stays null rather than 0 or the empty string.
     */
    public static final Long DEFAULT_MTIME = 0L;

    public static final String DEFAULT_MPATH = "";

    public static final String DEFAULT_MNAME = "";

    public static final Integer DEFAULT_MTYPE = 0;

    public static final String DEFAULT_MSTACK = "";

    public static final Integer DEFAULT_MNETTYPE = 0;

    public static final Integer DEFAULT_MSCREEN = 0;

    public static final Integer DEFAULT_MBATTERY = 0;

    public static final String DEFAULT_MMEMORY = "";

    public static final Long DEFAULT_MSPACE = 0L;

    public static final String DEFAULT_MRNMODULENAME = "";

    /**
     * The tag number and adapter decide how this field is written, and changing either breaks
     * reading data encoded with the old ones. The adapter also looks up the Builder field of the
     * same name, so a rename must be made in both places.
     */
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
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mName;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mType;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mStack;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mNetType;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mScreen;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mBattery;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mMemory;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long mSpace;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mRnModuleName;

    /**
     * Delegates with ByteString.EMPTY, so a message built this way carries an empty rather than
     * null unknown-field set.
     */
    public CrashInfo(Long mTime, String mPath, String mName, Integer mType, String mStack, Integer mNetType, Integer mScreen, Integer mBattery, String mMemory, Long mSpace, String mRnModuleName) {
        this(mTime, mPath, mName, mType, mStack, mNetType, mScreen, mBattery, mMemory, mSpace, mRnModuleName, ByteString.EMPTY);
    }

    /**
     * unknownFields keeps the bytes of tags not declared here, so a decode followed by an encode
     * passes them through unchanged.
     */
    public CrashInfo(Long mTime, String mPath, String mName, Integer mType, String mStack, Integer mNetType, Integer mScreen, Integer mBattery, String mMemory, Long mSpace, String mRnModuleName, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mTime = mTime;
        this.mPath = mPath;
        this.mName = mName;
        this.mType = mType;
        this.mStack = mStack;
        this.mNetType = mNetType;
        this.mScreen = mScreen;
        this.mBattery = mBattery;
        this.mMemory = mMemory;
        this.mSpace = mSpace;
        this.mRnModuleName = mRnModuleName;
    }

    /**
     * Lets a caller change a few fields and build a modified copy; this instance has only final
     * fields and stays untouched.
     */
    public CrashInfo.Builder newBuilder() {
        // Robust hotfix hook: a loaded patch may supply the result instead
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1840, new Class[0], CrashInfo.Builder.class);
        if(!patchResult.isSupported) {
            CrashInfo.Builder builder = new CrashInfo.Builder();
            builder.mTime = this.mTime;
            builder.mPath = this.mPath;
            builder.mName = this.mName;
            builder.mType = this.mType;
            builder.mStack = this.mStack;
            builder.mNetType = this.mNetType;
            builder.mScreen = this.mScreen;
            builder.mBattery = this.mBattery;
            builder.mMemory = this.mMemory;
            builder.mSpace = this.mSpace;
            builder.mRnModuleName = this.mRnModuleName;
            // Without this, undeclared tags read into this message would be lost in any copy built
            // from the Builder.
            builder.addUnknownFields(this.unknownFields());
            return builder;
        } else {
            return (CrashInfo.Builder)patchResult.result;
        }
    }

    public boolean equals(Object other) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 1841, new Class[]{Object.class}, Boolean.TYPE);
        if(!patchResult.isSupported) {
            if(other == this) {
                return true;
            } else if(!(other instanceof CrashInfo)) {
                return false;
            } else {
                CrashInfo o = (CrashInfo)other;
                // The chain stops at the first mismatch. Internal.equals counts two nulls as equal
                // but a null against 0L or "" as different, so an unset field never equals one
                // explicitly set to its default.
                return !this.unknownFields().equals(o.unknownFields())?false:(!Internal.equals(this.mTime, o.mTime)?false:(!Internal.equals(this.mPath, o.mPath)?false:(!Internal.equals(this.mName, o.mName)?false:(!Internal.equals(this.mType, o.mType)?false:(!Internal.equals(this.mStack, o.mStack)?false:(!Internal.equals(this.mNetType, o.mNetType)?false:(!Internal.equals(this.mScreen, o.mScreen)?false:(!Internal.equals(this.mBattery, o.mBattery)?false:(!Internal.equals(this.mMemory, o.mMemory)?false:(!Internal.equals(this.mSpace, o.mSpace)?false:Internal.equals(this.mRnModuleName, o.mRnModuleName)))))))))));
            }
        } else {
            Boolean patchedValue = (Boolean)patchResult.result;
            return patchedValue.booleanValue();
        }
    }

    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1842, new Class[0], Integer.TYPE);
        if(!patchResult.isSupported) {
            // Starts at 0 until cached. A message whose hash genuinely computes to 0 is rehashed
            // on every call, which stays consistent because all fields are final.
            int result = this.hashCode;
            if(result != 0) {
                return result;
            } else {
                result = this.unknownFields().hashCode();
                // Each step multiplies by 37 and adds one field's hash, wrapping on int overflow;
                // a null adds 0 but still shifts the earlier terms. Example: with unknown-field
                // hash h and only mTime = 5L set, the value here is h*37+5, then it is multiplied
                // by 37 ten more times for the null fields that follow.
                result = result * 37 + (this.mTime != null?this.mTime.hashCode():0);
                result = result * 37 + (this.mPath != null?this.mPath.hashCode():0);
                result = result * 37 + (this.mName != null?this.mName.hashCode():0);
                result = result * 37 + (this.mType != null?this.mType.hashCode():0);
                result = result * 37 + (this.mStack != null?this.mStack.hashCode():0);
                result = result * 37 + (this.mNetType != null?this.mNetType.hashCode():0);
                result = result * 37 + (this.mScreen != null?this.mScreen.hashCode():0);
                result = result * 37 + (this.mBattery != null?this.mBattery.hashCode():0);
                result = result * 37 + (this.mMemory != null?this.mMemory.hashCode():0);
                result = result * 37 + (this.mSpace != null?this.mSpace.hashCode():0);
                result = result * 37 + (this.mRnModuleName != null?this.mRnModuleName.hashCode():0);
                this.hashCode = result;
                return result;
            }
        } else {
            Integer patchedValue = (Integer)patchResult.result;
            return patchedValue.intValue();
        }
    }

    /**
     * Unsynchronised staging copy of the message fields. Setters return this for chaining, accept
     * null to clear a field, and check nothing.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<CrashInfo, CrashInfo.Builder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Long mTime;
        public String mPath;
        public String mName;
        public Integer mType;
        public String mStack;
        public Integer mNetType;
        public Integer mScreen;
        public Integer mBattery;
        public String mMemory;
        public Long mSpace;
        public String mRnModuleName;

        public Builder() {
        }

        public CrashInfo.Builder mTime(Long mTime) {
            this.mTime = mTime;
            return this;
        }

        public CrashInfo.Builder mPath(String mPath) {
            this.mPath = mPath;
            return this;
        }

        public CrashInfo.Builder mName(String mName) {
            this.mName = mName;
            return this;
        }

        public CrashInfo.Builder mType(Integer mType) {
            this.mType = mType;
            return this;
        }

        public CrashInfo.Builder mStack(String mStack) {
            this.mStack = mStack;
            return this;
        }

        public CrashInfo.Builder mNetType(Integer mNetType) {
            this.mNetType = mNetType;
            return this;
        }

        public CrashInfo.Builder mScreen(Integer mScreen) {
            this.mScreen = mScreen;
            return this;
        }

        public CrashInfo.Builder mBattery(Integer mBattery) {
            this.mBattery = mBattery;
            return this;
        }

        public CrashInfo.Builder mMemory(String mMemory) {
            this.mMemory = mMemory;
            return this;
        }

        public CrashInfo.Builder mSpace(Long mSpace) {
            this.mSpace = mSpace;
            return this;
        }

        public CrashInfo.Builder mRnModuleName(String mRnModuleName) {
            this.mRnModuleName = mRnModuleName;
            return this;
        }

        public CrashInfo build() {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1843, new Class[0], CrashInfo.class);
            if(!patchResult.isSupported) {
                // super.buildUnknownFields() supplies whatever addUnknownFields collected, such as
                // the bytes copied in newBuilder. Setting a field after this call reassigns only
                // the Builder's field, so the returned message keeps its values.
                return new CrashInfo(this.mTime, this.mPath, this.mName, this.mType, this.mStack, this.mNetType, this.mScreen, this.mBattery, this.mMemory, this.mSpace, this.mRnModuleName, super.buildUnknownFields());
            } else {
                return (CrashInfo)patchResult.result;
            }
        }
    }
}
