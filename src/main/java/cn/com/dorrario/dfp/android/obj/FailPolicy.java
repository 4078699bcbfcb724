package cn.com.dorrario.dfp.android.obj;

/**
 * 失败策略：失败后重试的次数，以及重试用尽后SDK停用的秒数
 */
public class FailPolicy {

    private int failCount;
    private long waitSeconds;

    public FailPolicy(int code, long timeout) {
        this.failCount = code;
        this.waitSeconds = timeout;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public long getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(long waitSeconds) {
        this.waitSeconds = waitSeconds;
    }
}
