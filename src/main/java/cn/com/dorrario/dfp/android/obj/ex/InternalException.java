package cn.com.dorrario.dfp.android.obj.ex;

/**
 * 设备指纹SDK异常
 */
public class InternalException extends Exception {

    public InternalException(String message) {
        super(message);
    }
}
