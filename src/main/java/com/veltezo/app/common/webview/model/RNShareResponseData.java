/*
 * Plain share-model holder with public fields. Every value except isDrawNative is a string, so
 * prices, counts, dates and commison amounts stay as text that callers must parse. Unlike
 * AdvertiseShareResponseData it is not Serializable.
 */
package com.veltezo.app.common.webview.model;

public class RNShareResponseData {

    public String shareCategory;

    public String title;

    public String categoryName;

    public String link;

    public String detail;

    public String imageURLStr;

    public String discountPrice;

    public String price;

    public String satisfaction;

    public String travelCount;

    /**
     * The only boolean field; it is false unless set.
     */
    public boolean isDrawNative;

    public String bookCityCode;

    public String miniProgramId;

    public String miniProgramPath;

    public String miniProgramImageUrl;

    public String shareWxDesc;

    public String showPlaceholderImage;

    public String postURLStr;

    public String shareType;

    public String shareProductId;

    public String shareProductType;

    public String commison;

    public String commisonType;

    public String extraCommisonAmount;

    public String extraCommisonEndDate;

    public String extraCommisonStartDate;

    // 小程序分享携带出发城市id
    public String shareDepartCityCode;
    public String shareDepartCityName;
}
