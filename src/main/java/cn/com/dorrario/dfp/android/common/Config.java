package cn.com.dorrario.dfp.android.common;

/**
 * 页面生成指纹（4.4.0）的配置
 */
public class Config {

    /** 端上平台 */
    public static String platform = "AND";

    /** 页面脚本地址 */
    public static String url = "";

    /** 客户号 */
    public static String custId = "";
}
