/*
 * Posts one payload to StatConfig.reportUrl on an executor thread; the result is ignored, so a
 * failed post is not retried.
 */
package com.veltezo.apm;

public class SendTask implements Runnable {
    final byte[] payload;
    final AppInfoSender owner;

    SendTask(AppInfoSender sender, byte[] payload) {
        this.owner = sender;
        this.payload = payload;
    }


    @Override
    public void run() {
        HttpPoster poster = new HttpPoster();
        poster.post(StatConfig.reportUrl, payload);
    }

}
