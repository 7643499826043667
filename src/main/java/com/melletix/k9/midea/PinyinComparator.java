/*
 * Orders SortModel entries by pinyin and puts every entry whose letter is "#" last; two "#"
 * entries compare as equal.
 */
package com.melletix.k9.midea;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getLetters().equals("#")) {
			return "#".equals(o2.getLetters()) ? 0 : 1;
		} else if ("#".equals(o2.getLetters())) {
			return -1;
		} else {
			return o1.getPinyin().compareTo(o2.getPinyin());
		}
	}

}
