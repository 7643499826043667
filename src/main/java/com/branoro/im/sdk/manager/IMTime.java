/*
 * Converts the local clock into server time by adding one process-wide offset, which fix sets from
 * the first message passed in; until then every read returns plain local time.
 */
package com.branoro.im.sdk.manager;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.model.IMMessage;

import java.util.Date;

/**
 * 服务器当前时间
 * 
 */
public class IMTime {
	
	private static long offset = 0;  // 服务器与客服端时间误差
	private static boolean hasFixed = false;

	
	public static void fix(IMMessage send) {
		if(!hasFixed) {
			// Positive when the server clock runs ahead; later calls are ignored, so only the
			// first message decides the offset.
			offset = send.getTimestamp() - System.currentTimeMillis();
			MLog.i("offset=" + offset + " ms");
			hasFixed = true;
		}
	}
	
	public static Date currentIMDate() {
		Date date = new Date();
		long time = date.getTime();
		time += offset;
		date.setTime(time);
		return date;
	}
	
	public static long currentTimeMillis() {
		return System.currentTimeMillis() + offset;
	}
	
	public static boolean isFixed() {
		return hasFixed;
	}

	public static long getOffset() {
		return offset;
	}
	

}
