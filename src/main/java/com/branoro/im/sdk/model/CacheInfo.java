/*
 * Per-session or per-group notification settings: who edited them and when, the push sound and
 * vibration switches, and a daily mute window. The mute window is read in minutes after midnight:
 * isSetMuteStartEndTime decides whether a window exists, and isInAntiHarassmentTime checks the
 * device's current hour and minute against it.
 */
package com.branoro.im.sdk.model;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class CacheInfo {
	
	//保存某个Session或群组的免打扰和通知相关信息的cache的type
	public final static String MUTE_TYPE = "m";
	//保存需要@或是被@的的aid集合
	public final static String AID_TYPE = "a";
	
	private Integer timestamp = 0; //编辑的时间
	private String from; //编辑人是谁
	private Map<String,String> group_id; //群组名称
	private Map<String,String> service_id; //服务号名称
	private Boolean push_plain = true;
	/**
	 * Minutes after midnight, compared with hour*60+minute; 0 together with a mute_end of 0 means
	 * no window is set.
	 */
	private Integer mute_start = 0; //开始时间
	private Integer mute_end = 0; //结束时间
	private boolean push_voice = true; // 声音
	private boolean push_shake = true; //震动
	private boolean new_msg_notify = true; //是否有新消息提醒
	private boolean new_msg_set = false; // 默认为对应设置

	public Boolean getPush_plain() {
		return push_plain;
	}

	public void setPush_plain(Boolean push_plain) {
		this.push_plain = push_plain;
	}

	/**
	 * Null is reported as 0, but isInAntiHarassmentTime reads the field directly and relies on
	 * isSetMuteStartEndTime to rule out null first.
	 */
	public Integer getMute_start() {
		return null == mute_start ? 0 : mute_start;
	}


	public void setMute_start(Integer mute_start) {
		this.mute_start = mute_start;
	}

	public Integer getMute_end() {
		return null == mute_end ? 0 : mute_end;
	}


	public void setMute_end(Integer mute_end) {
		this.mute_end = mute_end;
	}
	
	public Integer getTimestamp() {
		return null == timestamp ? 0 : timestamp;
	}

	public void setTimestamp(Integer timestamp) {
		this.timestamp = timestamp;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Map<String,String> getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Map<String,String> group_id) {
		this.group_id = group_id;
	}

	public Map<String,String> getService_id() {
		return service_id;
	}

	public void setService_id(Map<String,String> service_id) {
		this.service_id = service_id;
	}

	public boolean isPush_voice() {
		return push_voice;
	}



	public void setPush_voice(boolean push_voice) {
		this.push_voice = push_voice;
	}



	public boolean isPush_shake() {
		return push_shake;
	}



	public void setPush_shake(boolean push_shake) {
		this.push_shake = push_shake;
	}



	public boolean isNew_msg_notify() {
		return new_msg_notify;
	}



	public void setNew_msg_notify(boolean new_msg_notify) {
		this.new_msg_notify = new_msg_notify;
	}

	public boolean isNew_msg_set() {
		return new_msg_set;
	}

	public void setNew_msg_set(boolean new_msg_set) {
		this.new_msg_set = new_msg_set;
	}

	//该session是否在免打扰时间段内
	public boolean isInAntiHarassmentTime(){
		// When start equals end, the either-side branch is taken and every minute matches, for
		// example start 600 and end 600 always mute. Both bounds are inclusive.
		boolean result = false;
		if(isSetMuteStartEndTime()){
			// The locale only affects calendar conventions; the hour and minute come from the
			// device's default time zone.
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			int curTime = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE);
			// A start after the end crosses midnight: start 1320 (22:00) and end 480 (08:00) mute
			// 23:00 (1380) but not 12:00 (720). A start before the end stays within one day.
			if(mute_start < mute_end ? (curTime >= mute_start && curTime <= mute_end)
					: (curTime >= mute_start || curTime <= mute_end)){
				result = true;
			}
		}
		return result;
	}

	//检查该session有没有设置开始时间与结束时间
	public boolean isSetMuteStartEndTime(){
		boolean result = false;
		// A window counts as set when both bounds are present and they are not both zero, so start
		// 0 with end 480 (00:00–08:00) still counts.
		if(mute_start != null && mute_end != null && (0 != mute_start || 0 != mute_end)){
			result = true;
		}
		return result;
	}
	
}
