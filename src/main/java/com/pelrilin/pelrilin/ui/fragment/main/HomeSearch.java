package com.pelrilin.pelrilin.ui.fragment.main;

/**
 * A results page of the home search: GoodsHomeSearchFragment hands it the submitted keyword.
 */
public interface HomeSearch {

    /**
     * Shows the first page of results for the keyword.
     */
    void searchByKeyWord(String keyWord);
}
