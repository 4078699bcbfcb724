package cn.com.dorrario.dfp.android.obj;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备指纹请求：网站号、平台、参数串（k=v&...）和内容摘要
 */
public class DfpRequest {

    private String siteId;
    private String platform;
    private String params;
    private String content;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 转成JSON字段表，未设置的字段不出现
     *
     * @param request request
     * @return Map
     */
    public static Map<String, String> toJson(DfpRequest request) {
        Map<String, String> json = new LinkedHashMap<>();
        if (request.siteId != null) {
            json.put("siteId", request.siteId);
        }
        if (request.platform != null) {
            json.put("platform", request.platform);
        }
        if (request.params != null) {
            json.put("params", request.params);
        }
        if (request.content != null) {
            json.put("content", request.content);
        }
        return json;
    }
}
