package cn.com.dorrario.dfp.android.obj.ex;

/**
 * 设备指纹SDK异常
 */
public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }
}
