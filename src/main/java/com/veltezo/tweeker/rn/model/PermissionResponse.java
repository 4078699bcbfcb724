package com.veltezo.tweeker.rn.model;

/**
 * Answer to JS for a permission or save request: status 1 granted, 0 refused; result true once
 * the file was saved.
 */
public class PermissionResponse {
    private int status;
    private boolean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
