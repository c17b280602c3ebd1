/*
 * A callback for asking for the next page of a list; HomeFragment answers it.
 */
package com.belvonia.guriqbalsingh.model;

public interface OnLoadMoreListner {
    void onLoadMore();
}
