/*
 * Stand-in for the image selector's SelectImgOptions (com.waterfairy.imageselect.options), which no
 * registry here serves: the picking options the app sets, carried to the chooser screen.
 */
package com.waterfairy.imageselect.options;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectImgOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean containsGif;
    private int modelType = 1;
    private int gridNum = 3;
    private int maxNum = 9;
    private int searchDeep = 3;
    private boolean loadCache = true;
    private final ArrayList<String> hasSelectFiles = new ArrayList<>();

    /** Whether .gif files are offered. */
    public SelectImgOptions setContainsGif(boolean containsGif) {
        this.containsGif = containsGif;
        return this;
    }

    /** The picking mode; with no camera here, every mode picks from the files found. */
    public SelectImgOptions setModelType(int modelType) {
        this.modelType = modelType;
        return this;
    }

    /** Items per row of the chooser's grid. */
    public SelectImgOptions setGridNum(int gridNum) {
        this.gridNum = Math.max(1, gridNum);
        return this;
    }

    /** Files already chosen: shown checked, and counted against the maximum. */
    public SelectImgOptions addHasSelectFiles(List<String> files) {
        if (files != null) {
            for (String f : files) {
                if (f != null && !hasSelectFiles.contains(f)) hasSelectFiles.add(f);
            }
        }
        return this;
    }

    /** The most files that can be chosen at once. */
    public SelectImgOptions setMaxNum(int maxNum) {
        this.maxNum = Math.max(1, maxNum);
        return this;
    }

    /** How many folder levels below each searched folder are looked into. */
    public SelectImgOptions setSearchDeep(int searchDeep) {
        this.searchDeep = Math.max(0, searchDeep);
        return this;
    }

    /** Whether the file list of an earlier search in this process may be reused instead of searching again. */
    public SelectImgOptions setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
        return this;
    }

    public boolean isContainsGif() {
        return containsGif;
    }

    public int getModelType() {
        return modelType;
    }

    public int getGridNum() {
        return gridNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getSearchDeep() {
        return searchDeep;
    }

    public boolean isLoadCache() {
        return loadCache;
    }

    public List<String> getHasSelectFiles() {
        return new ArrayList<>(hasSelectFiles);
    }
}
