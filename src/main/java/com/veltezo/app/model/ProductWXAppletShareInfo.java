/*
 * Plain holder of product text and price fields; the prices are ints, while the travel count is a
 * string.
 */
package com.veltezo.app.model;

public class ProductWXAppletShareInfo {

    public String name;
    public int lowestPrice;
    public int lowestPromoPrice;
    public String category;
    public String destinationName;
    public String headPic;
    public String travelCount;
    public String remarkSatisfaction;
}
