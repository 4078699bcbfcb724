package cn.com.dorrario.dfp.android.obj.transfer;

import java.util.Map;

/**
 * 自定义转码：由请求JSON得到请求头和请求体，任一为null时用默认值
 */
public interface Transcode {

    Map.Entry<Map<String, String>, String> transcode(String requestJson);
}
