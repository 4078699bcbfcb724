package ralderel.tnrbi;

import java.util.HashMap;

/**
 * Receives the record of each finished call (AppInfoOut.getAppInfoDataV2).
 */
public interface PerformanceReport {
    void send(HashMap<String, Object> data);
}
