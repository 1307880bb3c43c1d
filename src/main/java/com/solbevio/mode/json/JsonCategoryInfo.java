package com.solbevio.mode.json;

import com.solbevio.mode.CategoryInfo;

import java.util.ArrayList;

/**
 * The server's tag category list (Gson bean).
 */
public class JsonCategoryInfo {
    private ArrayList<CategoryInfo> cate;

    public ArrayList<CategoryInfo> getCate() {
        return cate;
    }
}
