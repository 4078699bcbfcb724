/*
 * Holds the timing and response details of one network request in a mutable object; the
 * constructor fills all seven fields at once, and each getter/setter pair reads or replaces one
 * field by plain assignment, with no checks, copying or derived values. The two long fields start
 * at 0 only until the constructor overwrites them.
 */
package ralderel.tnrbi;

import com.veltezo.app.utils.NetEventListener;

public class AppExcepionInfo {
    /** 统计开始时间  */
    private long startTime=0;
    /** 总耗时  */
    private long mTimeConsume=0;
    /** 是否是POST请求 */
    private String requestMethod;
    /** 返回的json 字符串 */
    private String responseString;
    /** 返回的自定义的唯一标识字符串 */
    private String uuid;
    /** 获取返回头的字符串 */
    private String responseHeader;
    /**
     * Kept as the same TimingMetrics reference that was passed in, so later changes made through
     * that reference show up here; it is null when null was given.
     */
    private NetEventListener.TimingMetrics eventTime;

    /**
     * Any of the object arguments may be null and are stored as given; both longs are stored
     * unchanged.
     */
    public AppExcepionInfo(long startTime, long mTimeConsume, String requestMethod,
                           String responseString,  String uuid, String responseHeader, NetEventListener.TimingMetrics eventTime) {
        super();
        this.startTime = startTime;
        this.mTimeConsume = mTimeConsume;
        this.requestMethod = requestMethod;
        this.responseString = responseString;
        this.uuid = uuid;
        this.responseHeader = responseHeader;
        this.eventTime = eventTime;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getmTimeConsume() {
        return mTimeConsume;
    }
    public void setmTimeConsume(long mTimeConsume) {
        this.mTimeConsume = mTimeConsume;
    }
    public String getRequestMethod() {
        return requestMethod;
    }
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }
    public String getResponseString() {
        return responseString;
    }
    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public void setResponseHeader(String responseHeader){
        this.responseHeader=responseHeader;
    }
    public String getResponseHeader(){
        return responseHeader;
    }
    public NetEventListener.TimingMetrics getEventTime() {
        return eventTime;
    }
    public void setEventTime(NetEventListener.TimingMetrics eventTime) {
        this.eventTime = eventTime;
    }







}
