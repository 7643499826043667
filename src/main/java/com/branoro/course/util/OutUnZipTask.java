/*
 * Extracts a downloaded course archive into its own output directory on a background thread.
 * doInBackground runs unZipAndInstall and turns any exception into a false result. unZipAndInstall
 * clears the target directory, opens the archive and passes each entry to unzipEntry, which checks
 * the path, creates directories and copies file data. onPostExecute does nothing beyond the
 * superclass.
 */
package com.branoro.course.util;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.model.CourseEntityInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OutUnZipTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private CourseEntityInfo courseEntityInfo;
	private DownloadBean downloadBean;

	public OutUnZipTask(Context context, CourseEntityInfo courseEntityInfo) {
		this.courseEntityInfo = courseEntityInfo;
		this.context = context;
        // Resolves the paths used for the archive file and output directory.
        downloadBean = DownloadBean.getInstance(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// A null course entity skips all work, and the task still reports true.
		boolean flag = true;
		try {
			unZipAndInstall();
		} catch (Exception e) {
			MLog.e(e.getMessage());
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean flag) {
		super.onPostExecute(flag);

	}

	/**
	 * 解压缩并安装
	 *
	 * @throws Exception
	 */
	public void unZipAndInstall() throws Exception {

        if (courseEntityInfo != null) {
            String outputDir = downloadBean.getZipOutputDir(courseEntityInfo.getFileID());
            // Clears earlier output first so files from a previous extraction do not remain.
            FileUtil.deleteFile(outputDir);
            File archive = downloadBean.getCourseFile(courseEntityInfo.getFileID());
            ZipFile zipfile = null;

            try {
                zipfile = new ZipFile(archive);
                // The first entry that fails stops the loop, and the exception reaches
                // doInBackground; the finally block closes the archive either way.
                for (Enumeration<?> e = zipfile.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    //执行解析
                    unzipEntry(zipfile, entry, outputDir.toString());
                }
            } catch (Exception ex) {
                throw ex;
            } finally {
                if (zipfile != null) {
                    zipfile.close();
                }
            }
        }
	}

	// 解析Zip文件夹
	private void unzipEntry(ZipFile zipfile, ZipEntry entry, String outputDir) throws IOException {

		// reject entries whose path escapes the output directory
		String dirPath = new File(outputDir).getCanonicalPath();
		String entryPath = new File(outputDir, entry.getName()).getCanonicalPath();
		if (!entryPath.equals(dirPath) && !entryPath.startsWith(dirPath + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + entry.getName());
		}

		// Directory entries only create the directory; their files arrive as separate entries.
		if (entry.isDirectory()) {
			createDir(new File(outputDir, entry.getName()));
			return;
		}

		File outputFile = new File(outputDir, entry.getName());
		// Parents are created on demand, because a file entry can come before or without its
		// directory entry.
		if (!outputFile.getParentFile().exists()) {
			createDir(outputFile.getParentFile());
		}

		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try {
			inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			IOUtils.copy(inputStream, outputStream);

		} catch (Exception ex) {
			// A copy failure is logged and stops the extraction, so the task reports failure.
			MLog.e(ex.getMessage());
			throw new IOException(ex.getMessage(), ex);
		} finally {
			// The output stream is closed first, flushing its buffer to the file before the input
			// is closed.
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Returns when the directory already exists or mkdirs succeeds. Otherwise it throws a
	 * RuntimeException, which doInBackground catches like any other failure.
	 */
	private void createDir(File dir) {
		if (!(!dir.exists() && !dir.mkdirs())) {
			return;
		}
		throw new RuntimeException("Can not create dir " + dir);
	}
}
