/*
 * Tracks page transitions and events for analytics and turns them into TAInfo records that are
 * handed to TAManager. Page lifecycle callbacks (onFragmentCreate, onScreenOnResume,
 * replaceCurrentScreen, sendRnPageName) keep two static slots: the previous page (from) and the
 * current page (visit). sendScreen reports that pair, and the event methods report the current
 * pair plus an event string. Every report goes through doSecondBuildAndSendTo, which can also
 * write to the SD card. buildTaInfo then assembles the user, client, device and input fields,
 * including a cookie from getCookie, which carries a session number that is stored in shared
 * preferences and advances after 30 idle minutes.
 */
package com.veltezo.app.ui.common.tautils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.tatracker.config.TAConfig;
import com.veltezo.tatracker.config.TaExtraInfoContext;
import com.veltezo.tatracker.eventtype.TaEventType;
import com.veltezo.tatracker.eventtype.TaNewEventType;
import com.veltezo.tatracker.model.protobuf.TAInfo;
import com.veltezo.tatracker.model.protobuf.TAInputInfo;
import com.veltezo.tatracker.utils.BaseTaMappingUtils;
import com.veltezo.tatracker.utils.TaInfoUtils;
import com.veltezo.tatracker.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

/**
 * primary impl class of tracking
 */
public class MainTracker extends TaBase {
    /**
     * Passed to the PatchProxy.proxy calls in this class. When a patch claims a method,
     * isSupported is true and the method returns at once, or returns the patch's result, without
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Class path of the screen that last became current. onFragmentCreate, onScreenOnResume and
     * sendRnPageName compare against it to tell a new screen from a change inside the same one.
     */
    private String mCurrentActivity = "";
    /**
     * React Native module name. sendRnModuleName sets it, getRnModuleInfo reads it and
     * resetRnModuleName sets it to an empty string; it stays null until first set.
     */
    private String mRnModuleName;

    /**
     * Previous page. It is static, so every MainTracker instance shares it and it lives as long as
     * the class is loaded.
     */
    private static TaItemInfo mFromInfo = new TaItemInfo();
    /**
     * Current page, also static and shared. Its pageAndParams becomes vu in reports and the from
     * slot when the next screen arrives.
     */
    private static TaItemInfo mVisitInfo = new TaItemInfo();

    /**
     * Event info kept for the next jump. getJumpEi hands it out once and then clears it.
     */
    private static String JUMPEI = "";
    /**
     * Sent as the bt field of each TAInputInfo.
     */
    private final String TA_APPLICATION_TYPE = "tuniuandroid";
    private final String TA_OS_TYPE = "Android";
    /**
     * Shared-preferences key whose value has the form "<millis>;<session number>".
     */
    private final String KEY_TA_SESSION = "key_ta_session";
    /**
     * Session number used when nothing is stored yet.
     */
    private final String TA_SESSION_DEFAULT = "1";

    /**
     * Makes getCookie append the device fields only to the first cookie built by this instance.
     */
    private Boolean mFirstSend = true;
    private Context mContext;

    /**
     * Keeps the application context rather than the caller's context, so the tracker does not hold
     * an activity alive.
     */
    public MainTracker(final Context paramContext) {
        mContext = paramContext.getApplicationContext();
    }

    interface TaType {
        /**
         * 承载ta信息
         */
        String TA = "0";
        /**
         * 承载event信息
         */
        String Event = "1";
    }

    /**
     * Snapshot of one page. Note that initAllInfo stores the page name in activity and the screen
     * name in fragment.
     */
    static class TaItemInfo {
        String fragment;
        String activity;
        String pageAndParams;
        long happenTime;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Copies all four fields, so the from slot becomes a value copy of the visit slot and
         * later changes to the visit slot do not affect it.
         */
        void resetAllInfo(final TaItemInfo paramTaItemInfo) {
            activity = paramTaItemInfo.activity;
            fragment = paramTaItemInfo.fragment;
            pageAndParams = paramTaItemInfo.pageAndParams;
            happenTime = paramTaItemInfo.happenTime;
        }

        /**
         * Delegates with an empty event info string unless a patch handles the call.
         */
        void initAllInfo(final String paramActivity, final String paramFragment, final String paramPageAndParams, final long paramHappenTime) {
            if(!PatchProxy.proxy(new Object[]{paramActivity,paramFragment,paramPageAndParams,new Long(paramHappenTime)},this,changeQuickRedirect,false,1598,new Class[]{String.class,String.class,String.class,long.class},Void.TYPE).isSupported) {
                initAllInfo(paramActivity, paramFragment, paramPageAndParams, "", paramHappenTime);
            }
        }

        void initAllInfo(final String paramActivity, final String paramFragment, final String paramPageAndParams, final String paramEi, final long paramHappenTime) {
            activity = paramActivity;
            fragment = paramFragment;
            pageAndParams = paramPageAndParams;
            happenTime = paramHappenTime;
        }
    }

    @Override
    public final void onFragmentCreate(final String paramClassPath, final String paramPageName, final String paramScreenName, final String paramPageAndParams, final int paramPageDeep, final long paramHappenTime) {
        if(PatchProxy.proxy(new Object[]{paramClassPath,paramPageName,paramScreenName,paramPageAndParams,new Integer(paramPageDeep),new Long(paramHappenTime)},this,changeQuickRedirect,false,1582,new Class[]{String.class,String.class,String.class,String.class,int.class,long.class},Void.TYPE).isSupported) {
            return;
        }
        // A page without a name or a pageAndParams string is neither recorded nor sent.
        if (Utils.isNullOrEmpty(paramPageName) || Utils.isNullOrEmpty(paramPageAndParams)) {
            return;
        }

        // Same class as the current screen: only a different, non-empty screen name counts as a
        // new page. For example, a second fragment with screen name "B" after "A" shifts A into
        // from, records B and sends.
        if (paramClassPath.equals(mCurrentActivity)) {
            if (Utils.isNullOrEmpty(paramScreenName) || paramScreenName.equals(mVisitInfo.fragment)) {
                return;
            }
            mFromInfo.resetAllInfo(mVisitInfo);
            mVisitInfo.initAllInfo(paramPageName, paramScreenName, paramPageAndParams, paramHappenTime);
            sendScreen();
        } else {

            // 更新当前的类名全称
            mCurrentActivity = paramClassPath;


            // A page at depth 0 in a new class shifts the old visit page into from (only if one
            // has been recorded) and is sent right away. Deeper pages are only recorded as visit,
            // leaving from untouched, and are not sent.
            if (paramPageDeep == 0) {
                if (!Utils.isNullOrEmpty(mVisitInfo.activity)) {
                    mFromInfo.resetAllInfo(mVisitInfo);
                }

                mVisitInfo.initAllInfo(paramPageName, paramScreenName, paramPageAndParams, paramHappenTime);

                sendScreen();
            } else {
                mVisitInfo.initAllInfo(paramPageName, paramScreenName, paramPageAndParams, paramHappenTime);
            }

        }
    }

    @Override
    void onScreenOnResume(final String paramClassPath, final String paramPageName, final String paramScreenName, final String paramPageAndParams, final long paramHappenTime) {
        if(PatchProxy.proxy(new Object[]{paramClassPath,paramPageName,paramScreenName,paramPageAndParams,new Long(paramHappenTime)},this,changeQuickRedirect,false,1583,new Class[]{String.class,String.class,String.class,String.class,long.class},Void.TYPE).isSupported) {
            return;
        }
        // Resuming the screen that is already current changes nothing. Otherwise the screen
        // becomes current without a report and without shifting from.
        if (paramClassPath.equals(mCurrentActivity)) {
            return;
        }
        replaceCurrentScreen(paramClassPath, paramPageName, paramScreenName, paramPageAndParams, false, paramHappenTime);
    }

    @Override
    public final void replaceCurrentScreen(final String paramClassPath, final String paramPageName, final String paramScreenName, final String paramPageAndParams, final boolean paramNeedSendFromPage, final long paramHappenTime) {
        if(PatchProxy.proxy(new Object[]{paramClassPath,paramPageName,paramScreenName,paramPageAndParams,new Byte(paramNeedSendFromPage?(byte) 1:(byte) 0),new Long(paramHappenTime)},this,changeQuickRedirect,false,1584,new Class[]{String.class,String.class,String.class,String.class,Boolean.TYPE,Long.TYPE},Void.TYPE).isSupported) {
            return;
        }
        if (Utils.isNullOrEmpty(paramPageName) || Utils.isNullOrEmpty(paramPageAndParams)) {
            return;
        }
        // 更新当前的类名全称
        mCurrentActivity = paramClassPath;

        // When false, from keeps its old value, so the new visit page is paired with whatever page
        // came before the replaced one.
        if (paramNeedSendFromPage) {
            mFromInfo.resetAllInfo(mVisitInfo);
        }

        mVisitInfo.initAllInfo(paramPageName, paramScreenName, paramPageAndParams, paramHappenTime);
    }

    @Override
    public String getJumpEi() {
        // Read-once: the stored value is returned and the shared field is cleared, so a second
        // call returns an empty string.
        String ei = JUMPEI;
        JUMPEI = "";
        return ei;
    }

    @Override
    public void saveJumpEi(final String eventInfos) {
        JUMPEI = eventInfos;
    }

    private void sendScreen() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1585,new Class[0],Void.TYPE).isSupported) {
            return;
        }
        // Without a context nothing can be shown or sent.
        if (mContext == null) {
            return;
        }
        // In debug logging the from and visit strings are shown in a toast and written to the log.
        if (TAConfig.LOG_ON) {
            String str = "$$$fu is " + mFromInfo.pageAndParams + "\n$$$vu is " + mVisitInfo.pageAndParams;
            Toast.makeText(mContext,str, Toast.LENGTH_LONG).show();
            Utils.log(str);
        }

        // A page view is reported with flag "0" and no event info.
        doSecondBuildAndSendTo(mContext.getApplicationContext(), TaType.TA, mFromInfo.pageAndParams,
                mVisitInfo.pageAndParams, "");
    }

    @Override
    public final void sendTaEvent(final Context paramContext, final TaEventType paramTaEventType, final String paramExtraString, final long paramHappenTime) {
        if(PatchProxy.proxy(new Object[]{paramContext,paramTaEventType,paramExtraString,new Long(paramHappenTime)},this,changeQuickRedirect,false,1586,new Class[]{Context.class,TaEventType.class,String.class,long.class},Void.TYPE).isSupported) {
            return;
        }
        // Builds a path from a fixed prefix, the default start city code, the event name and the
        // extra text. The path is sent as the visited page with an empty from page.
        String str = "/无线/Android/" + TaExtraInfoContext.get().getDefaultStartCityCode() + "/" + paramTaEventType.getName() + paramExtraString;

        doSecondBuildAndSendTo(paramContext.getApplicationContext(), TaType.Event, "", str, "");
    }

    @Override
    public void sendNewTaEvent(final Context paramContext, final boolean paramNeedSaveJump, final TaNewEventType paramTaEventType, final long paramHappenTime, final String... paramInfoArray) {
        if(PatchProxy.proxy(new Object[]{paramContext,new Byte(paramNeedSaveJump?(byte) 1:(byte) 0),paramTaEventType,new Long(paramHappenTime),paramInfoArray},this,changeQuickRedirect,false,1587,new Class[]{Context.class,Boolean.TYPE,TaNewEventType.class,Long.TYPE,String[].class},Void.TYPE).isSupported) {
            return;
        }
        // str3 and str4 are assembled the same way. str3 feeds only the debug output, while str4
        // is stored and sent.
        String str1 = paramTaEventType.getName();
        String str2 = BaseTaMappingUtils.assembleTaEventString(paramInfoArray);
        String str3 = BaseTaMappingUtils.assembleTaEventString(str1, str2);

        if (TAConfig.LOG_ON) {
            String str = "$$$ev is " + str1 + "\n$$$ei is " + str3 + "\n$$$vu is " + mVisitInfo.pageAndParams;
            Toast.makeText(paramContext.getApplicationContext(),str, Toast.LENGTH_LONG).show();
            Utils.log("$$$vu is " + mVisitInfo.pageAndParams + ",fullContent is " + str3);
        }

        String str4 = BaseTaMappingUtils.assembleTaEventString(str1, str2);

        // Passing false clears any jump info saved earlier instead of leaving it for the next
        // getJumpEi.
        saveJumpEi(paramNeedSaveJump ? str4 : "");

        doSecondBuildAndSendTo(paramContext.getApplicationContext(), TaType.Event, mFromInfo.pageAndParams,
                mVisitInfo.pageAndParams, str4);
    }

    @Override
    public void sendTaPageInfo(final String paramFromPageName, final String paramVisitPageName) {
        if(PatchProxy.proxy(new Object[]{paramFromPageName,paramVisitPageName},this,changeQuickRedirect,false,1588,new Class[]{String.class,String.class},Void.TYPE).isSupported) {
            return;
        }
        // An empty from page falls back to the tracked from page.
        String str = Utils.isNullOrEmpty(paramFromPageName) ? mFromInfo.pageAndParams : paramFromPageName;
        doSecondBuildAndSendTo(mContext.getApplicationContext(), TaType.TA, str, paramVisitPageName, "");
    }

    @Override
    void sendTaEventInfo(final Context paramContext, final String paramFromPageName, final String paramVisitPageName, final String paramTaEventInfo) {
        if(PatchProxy.proxy(new Object[]{paramContext,paramFromPageName,paramVisitPageName,paramTaEventInfo},this,changeQuickRedirect,false,1589,new Class[]{Context.class,String.class,String.class,String.class},Void.TYPE).isSupported) {
            return;
        }
        doSecondBuildAndSendTo(paramContext.getApplicationContext(), TaType.Event, paramFromPageName,
                paramVisitPageName, paramTaEventInfo);
    }

    @Override
    void sendRnModuleName(final String paramClassPath, final String paramPageName, final String paramRnModuleName) {

        mRnModuleName = paramRnModuleName;
    }

    @Override
    void sendRnPageName(final String paramClassPath, final String paramPageName, final String paramScreenName, final String paramPageAndParams, final long paramHappenTime) {
        if(PatchProxy.proxy(new Object[]{paramClassPath,paramPageName,paramScreenName,paramPageAndParams,new Long(paramHappenTime)},this,changeQuickRedirect,false,1590,new Class[]{String.class,String.class,String.class,String.class,long.class},Void.TYPE).isSupported) {
            return;
        }
        // A React Native page name counts only while its host class is current. It replaces visit
        // without shifting from, then reports the page.
        if (!paramClassPath.equals(mCurrentActivity)) {
            return;
        }
        mVisitInfo.initAllInfo(paramPageName, paramScreenName, paramPageAndParams, paramHappenTime);
        sendScreen();
    }

    @Override
    boolean isRemoteServiceMode() {
        return false;
    }

    private void doSecondBuildAndSendTo(final Context paramContext, final String paramTaEventFlag, final String paramFromPage, final String paramToPage, final String paramEventInfo) {
        if(PatchProxy.proxy(new Object[]{paramContext,paramTaEventFlag,paramFromPage,paramToPage,paramEventInfo},this,changeQuickRedirect,false,1591,new Class[]{Context.class,String.class,String.class,String.class,String.class},Void.TYPE).isSupported) {
            return;
        }
        // The SD copy is written before the SEND_ON and empty-page checks, so records that are
        // never sent are still saved.
        if (TAConfig.SAVE_TO_SD) {
            TaWriteInfoToSDCard taWriteInfoToSDCard = TaWriteInfoToSDCard.get(paramContext);
            taWriteInfoToSDCard.saveTaInfoToSD(paramTaEventFlag, paramFromPage, paramToPage, paramEventInfo);
        }

        if (!TAConfig.SEND_ON) {
            return;
        }

        // A record needs a visited page; an empty one is dropped here.
        if (Utils.isNullOrEmpty(paramToPage)) {
            return;
        }

        // Null or empty from becomes an empty string, because buildTaInfo passes it to
        // URLEncoder.encode, which throws on null.
        String str = Utils.isNullOrEmpty(paramFromPage) ? "" : paramFromPage;
        TAInfo tAInfo = buildTaInfo(paramContext, paramTaEventFlag, str, paramToPage, paramEventInfo);

        // buildTaInfo may return null if building failed, and that value is passed on as is.
        TAManager.getTAManagerInstance().addTaSend(paramContext, tAInfo);
    }

    private TAInfo buildTaInfo(final Context paramContext, final String paramTaFlag, final String paramFromPage, final String paramVisitPage, final String paramTaMessage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramContext,paramTaFlag,paramFromPage,paramVisitPage,paramTaMessage},this,changeQuickRedirect,false,1592,new Class[]{Context.class,String.class,String.class,String.class,String.class},TAInfo.class);
        if(proxyResult.isSupported) {
            return (TAInfo)proxyResult.result;
        }
        TAInfo localTAInfo = null;
        Locale localLocale = Locale.getDefault();

        try {
            // The base info must be built first, because getCookie reads its userInfo and
            // deviceInfo while the input part is assembled.
            localTAInfo = new TAInfo.Builder().userInfo(TaInfoUtils.getUserInfo()).clientInfo(
                    TaInfoUtils.getClientInfo(paramContext)).deviceInfo(TaInfoUtils.getDeviceInfo(paramContext)).build();
            // Fields: lg holds the current millis; la holds language and country, such as "en-US";
            // sr holds height*width, such as "1920*1080"; ev holds the flag; fu and vu hold the
            // UTF-8 URL-encoded pages; ei holds the raw event info; co holds the cookie.
            TAInputInfo localTaInputInfo = new TAInputInfo.Builder().bv(Utils.getCurrentVersionName(mContext)).bt(TA_APPLICATION_TYPE).lg(
                    String.valueOf(System.currentTimeMillis())).la(
                    localLocale.getLanguage() + "-" + localLocale.getCountry()).os(TA_OS_TYPE).sr(
                    Utils.getScreenHeight(mContext) + "*" + Utils.getScreenWidth(mContext)).ev(paramTaFlag).fu(URLEncoder.encode(paramFromPage, "utf-8")).vu(
                    URLEncoder.encode(paramVisitPage, "utf-8")).ei(paramTaMessage).sid(
                    Utils.getSID(String.valueOf(System.currentTimeMillis()))).co(
                    getCookie(localTAInfo))
                    .build();
            // Builds a copy of the base info with the input part attached.
            localTAInfo = localTAInfo.newBuilder().ta(localTaInputInfo).build();
        } catch (UnsupportedEncodingException e) {
            Utils.log("encode error, unsupport encode type");
        } catch (Exception e) {
            Utils.log("build ta info error");
        }

        return localTAInfo;
    }

    private String getCookie(final TAInfo paramTAInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramTAInfo},this,changeQuickRedirect,false,1593,new Class[]{TAInfo.class},String.class);
        if(proxyResult.isSupported) {
            return (String)proxyResult.result;
        }
        // Assembles a "name=value;" cookie. Partner, token, fingerprint and session are
        // Base64-encoded.
        String str2 = Utils.getOnlyImei(mContext);
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("tuniuuser_id=").append(paramTAInfo.userInfo.userId).append(";");
        // _taca repeats the current millis three times and then adds the session number.
        // getSession is called here and again for _tacb. Each call rewrites the stored timestamp,
        // so the second call sees no gap and returns the same number.
        localStringBuilder.append("_taca=").append(System.currentTimeMillis()).append(".").append(System.currentTimeMillis()).append(".").append(
                System.currentTimeMillis()).append(".").append(getSession(mContext)).append(";");
        // The partner value is padded with ", , ," before it is encoded.
        localStringBuilder.append("veltezo_partner=").append(Base64.encodeToString(
                (TaExtraInfoContext.get().getPartner() + ", , ,").getBytes(), Base64.DEFAULT)).append(";");
        localStringBuilder.append("_tact=").append(Base64.encodeToString(
                TaExtraInfoContext.get().getToken().getBytes(), Base64.DEFAULT)).append(";");
        localStringBuilder.append("device_finger=").append(Base64.encodeToString(
                TaExtraInfoContext.get().getFingerPrint().getBytes(),
                Base64.DEFAULT)).append(";");
        localStringBuilder.append("_tacb=").append(Base64.encodeToString(
                getSession(mContext).getBytes(), Base64.DEFAULT)).append(";");
        localStringBuilder.append("client_type=").append(TaExtraInfoContext.get().getClientType()).append(";");

        localStringBuilder.append("gps=").append(TaExtraInfoContext.get().getLng()).append(",").append(TaExtraInfoContext.get().getLat()).append(";");
        localStringBuilder.append("imei=").append(str2).append(";");
        localStringBuilder.append("bookCity=").append(paramTAInfo.userInfo.bookCity).append(";");
        localStringBuilder.append("locationCity=").append(paramTAInfo.userInfo.locationCity).append(";");

        // Model, OS, network, CPU, brand, architecture and RAM (in megabytes) are sent only once
        // per tracker instance; later cookies leave them out.
        if (this.mFirstSend) {
            localStringBuilder.append("model=").append(paramTAInfo.deviceInfo.model).append(";");
            localStringBuilder.append("osVersion=").append(paramTAInfo.deviceInfo.os).append(";");
            localStringBuilder.append("mac=").append(paramTAInfo.deviceInfo.networkInfo.mac).append(";");
            localStringBuilder.append("networkType=").append(paramTAInfo.deviceInfo.networkInfo.networkType).append(";");
            localStringBuilder.append("carrier=").append(paramTAInfo.deviceInfo.networkInfo.carrier).append(";");
            localStringBuilder.append("cpuModel=").append(TaInfoUtils.getCpuName()).append(";");
            localStringBuilder.append("systemName=").append(Build.BRAND).append(";");
            localStringBuilder.append("processorType=").append(System.getProperty("os.arch")).append(";");
            localStringBuilder.append("ram=").append(TaInfoUtils.getRamSize()).append("M").append(";");
            this.mFirstSend = false;
        }
        // the default Base64 flags add line breaks, which are stripped here
        return localStringBuilder.toString().replace("\n", "");
    }

    @Override
    public String getSession(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,1594,new Class[]{Context.class},String.class);
        if(proxyResult.isSupported) {
            return (String)proxyResult.result;
        }
        // Uses a 30-minute idle limit: 1,800,000 ms = 30 × 60 × 1000.
        return setSession(context, 1800000L);
    }

    @Override
    public String setSession(final Context paramContext, final long paramLimitTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramContext,new Long(paramLimitTime)},this,changeQuickRedirect,false,1595,new Class[]{Context.class,long.class},String.class);
        if(proxyResult.isSupported) {
            return (String)proxyResult.result;
        }
        // Falls back to the given context only when none has been kept yet.
        if (mContext == null) {
            mContext = paramContext;
        }

        String str = Utils.getSharedPreferences(KEY_TA_SESSION, mContext);
        // With nothing stored, session "1" is saved with the current time.
        if (Utils.isNullOrEmpty(str)) {
            return updateSession(TA_SESSION_DEFAULT);
        }

        String[] arrayOfString = str.split(";");
        String ts = arrayOfString[0];
        String sessionStr = arrayOfString[1];

        // Example: the stored value is "T;3". If now − T exceeds the limit, "4" is saved;
        // otherwise "3" is saved again. Either way the timestamp becomes now, so the idle window
        // restarts on every call.
        long preTime = Long.valueOf(ts);
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(preTime);
        if (currentTime - preTime > paramLimitTime) {
            String nextSessionStr = String.valueOf(Utils.getInteger(sessionStr, 1) + 1);
            return updateSession(nextSessionStr);
        }

        return updateSession(sessionStr);
    }

    private String updateSession(final String paramPreStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramPreStr},this,changeQuickRedirect,false,1596,new Class[]{String.class},String.class);
        if(proxyResult.isSupported) {
            return (String)proxyResult.result;
        }
        // Stores the current millis together with the number, in the same "<millis>;<number>" form
        // that setSession splits on ';'.
        Utils.setSharedPreferences(KEY_TA_SESSION, System.currentTimeMillis() + ";" + paramPreStr, mContext);
        return paramPreStr;
    }

    @Override
    public String getActivityScreenName() {
        // Despite the method name, this returns the previous page (from), not the current one.
        return mFromInfo.pageAndParams;
    }

    @Override
    public String getMto() {
        return mVisitInfo.pageAndParams;
    }

    @Override
    public String getMtoClassPath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,1597,new Class[0],String.class);
        if(proxyResult.isSupported) {
            return (String)proxyResult.result;
        }
        // Prefers the screen name stored in fragment and falls back to the page name stored in
        // activity.
        return Utils.isNullOrEmpty(mVisitInfo.fragment) ? mVisitInfo.activity : mVisitInfo.fragment;
    }

    @Override
    public String getRnModuleInfo() {

        return mRnModuleName;
    }

    @Override
    public void resetRnModuleName() {

        mRnModuleName = "";
    }
}
