/*
 * Static helpers for the picker. They parse file extensions and map them to icons, turn byte
 * counts into short size strings, list a directory sorted by date, name or size, and query the
 * media store by category and sort type. query combines three private builders: a content URI per
 * category, a selection string (an OR of MIME types from one of two fixed sets, or a LIKE pattern
 * on the path) and an ORDER BY clause. The three listing methods share getFiles, which filters out
 * hidden files unless asked not to. The only static state is tables filled when the class loads.
 */
package com.branoro.filepicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.branoro.filepicker.R;
import com.branoro.filepicker.type.CategoryType;
import com.branoro.filepicker.type.SortType;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PickerUtil {
	public static final String TAG = "FilePicker";

	/**
	 * Keys are lowercase; getFileIcon lowercases its argument, so "JPG" and "jpg" find the same
	 * icon.
	 */
	private static final Map<String, Integer> sFileExtToIcons = new ArrayMap<String, Integer>();
	static {
		// DOC
		sFileExtToIcons.put("txt", R.drawable.mc_file_txt);
		sFileExtToIcons.put("log", R.drawable.mc_file_txt);
		sFileExtToIcons.put("doc", R.drawable.mc_file_word);
		sFileExtToIcons.put("docx", R.drawable.mc_file_word);
		sFileExtToIcons.put("rtf", R.drawable.mc_file_word);
		sFileExtToIcons.put("dot", R.drawable.mc_file_word);
		sFileExtToIcons.put("xls", R.drawable.mc_file_excel);
		sFileExtToIcons.put("xlsx", R.drawable.mc_file_excel);
		sFileExtToIcons.put("xlt", R.drawable.mc_file_excel);
		sFileExtToIcons.put("dps", R.drawable.mc_file_ppt);
		sFileExtToIcons.put("ppt", R.drawable.mc_file_ppt);
		sFileExtToIcons.put("pptx", R.drawable.mc_file_ppt);
		sFileExtToIcons.put("pot", R.drawable.mc_file_ppt);
		sFileExtToIcons.put("pps", R.drawable.mc_file_ppt);
		sFileExtToIcons.put("wps", R.drawable.mc_file_word);
		sFileExtToIcons.put("wpt", R.drawable.mc_file_word);
		sFileExtToIcons.put("et", R.drawable.mc_file_excel);
		sFileExtToIcons.put("ett", R.drawable.mc_file_excel);
		// Compress
		sFileExtToIcons.put("rar", R.drawable.mc_file_rar);
		sFileExtToIcons.put("zip", R.drawable.mc_file_zip);
		sFileExtToIcons.put("7z", R.drawable.mc_file_7z);
		sFileExtToIcons.put("gz", R.drawable.mc_file_gzip);
		sFileExtToIcons.put("tar", R.drawable.mc_file_tar);
		// PIC
		sFileExtToIcons.put("bmp", R.drawable.mc_file_img);
		sFileExtToIcons.put("jpg", R.drawable.mc_file_img);
		sFileExtToIcons.put("jpeg", R.drawable.mc_file_img);
		sFileExtToIcons.put("png", R.drawable.mc_file_img);
		sFileExtToIcons.put("gif", R.drawable.mc_file_img);
		// VIDEO
		sFileExtToIcons.put("wmv", R.drawable.mc_file_video);
		sFileExtToIcons.put("rm", R.drawable.mc_file_video);
		sFileExtToIcons.put("rmvb", R.drawable.mc_file_video);
		sFileExtToIcons.put("avi", R.drawable.mc_file_video);
		sFileExtToIcons.put("mpg", R.drawable.mc_file_video);
		sFileExtToIcons.put("mpeg", R.drawable.mc_file_video);
		sFileExtToIcons.put("mp4", R.drawable.mc_file_video);
		sFileExtToIcons.put("3gp", R.drawable.mc_file_video);
		sFileExtToIcons.put("m4v", R.drawable.mc_file_video);
		sFileExtToIcons.put("mkv", R.drawable.mc_file_video);
		sFileExtToIcons.put("mov", R.drawable.mc_file_video);
		// AUDIO
		sFileExtToIcons.put("wav", R.drawable.mc_file_music);
		sFileExtToIcons.put("mp3", R.drawable.mc_file_music);
		sFileExtToIcons.put("wma", R.drawable.mc_file_music);
		sFileExtToIcons.put("mid", R.drawable.mc_file_music);
		sFileExtToIcons.put("midi", R.drawable.mc_file_music);
		sFileExtToIcons.put("amr", R.drawable.mc_file_music);
		sFileExtToIcons.put("amb", R.drawable.mc_file_music);
		sFileExtToIcons.put("aac", R.drawable.mc_file_music);
		sFileExtToIcons.put("ogg", R.drawable.mc_file_music);
		sFileExtToIcons.put("3gpp", R.drawable.mc_file_music);
		// other
		sFileExtToIcons.put("psd", R.drawable.mc_file_ps);
		sFileExtToIcons.put("ai", R.drawable.mc_file_ai);
		sFileExtToIcons.put("pdf", R.drawable.mc_file_pdf);
		sFileExtToIcons.put("apk", R.drawable.mc_file_apk);
		sFileExtToIcons.put("exe", R.drawable.mc_file_exe);
		sFileExtToIcons.put("html", R.drawable.mc_file_html);
		sFileExtToIcons.put("htm", R.drawable.mc_file_html);
	}

	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and
	 * "a." or a name with no dot gives "". A dot in a directory name also counts, so "dir.x/file"
	 * gives "x/file".
	 */
	public static String getExtFromFilename(String filename) {
		int dotPosition;
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		dotPosition = filename.lastIndexOf('.');
		if (dotPosition != -1) {
			return filename.substring(dotPosition + 1, filename.length());
		}
		return "";
	}

	public static @DrawableRes int getFileIcon(String ext) {
		if (TextUtils.isEmpty(ext)) {
			// Null, empty and unlisted extensions all fall back to the unknown-file icon.
			return R.drawable.mc_file_unknown;
		}
		Integer i = sFileExtToIcons.get(ext.toLowerCase());
		if (i == null) {
			return R.drawable.mc_file_unknown;
		}
		return i.intValue();
	}

	/**
	 * 获取文件的拓展名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExtensionName(String filename) {
		// Unlike getExtFromFilename, a name with no dot or ending in a dot comes back unchanged
		// ("photo" stays "photo", "a." stays "a."), and null comes back as null.
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if (dot > -1 && dot < (filename.length() - 1)) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 * @return
	 */
	public static String formatFileSize(long size) {
		// The "#.00" pattern always shows two decimals, rounded half-even by DecimalFormat's
		// default: 512 gives "512.00B", 1536 gives "1.50K", 3221225472 gives "3.00G". Only exactly
		// zero skips the pattern and gives "0B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size < 1024) {
			if (size == 0) {
				fileSizeString = "0B";
			} else {
				fileSizeString = df.format((double) size) + "B";
			}
		} else if (size < 1024 * 1024) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			fileSizeString = df.format((double) size / (1024 * 1024)) + "M";
		} else {
			fileSizeString = df.format((double) size / (1024 * 1024 * 1024))
					+ "G";
		}
		return fileSizeString;
	}

	/**
	 * 根据时间排序
	 * @param fliePath
	 * @return
	 */
	public static List<File> orderByDate(String fliePath,
			final boolean isShowHidden) {
		// Sorts oldest to newest by modification time. Comparing the sign of the long difference
		// avoids casting the difference to int, which could overflow.
		File[] fs = getFiles(fliePath, isShowHidden);
		Arrays.sort(fs, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long diff = f1.lastModified() - f2.lastModified();
				if (diff > 0)
					return 1;
				else if (diff == 0)
					return 0;
				else
					return -1;
			}

			@Override
			public boolean equals(Object obj) {
				return true;
			}

		});
		// Arrays.asList is fixed-size and backed by the array, so adding to or removing from the
		// returned list throws UnsupportedOperationException.
		return Arrays.asList(fs);
	}

	/**
	 * 根据文件名称排序(文件夹在前，文件在后)
	 * 
	 * @param fliePath
	 * @return
	 */
	public static List<File> orderByName(String fliePath,
			final boolean isShowHidden) {
		File[] fs = getFiles(fliePath, isShowHidden);
		List<File> fileList = Arrays.asList(fs);
		// Directories sort before files; within each group, names use String.compareTo, which is
		// case-sensitive, so "Zeta" comes before "alpha".
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				if (o1.isDirectory() && o2.isFile())
					return -1;
				if (o1.isFile() && o2.isDirectory())
					return 1;
				return o1.getName().compareTo(o2.getName());
			}
		});
		return fileList;
	}

	/**
	 * 根据文件大小排序
	 * 
	 * @param fliePath
	 * @return
	 */
	public static List<File> orderByLength(String fliePath,
			final boolean isShowHidden) {
		File[] fs = getFiles(fliePath, isShowHidden);
		List<File> fileList = Arrays.asList(fs);
		// Sorts smallest first by File.length, whose value for a directory is unspecified by Java,
		// so the position of directories here depends on the file system.
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long diff = f1.length() - f2.length();
				if (diff > 0)
					return 1;
				else if (diff == 0)
					return 0;
				else
					return -1;
			}

			@Override
			public boolean equals(Object obj) {
				return true;
			}

		});
		return fileList;
	}

	private static File[] getFiles(String fliePath, final boolean isShowHidden) {
		File file = new File(fliePath);
		// On Unix-like systems, File.isHidden is true for names that start with a dot.
		File[] fs = file.listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (isShowHidden)
					return true;
				else
					return !file.isHidden();
			}
		});
		// listFiles returns null when the path is not a directory or cannot be read, so such a
		// path gives an empty array and the sort methods return an empty list.
		return fs != null ? fs : new File[0];
	}

	// 文档的Mine Type
	private static HashSet<String> sDocMimeTypesSet = new HashSet<String>() {
		{
			add("text/plain"); // .txt .rc
			add("application/pdf"); // .pdf
			add("application/msword"); // .doc
			add("application/vnd.ms-excel"); // .xls
			add("application/vnd.ms-powerpoint"); // .ppt
			add("application/vnd.openxmlformats-officedocument.presentationml.presentation"); // .pptx
			add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); // .xlsx
			add("application/vnd.openxmlformats-officedocument.wordprocessingml.document"); // .docx
		}
	};

	/**
	 * Used as the OTHERS selection, through the same OR builder as the document set.
	 */
	private static HashSet<String> sOtherMineType = new HashSet<String>() {
		{
			add("application/vnd.android.package-archive"); // .apk
			add("application/zip"); // .zip
			add("application/x-rar-compressed"); // .rar
			add("application/x-tar"); // .tar
		}
	};

	/**
	 * Only DOCUMENT, AUDIO, VIDEO and PICTURE get a URI; any other category gets null, and query
	 * then returns null without running.
	 */
	private static Uri getContentUriByCategory(CategoryType categoryType) {
		Uri contentUri = null;
		switch (categoryType) {
			case DOCUMENT:
				contentUri = MediaStore.Files.getContentUri("external");
				break;
			case AUDIO:
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				break;
			case VIDEO:
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
			case PICTURE:
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				break;
			default:
				break;
		}
		return contentUri;
	}

	/**
	 * Sort types not listed here give null, which leaves the row order to the provider. TIME is
	 * the only descending order (newest first).
	 */
	private static String buildSortOrder(SortType sort) {
		String sortOrder = null;

		switch (sort) {
			case NAME:
				sortOrder = MediaStore.Files.FileColumns.TITLE + " asc";
				break;
			case SIZE:
				sortOrder = MediaStore.Files.FileColumns.SIZE + " asc";
				break;
			case TYPE:
				sortOrder = MediaStore.Files.FileColumns.MIME_TYPE
						+ " asc, "
						+ MediaStore.Files.FileColumns.TITLE
						+ " asc";
				break;
			case TIME:
				sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED
						+ " desc";
				break;
			default:
				break;
		}
		return sortOrder;
	}

	/**
	 * The caller owns the returned cursor and must close it. The result is null when the category
	 * has no URI; for example, APK, THEME and OTHERS build a selection here but are never queried.
	 */
	public static Cursor query(Context context,
			CategoryType categoryType,
			SortType sortType) {
		Cursor cursor = null;
		Uri contentUri = getContentUriByCategory(categoryType);
		String selection = buildSelectionByCategory(categoryType);
		String sortOrder = buildSortOrder(sortType);
		if (contentUri != null) {
			// Selection arguments are passed as null because the values are written directly into
			// the selection strings.
			String[] columns = new String [] {// 要返回的列
					MediaStore.Files.FileColumns._ID,
					MediaStore.Files.FileColumns.DATA,
					MediaStore.Files.FileColumns.SIZE,
					MediaStore.Files.FileColumns.DATE_MODIFIED
			};
			cursor =
					context.getContentResolver()
							.query(contentUri, columns, selection, null, sortOrder);
		}
		return cursor;
	}

	/**
	 * For {a, b} this builds "(mime_type=='a') OR (mime_type=='b') OR ", then cuts everything
	 * after the last ")" to drop the trailing " OR ". For an empty set, lastIndexOf returns -1 and
	 * substring(0, 0) gives an empty string.
	 */
	private static String buildHashSetSelection(HashSet<String> typeSet) {
		StringBuilder selection = new StringBuilder();
		for (Iterator<String> iter = typeSet.iterator(); iter.hasNext(); ) {
			selection.append("(" + MediaStore.Files.FileColumns.MIME_TYPE + "=='" + iter.next() + "'"
					+ ") OR ");
		}
		// 去除末尾" Or " 字符
		return selection.substring(0, selection.lastIndexOf(")") + 1);
	}

	/**
	 * ZIP leaves the selection null, and categories without a case also give null. AUDIO excludes
	 * paths that contain a fixed folder name. LIKE in SQLite ignores ASCII case, so '%.apk' also
	 * matches ".APK".
	 */
	private static String buildSelectionByCategory(CategoryType categoryType) {
		String selection = null;
		switch (categoryType) {
			case DOCUMENT:
				selection = buildHashSetSelection(sDocMimeTypesSet);
				break;
			case ZIP:
				break;
			case APK:
				selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'"; // apk
				break;
			case AUDIO:
				selection = MediaStore.Audio.Media.DATA + " NOT LIKE '%MideaFileRec%'";
				break;
			case THEME:
				selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.mtz'"; // themes
				break;
			case OTHERS:
				selection = buildHashSetSelection(sOtherMineType);
				break;
			default:
				break;
		}
		return selection;
	}

}
