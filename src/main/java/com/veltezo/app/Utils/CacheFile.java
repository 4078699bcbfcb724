package com.veltezo.app.Utils;

/**
 * A text cache entry read back by FileUtil.getStringCache: the time it was written and its content.
 */
public class CacheFile {
    private String update_time;
    private String file_content;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getFile_content() {
        return file_content;
    }

    public void setFile_content(String file_content) {
        this.file_content = file_content;
    }
}
