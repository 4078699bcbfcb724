/*
 * Cache-clear record, posted on EventBus and encoded as JSON.
 */
package com.veltezo.app.cache;

public class CacheClearEvent {
    public int type;      // 清理类型，清理全部时为4
    public float size;    // 清理大小，单位是M
}
