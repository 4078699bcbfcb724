package cn.com.dorrario.dfp.android.obj.ex;

/**
 * 设备指纹SDK异常
 */
public class InvalidStateException extends Exception {

    public InvalidStateException(String message) {
        super(message);
    }
}
