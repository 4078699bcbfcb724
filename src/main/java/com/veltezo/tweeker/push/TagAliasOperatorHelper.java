package com.veltezo.tweeker.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * 别名和标签操作: each action gets its own sequence number, which JPush hands back with its answer.
 */
public class TagAliasOperatorHelper {
    /** 设置(覆盖)别名或标签 */
    public static final int ACTION_SET = 2;

    private static TagAliasOperatorHelper sInstance;

    private int mSequence;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TagAliasOperatorHelper();
        }
        return sInstance;
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }

    public synchronized void handleAction(Context context, TagAliasBean tagAliasBean) {
        if (context == null || tagAliasBean == null || tagAliasBean.action != ACTION_SET) {
            return;
        }
        int sequence = ++mSequence;
        if (tagAliasBean.isAliasAction) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            JPushInterface.setTags(context, sequence, tagAliasBean.tags);
        }
    }
}
