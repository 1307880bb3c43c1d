package com.solbevio.mode;

/**
 * A stored push message: its text and the time it arrived ("yyyy-MM-dd HH:mm:ss").
 */
public class PushInfo {
    private int id;
    private String content;
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
