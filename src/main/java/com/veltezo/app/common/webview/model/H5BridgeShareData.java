/*
 * Serializable share payload whose keys are partly lowercase, such as thumburl, imageurl and
 * invitecode; all fields are public and unchecked.
 */
package com.veltezo.app.common.webview.model;

import java.io.Serializable;

public class H5BridgeShareData implements Serializable {
    public String url;
    public String shareCategory;
    /**
     * Starts at 0, while every other field stays null or false until a caller sets it.
     */
    public int shareType = 0;
    public String title;
    public String thumburl;
    public String content;
    public String imageurl;
    public String bigImageBitmapBase64;
    public String shareWxAppId;
    public String wxProgramPath;
    public String wxProgramImageURL;
    public String wxProgramDesc;
    public String postURLStr;
    public String originurl;
    public String bookCityCode;
    public String shareProductId;
    public String shareProductType;
    // 分销时佣金
    public String shareCommison;
    // 分销时佣金类型
    public String sharecommisonType;
    public String invitecode;
    // 小程序图片base64字符串
    public String wxProgramImageBase64;
    public boolean notShowLink;

}
