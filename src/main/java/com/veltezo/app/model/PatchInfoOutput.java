/*
 * Holds a list of patch entries; each new entry's needdownload starts as true.
 */
package com.veltezo.app.model;

import java.util.List;

/**
 * 获取补丁 接口 下发 信息
 */
public class PatchInfoOutput {

    public List<PatchInfoItem> patch;

    public static class PatchInfoItem {
        public String fileUrl;
        public String md5;
        public boolean needdownload = true;
    }

}
