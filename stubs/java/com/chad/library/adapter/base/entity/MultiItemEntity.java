package com.chad.library.adapter.base.entity;

/**
 * Stands in for BaseRecyclerViewAdapterHelper (com.chad.library), which no registry here serves:
 * an item that names its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
