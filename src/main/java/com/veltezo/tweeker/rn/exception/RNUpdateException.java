/*
 * Unchecked exception carrying a message; getDetailMessage joins that message, a newline and this
 * exception's own stack trace into one string.
 */
package com.veltezo.tweeker.rn.exception;

import com.veltezo.tweeker.util.AppUtil;

public class RNUpdateException extends RuntimeException {
    public RNUpdateException(String detailMessage) {
        super(detailMessage);
    }

    public String getDetailMessage() {
        return new StringBuilder(getMessage()).append("\n")
                .append(AppUtil.getStackTrace(this)).toString();
    }
}
