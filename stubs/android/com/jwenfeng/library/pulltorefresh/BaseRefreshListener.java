/*
 * Stand-in for the PullToRefresh library (com.jwenfeng.library.pulltorefresh), written for this app
 * from how it calls it: the listener that PullToRefreshLayout calls when a pull is released.
 */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** A pull down while the child is at its top. */
    void refresh();

    /** A pull up while the child is at its bottom. */
    void loadMore();
}
