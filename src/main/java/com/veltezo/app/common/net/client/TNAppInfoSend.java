/*
 * Implements PerformanceReport by passing each report to AppInfoOperateProvider.runRunnable. The
 * runnable converts the entries into a string map and saves it with saveNetArray.
 */
package com.veltezo.app.common.net.client;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.utils.NetEventListener;
import com.veltezo.appcatch.AppInfoOperateProvider;

import java.util.HashMap;
import java.util.Iterator;

import ralderel.tnrbi.PerformanceReport;

/**
 * Converts reported network performance data to strings and saves it through AppInfoOperateProvider.
 */
public class TNAppInfoSend implements PerformanceReport {

    /**
     * The caller's map is captured by reference and read only inside the runnable, so its contents
     * at that moment are what get saved.
     */
    @Override
    public void send(final HashMap<String, Object> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 954, new Class[]{HashMap.class}, Void.TYPE).isSupported) {
            return;
        }
        
        AppInfoOperateProvider.getInstance().runRunnable(new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 955, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                HashMap<String, String> tempData = new HashMap<String, String>();
                data.keySet();
                Iterator<String> iterator = data.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = data.get(key);
                    // String values are stored as they are. This check comes first, so a String
                    // under returnJsonString is not JSON-quoted. A non-string returnJsonString
                    // value and TimingMetrics values become Gson JSON. A returnJsonString value
                    // that fails to serialize drops that key, and values of any other type are
                    // dropped.
                    if (value instanceof String) {
                        //字符串类型直接存储
                        tempData.put(key, String.valueOf(value));
                    }else if ("returnJsonString".equals(key)){
                        try {
                            tempData.put(key,new Gson().toJson(value));
                        } catch (Exception e) {

                        }
                    }else if(value instanceof NetEventListener.TimingMetrics){
                        tempData.put(key,new Gson().toJson(value));
                        LogUtil.i("--->","----eventTime-------> {}",value.toString());
                    }
                }
                AppInfoOperateProvider.getInstance().saveNetArray(tempData);
            }
        });
    }
    /**
     * Checked at the start of send and of the runnable's run; when PatchProxy reports isSupported,
     * that method returns without doing its own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
