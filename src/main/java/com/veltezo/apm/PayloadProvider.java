/*
 * Supplies the batch of byte payloads that AppInfoSender sends each cycle; null or empty means
 * nothing to send.
 */
package com.veltezo.apm;

import java.util.List;

public interface PayloadProvider {

    List<byte[]> gaveMeData();
}
