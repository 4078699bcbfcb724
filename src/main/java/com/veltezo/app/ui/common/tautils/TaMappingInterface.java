package com.veltezo.app.ui.common.tautils;

import android.content.Intent;
import android.content.res.Resources;

/**
 * 列出各个映射的关系表，来增加代码的解耦性
 */
public interface TaMappingInterface {


    /**
     * 用于创建eMi统计中的PageID
     * 表示当前方成员的动作之前的场景,比如 用户在后台管理页面浏览,那么这里就填写admin_system
     *
     * @param res                Resources
     * @param activityStateCode 页面上的值(界面设置的值)
     * @return recordId
     */
    String getHead(Resources res,final String activityStateCode);

    /**
     * 用于创建eMi统计中的PageID,定义定位录屏所需的必要信息，复杂页面下，通过不同的复合块，描述页面的不同区域
     * @param res
     * @param activityStateCode 页面上的值(界面设置的值)
     * @param va 上个页面的数据
     * @param standbyField 用于附加EI中的v属性或在重复的情况下区分设置
     * @return
     */
    String getScreenName(Resources res,String standbyField, Intent va,final String activityStateCode);

}
