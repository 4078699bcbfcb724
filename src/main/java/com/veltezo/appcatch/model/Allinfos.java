/*
 * Bundles one report of client diagnostics: a single device record and a single location record,
 * plus lists of crash, network-interface, page-timing, native network, hybrid-page error, event
 * and network-diagnosis entries. The constructor creates every nested object and list up front, so
 * callers can append entries at once without null checks. getSize totals most of the collected
 * entries, but first lets a runtime patch redirect supply the answer. Every nested type implements
 * Serializable, so the whole object graph can be written out with standard Java serialization.
 */
package com.veltezo.appcatch.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Allinfos implements Serializable {

    /**
     * Static, so one redirect object applies to every instance, and Java serialization skips it;
     * getSize hands it to PatchProxy on each call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public DeviceInfo mDeviceInfo;
    public LocationInfo mLocationInfo;
    public List<CrashInfo> mCrashInfo;
    public List<NetInterfaceInfo> mNetInterfaceInfo;
    public List<PageTimeInfo> mPageTimeInfos;
    public List<CurlNetworkInfo> mCurlNetworkInfo;
    public List<H5ErrorInfo> mH5ErrorInfos;
    public List<EventInfo> mEventInfos;
    public List<NetDiagnosis> mNetDiagnosis;

    /**
     * Each field gets a fresh empty object, so a new instance's getSize returns 0 and no two
     * instances share a list.
     */
    public Allinfos() {
        mDeviceInfo = new DeviceInfo();
        mLocationInfo = new LocationInfo();
        mCrashInfo = new ArrayList<>();
        mNetInterfaceInfo = new ArrayList<>();
        mPageTimeInfos = new ArrayList<>();
        mCurlNetworkInfo = new ArrayList<>();
        mH5ErrorInfos = new ArrayList<>();
        mEventInfos = new ArrayList<>();
        mNetDiagnosis = new ArrayList<>();
    }

    /**
     * Counts the entries in six of the lists. mNetDiagnosis and the single device and location
     * objects are left out, so 2 crashes, 3 events and 4 diagnosis entries give 5.
     */
    public int getSize() {
        // Passes no arguments and declares an int return type, so a patch redirect can stand in
        // for this whole method.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1261, new Class[0], Integer.TYPE);
        // When the proxy reports the call as handled, its boxed Integer is unwrapped and returned,
        // and the list sizes are never read.
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The list fields are public and can be reassigned, so a list set to null by a caller
        // makes this sum throw NullPointerException.
        return mCrashInfo.size()
                + mNetInterfaceInfo.size()
                + mPageTimeInfos.size()
                + mCurlNetworkInfo.size()
                + mH5ErrorInfos.size()
                + mEventInfos.size();
    }

    /**
     * Exactly one instance per report, created in the constructor; its fields stay null, false or
     * 0 until a caller fills them in.
     */
    public static class DeviceInfo implements Serializable {
        //- 设备信息
        public String mAndroidId; //-  用户设备id
        public String mDevicetoken; //- 推送id
        public String mDeviceCpu; //- 手机cpu
        public String mSysVersion; //- 操作系统版本
        public String mDeviceManu; //- 手机品牌
        public String mChannel; //- 渠道
        public String mAppVersion; //- app版本
        public int mClientType; //- 客户端类型
        public String mDeviceSupportCpus;
        public boolean mIsRoot;
    }

    /**
     * Coordinates start at 0.0 and city at 0, so a location that was never filled looks the same
     * as a real one with those values.
     */
    public static class LocationInfo implements Serializable {
        //- 地址信息
        public double mLon;
        public double mLat;
        public int mCity;
    }

    /**
     * One entry per recorded crash; each entry adds one to getSize.
     */
    public static class CrashInfo implements Serializable {
        //- crash信息
        public int mType; //-  崩溃类型
        public String mPath; //- 文件路径
        public String mName; //- 文件名
        public long mSpace; //- 剩余空间
        public int mScreen; //- 是否垂直
        public int mNetType; //- 网络
        public String mMemory; //- 内存
        public int mBattery; //- 电量
        public String mStack; //- 堆栈信息
        public long mTime; //时间戳
        public String mRnModuleName; //- rn或fe模块
    }

    /**
     * One entry per recorded interface call; each entry adds one to getSize.
     */
    public static class NetInterfaceInfo implements Serializable {
        //- 网络接口异常信息
        public String mHostName; //域名
        public String mPath; //- 接口路径
        public int mRequestType; //- 请求方法
        public String mServerIp; //- 服务器ip
        public double mNameLookUpTime; //- dns时间
        public double mConnectTime; //- 连接时间
        public double mPreTransferTime; //- 发送请求到响应时间
        public double mStartTransferTime; //- 第一个响应字节的时间
        public double mSslHandshakeTime; //- ssl握手时间
        public int mStatusCode; //- 请求状态码
        public String mErrorRequest; //- 请求消息
        public String mErrorResponse; //- 响应错误信息
        public long mResDataSize; //- 响应数据大小
        public long mReqDataSize; //- 请求数据大小
        public String mHeaderInfo; //- 响应头
        public long mTime; //- 接口调用时间
        public long mTimeConsum; //- 接口请求耗时
        public int mDNSUse; //- dns是否使用
        public int mDNSSuccess; //- dns是否成功
        public int mReConnection; //- 是否重连
        public int mNetType; //- 网络类型
        public int mNetChange; //- 网络切换
        public String mCarrier; //- 运营商
        public String mSid;
        public String mProPath;
        public int mProType;
        public int mInterfaceDNSUse;
    }

    /**
     * Used both as a list entry counted by getSize and as the nested request detail inside a
     * NetDiagnosis, which is not counted.
     */
    public static class CurlNetworkInfo implements Serializable {
        //- c库网络异常信息
        public int mCode; //- curl错误码
        public int mHttpCode; //- http状态码
        public String mPath; //- 接口路径
        public double mNameLookUpTime; //- dns时间
        public double mConnectTime; //- 连接时间
        public double mPreTransferTime; //- 发送请求到响应时间
        public double mStartTransferTime; //- 第一个响应字节的时间
        public double mSslHandshakeTime; //- ssl握手时间
        public double mTotalTime; //- 响应时间
        public double mRedirectTime; //- 重定向时间
        public long mRedirectCount; //- 重定向次数
        public String mServerIp; //- 服务器ip
        public int mDataSize; //- 响应数据大小
        public long mTime; //- 接口请求开始时间戳
        public int mNetType; //- 网络类型
        public String mCarrier; //- 运营商

    }

    /**
     * One entry per recorded hybrid-page error; each entry adds one to getSize.
     */
    public static class H5ErrorInfo implements Serializable {
        //-Hybrid错误信息
        public String mErrorUrl; //- rn模块或fe当前加载的URL
        public String mServerIp; //- 服务器ip
        public int mErrorCode; //- 错误码
        public String mErrorDesc; //- 错误描述
        public int mNetType; //- 网络类型
        public String mCarrier; //- 运营商
        public int mStatus; //- 网络状态
        public long mTime; //- 接口调用时间
    }

    /**
     * One entry per recorded event; each entry adds one to getSize.
     */
    public static class EventInfo implements Serializable {
        //-事件信息
        public long mTime; //- 事件请求开始时间戳
        public String mEvents; //- 事件
        public String mEventName;
    }

    /**
     * One entry per recorded page load; each entry adds one to getSize.
     */
    public static class PageTimeInfo implements Serializable {
        //-页面加载信息
        public String mPageName; //- 页面名称
        public long mStartTime; //- 开始时间戳
        public long mTimeConsum; //- 页面加载耗时
        public int mNetType; //- 网络类型
        public String mSubProcess; //- 子流程
        public String mPageId; //- 页面id
    }

    /**
     * Entries in mNetDiagnosis are carried in the report but never counted by getSize.
     */
    public static class NetDiagnosis implements Serializable {
        //-网络诊断信息
        public int mDiagnosisType; //- 诊断类型
        public String mLocalDNS; //- 本地dns解析
        public String mLocalDNSOutIP; //- 出口ip
        public String mNetSpeed; //- 网络速度类型
        public String mSignalStrength; // - 手机信号强度
        /**
         * Starts as null, so it must be assigned before its fields are read; it is written out
         * along with the diagnosis because CurlNetworkInfo is also Serializable.
         */
        public CurlNetworkInfo mCurlNetworkInfo; // - curl错误信息
        public String mTraceroute; //- 路由
        public String mResponseHeader; //- 请求头等部分信息
    }
}
