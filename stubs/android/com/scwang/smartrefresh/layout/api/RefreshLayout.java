/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served here; the served
 * 2.x kernel is built on the old support library): the refresh layout as its listeners see it. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
