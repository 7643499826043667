package com.branoro.filepicker.type;

/**
 * Sort orders of the file lists.
 */
public enum SortType {
	NAME, TIME, SIZE, TYPE
}
