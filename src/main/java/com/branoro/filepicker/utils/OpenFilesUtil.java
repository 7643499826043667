/*
 * Builds an ACTION_VIEW intent for a file from a file Uri and a MIME type looked up from the
 * lower-cased extension, then starts it.
 */
package com.branoro.filepicker.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a file with the app that views its type.
 */
public class OpenFilesUtil {

	public static void open(Context context, File file) {
		String ext = PickerUtil.getExtFromFilename(file.getName()).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the type, the exception is only printed and the caller gets
			// nothing back.
			e.printStackTrace();
		}
	}
}
