/*
 * Three pinyin output styles: with tone marks, without tones, or with tone numbers.
 */
package com.melletix.k9.midea.jpinyin;

public enum PinyinFormat {
	WITH_TONE_MARK,
	WITHOUT_TONE,
	WITH_TONE_NUMBER
}
