/*
 * Returns the primary external storage path in a one-element list when it is mounted, and
 * otherwise an empty list; no other volume is checked.
 */
package com.branoro.filepicker.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the phone browser starts from.
 */
public class SDCardScanner {

	public static List<String> getExtSDCardPaths() {
		List<String> paths = new ArrayList<>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return paths;
	}
}
