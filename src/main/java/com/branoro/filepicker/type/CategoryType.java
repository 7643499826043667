package com.branoro.filepicker.type;

/**
 * The file categories of the picker's tabs and of PickerUtil.query.
 */
public enum CategoryType {
	DOCUMENT, PICTURE, VIDEO, AUDIO, OTHERS, ZIP, APK, THEME
}
