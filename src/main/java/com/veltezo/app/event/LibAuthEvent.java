/*
 * Event object carrying an authorization success flag and a string code.
 */
package com.veltezo.app.event;

public class LibAuthEvent extends LibBaseEvent {

    public boolean success;

    public String code;

    public LibAuthEvent(boolean success, String code) {
        this.success = success;
        this.code = code;
    }

}
