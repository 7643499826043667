/*
 * Detects an image's format and pixel size from the file's first 40 bytes by matching GIF, JPEG,
 * PNG and BMP signatures. GIF, PNG and BMP sizes are read straight from that header. For JPEG the
 * file is reopened and its markers are walked to the first start-of-frame segment; for Exif JPEGs
 * a 90 or 270 degree orientation swaps width and height. Exceptions are swallowed, and the info is
 * returned as filled so far.
 */
package com.branoro.common.sdk.util;

import android.media.ExifInterface;
import android.support.annotation.WorkerThread;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MideaImageInfo {

	/**
	 * Width and height stay 0 when no format matches or reading fails.
	 */
	public int width;
	public int height;
	public IMG_TYPE type = IMG_TYPE.UN_KNOW;
	public enum IMG_TYPE {
		PNG, JPG, GIF, BMP, UN_KNOW
	}

	private MideaImageInfo() {
	}

	public boolean isImg() {
		return type != IMG_TYPE.UN_KNOW;
	}

	@WorkerThread
	public static MideaImageInfo getImageInfo(String filePath) {
		long ncStart = System.currentTimeMillis();
		MideaImageInfo info = new MideaImageInfo();
		InputStream is = null;
		try {
			// 40 bytes cover every header offset read below; the furthest is index 25, for the BMP
			// height.
			byte[] bit = new byte[40];
			is = new FileInputStream(new File(filePath));
			is.read(bit);
			if (bit[0] == 'G' && bit[1] == 'I' && bit[2] == 'F') {
				info.type = IMG_TYPE.GIF;
				// The 16-bit values are little-endian at bytes 6–9; bytes 0x40 0x01 give 320.
				info.width = (int) (bit[6] & 0xff) | ((int) (bit[7] & 0xff) << 8);
				info.height = (int) (bit[8] & 0xff) | ((int) (bit[9] & 0xff) << 8);
			} else if (bit[0] == (byte) 0xFF && bit[1] == (byte) 0xD8) {
				// Bytes 6–9 name the first application segment. A JPEG with neither JFIF nor Exif
				// there stays UN_KNOW.
				if (bit[6] == 'J' && bit[7] == 'F' && bit[8] == 'I'
						&& bit[9] == 'F') {
					info.type = IMG_TYPE.JPG;
					int k[] = getJPEGDimension(filePath);
					info.width = k[0];
					info.height = k[1];
				} else if (bit[6] == 'E' && bit[7] == 'x' && bit[8] == 'i'
						&& bit[9] == 'f') {
					info.type = IMG_TYPE.JPG;
					boolean needRotate = getExifInfo(filePath);
					int k[] = getJPEGDimension(filePath);
					// A 90 or 270 degree orientation means the stored frame is displayed on its
					// side, so the two values are swapped.
					if (needRotate) {
						info.width = k[1];
						info.height = k[0];
					} else {
						info.width = k[0];
						info.height = k[1];
					}
				}
			} else if (bit[1] == 'P' && bit[2] == 'N' && bit[3] == 'G') {
				info.type = IMG_TYPE.PNG;
				// Width is bytes 16–19 and height is bytes 20–23, the IHDR fields after the 8-byte
				// signature and the chunk length and type.
				info.width = byte2Int(bit, 19);
				info.height = byte2Int(bit, 23);
			} else if (bit[0] == 'B' && bit[1] == 'M') {
				info.type = IMG_TYPE.BMP;
				// The flag set to true reads bytes 18–21 and 22–25 little-endian. A negative
				// height marks top-down rows, so its absolute value is taken.
				info.width = byte2Int(bit, 21, true);
				info.height = Math.abs(byte2Int(bit, 25, true));
			}
			MLog.i("MideaImageInfo getImageInfo cost:"
					+ (System.currentTimeMillis() - ncStart) + "ms,type:"
					+ info.type + ",width:" + info.width + ",height:"
					+ info.height);
			return info;
		} catch (IOException e) {
			e.printStackTrace();
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return info;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static int byte2Int(byte[] bytes, int end) {
		return byte2Int(bytes, end, false);
	}

	/**
	 * With the flag false, bytes[end-3] is the most significant byte, so the four bytes ending at
	 * end are read big-endian; true reverses this. For bytes 00 00 01 E0 ending at end, false
	 * gives 480.
	 */
	private static int byte2Int(byte[] bytes, int end, boolean bigEndian) {
		int t1 = (int) bytes[end] & 0xff;
		int t2 = (int) bytes[end - 1] & 0xff;
		int t3 = (int) bytes[end - 2] & 0xff;
		int t4 = (int) bytes[end - 3] & 0xff;
		return bigEndian ? t1 << 24 | t2 << 16 | t3 << 8 | t4 : t4 << 24
				| t3 << 16 | t2 << 8 | t1;
	}

	private static int[] getJPEGDimension(String file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		int width, height;
		// A missing SOI marker throws a RuntimeException, which getImageInfo's general catch
		// absorbs.
		if (fis.read() == 0xff && fis.read() == 0xd8) {
		} else {
			throw new RuntimeException(
					"SOI (Start Of Image) marker 0xff 0xd8 missing");
		}
		int[] d = new int[2];
		// Each segment is FF, a marker byte and a 2-byte big-endian length that counts the length
		// bytes themselves, hence skip(len - 2). If a byte other than FF comes before any frame
		// marker, the loop ends and d stays {0, 0}.
		while (fis.read() == 0xff) {
			int marker = fis.read();
			int len = fis.read() << 8 | fis.read();

			// Start-of-frame markers are C0–CF except C4, C8 and CC. After the precision byte come
			// height and width: FF C0 00 11 08 01 E0 02 80 gives height 480 and width 640.
			if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4
					&& marker != 0xc8 && marker != 0xcc) {
				fis.skip(1);
				height = fis.read() << 8 | fis.read();
				width = fis.read() << 8 | fis.read();
				d[0] = width;
				d[1] = height;
				break;
			} else {
				fis.skip(len - 2);
			}
		}
		fis.close();
		return d;
	}

	/**
	 * Returns true only for ROTATE_90 or ROTATE_270. A missing tag or a read error gives false.
	 */
	private static boolean getExifInfo(String file) {
		try {
			ExifInterface exI = new ExifInterface(file);
			int result = exI.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (result) {
				case ExifInterface.ORIENTATION_ROTATE_90:
				case ExifInterface.ORIENTATION_ROTATE_270:
					return true;
				default:
					return false;
			}
		} catch (Throwable e) {
			MLog.e(e);
		}
		return false;
	}
}
