/*
 * Orders SortModel items by their pinyin and places every item whose letters are "#" after all
 * others; two "#" items compare equal.
 */
package com.branoro.model;

import java.util.Comparator;

/**
 * 排序
 *
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel lhs, SortModel rhs) {
        if (lhs.getLetters().equals("#")) {
            return rhs.getLetters().equals("#") ? 0 : 1;
        } else if (rhs.getLetters().equals("#")) {
            return -1;
        } else {
            return lhs.getPinyin().compareTo(rhs.getPinyin());
        }
    }

}
