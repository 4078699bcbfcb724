package cn.com.dorrario.dfp.android.obj.transfer;

import java.util.Map;

/**
 * 发送内容：请求头和请求体
 */
public class DFPSender {

    private final Map<String, String> httpHeader;
    private final String httpBody;

    public DFPSender(Map<String, String> httpHeader, String httpBody) {
        this.httpHeader = httpHeader;
        this.httpBody = httpBody;
    }

    public String getHttpBody() {
        return httpBody;
    }

    public Map<String, String> getHttpHeader() {
        return httpHeader;
    }
}
