/*
 * Serializable picture entry with public URL, name, title and description strings, none of them
 * checked.
 */
package com.veltezo.app.common.webview.model;

import java.io.Serializable;

/**
 * 图集数据模型
 */
public class PictureModel implements Serializable {
    public String picUrl;
    public String picName;
    public String picTitle;
    public String description;
}
