/*
 * Holds the modules and the categories of one catalogue response as two separate lists; no link
 * between them is made here.
 */
package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.List;

/**
 * The module catalogue of app/widgets and app/appWidgets.
 */
public class GetWidgets {

    private List<ModuleInfo> modules;
    private List<CategoryInfo> categories;

    public List<ModuleInfo> getModules() {
        return modules;
    }

    public List<CategoryInfo> getCategories() {
        return categories;
    }
}
