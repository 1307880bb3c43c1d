package com.solbevio.mode;

/**
 * A tag category as the server sends it (filled by Gson): bgcolor "#RRGGBB", title and title_en.
 */
public class CategoryInfo {
    private int id;
    private String bgcolor;
    private String title;
    private String title_en;

    public int getId() {
        return id;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }
}
