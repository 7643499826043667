package com.branoro.model;

import android.view.View;

/**
 * A list whose rows the user selects: the row's item and its view.
 */
public interface SelectAble<T> {
    void onSelect(T item, View view);
}
