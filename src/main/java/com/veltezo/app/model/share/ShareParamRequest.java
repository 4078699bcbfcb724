/*
 * Plain data holder for one share action: its public mutable fields carry the image (as a URL or
 * an in-memory bitmap), the link, the text, a mini-program target, and product pricing and
 * commission details, with no validation or defaults beyond Java's zero, false and null.
 */
package com.veltezo.app.model.share;

import android.graphics.Bitmap;

public class ShareParamRequest {
    public String imageURLStr;//大图网络链接
    public String postURLStr;
    public String link;//分享内容跳转链接
    public String detail;//详细介绍
    public String title;
    public String shareWxDesc;
    public Bitmap imgData;
    public boolean isDrawNative;//是否是绘制图片
    public int shareStyle;//分享类型
    /**
     * Compared against shareStyle; it is the only style constant declared here.
     */
    public static final int SHARE_STYLE_IMAGE = 1;//图片分享
    // 微信小程序的appid
    public String miniProgramId;
    // 微信小程序的分享path
    public String miniProgramPath;
    // 微信小程序的分享缩略图
    public String miniProgramImageUrl;
    //分享渠道id
    public int shareChannelID;

    public String miniProgramkey;

    public String bookCityCode;
    public String price;
    public String discountPrice;
    public String satisfaction;
    public String travelCount;
    public String categoryName;

    public String commison;//分享赚佣金
    public String commisonType;

    /**
     * 个人专属佣金额度
     */
    public String extraCommisonAmount;

    /**
     * 个人专属佣金开始日期
     */
    public String extraCommisonStartDate;

    /**
     * 个人专属佣金结束日期
     */
    public String extraCommisonEndDate;
    public String productId;
}
