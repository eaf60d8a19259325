/*
 * Returns true when MainPageHelper's current page number equals pageNum.
 */
package app.config;

import app.analytics.MainPageHelper;

public final class PageChecker {
    public static boolean configurationChanged(int pageNum) {
        return MainPageHelper.getPageNum() == pageNum;
    }
}
