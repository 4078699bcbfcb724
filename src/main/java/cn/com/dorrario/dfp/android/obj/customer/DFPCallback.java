package cn.com.dorrario.dfp.android.obj.customer;

/**
 * 异步获取设备指纹的回调
 */
public interface DFPCallback {

    void onSuccess(String dfp);

    void onFailed(String message);
}
