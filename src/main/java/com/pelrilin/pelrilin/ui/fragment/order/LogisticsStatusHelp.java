/*
 * Maps a logistics status string to the label shown in a tracking row; LogisticsInfoFragment calls
 * it for each bound event.
 */
package com.pelrilin.pelrilin.ui.fragment.order;

public class LogisticsStatusHelp {
    /**
     * Two status literals share one label, and unknown statuses map to an empty string. A null
     * status throws NullPointerException, because a switch on a String dereferences its argument.
     */
    public static String getResultTextByStatus(String status) {
        switch (status) {
            case "\u5728\u9014":
                return "\u8fd0\u8f93\u4e2d";
            case "\u6d3e\u4ef6":
                return "\u6d3e\u9001\u4e2d";
            case "\u7b7e\u6536":
                return "\u5df2\u7b7e\u6536";
            case "\u7591\u96be":
                return "\u7591\u96be\u4ef6";
            case "\u9000\u56de":
            case "\u9000\u7b7e":
                return "\u5df2\u9000\u56de";
            case "\u8f6c\u6295":
                return "\u5df2\u8f6c\u6295";
            case "\u62d2\u7b7e":
                return "\u62d2\u7b7e";
            case "\u63fd\u6536":
                return "\u5df2\u63fd\u4ef6";
            case "\u5f85\u6e05\u5173":
                return "\u5f85\u6e05\u5173";
            case "\u6e05\u5173\u4e2d":
                return "\u6e05\u5173\u4e2d";
            case "\u5df2\u6e05\u5173":
                return "\u5df2\u6e05\u5173";
            case "\u6e05\u5173\u5f02\u5e38":
                return "\u6e05\u5173\u5f02\u5e38";
            default:
                return "";
        }
    }
}
