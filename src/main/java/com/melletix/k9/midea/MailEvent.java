/*
 * Defines the mailbox folder categories and several small event objects that each carry one of
 * them. A receiver can read the type to tell which folder a header edit, select-all, refresh or
 * search request came with.
 */
package com.melletix.k9.midea;

public class MailEvent {

	/**
	 * 邮箱分类
	 */
	public enum FolderType {
		INBOX, DRAFTS, SENT, TRASH, JUNK, VIRUS, REDMAIL
	}

	/**
	 * 头部编辑按钮点击事件
	 */
	public static class HeaderEditEvent {
		private FolderType mType;

		public HeaderEditEvent(FolderType type) {
			this.mType = type;
		}

		public FolderType getType() {
			return mType;
		}
	}

	/**
	 * 全选事件
	 */
	public static class SelectAllEvent {
		private FolderType mType;

		public SelectAllEvent(FolderType type) {
			this.mType = type;
		}

		public FolderType getType() {
			return mType;
		}
	}

	/**
	 * 刷新数据
	 */
	public static class DataChangedEvent {
		private FolderType mType;

		public DataChangedEvent(FolderType type) {
			this.mType = type;
		}

		public FolderType getType() {
			return mType;
		}
	}
	
	public static class GoToSearchEvent{
		private FolderType mType;

		public GoToSearchEvent(FolderType type) {
			this.mType = type;
		}

		public FolderType getType() {
			return mType;
		}
	}
	
	/**
	 * Holds no data, so receiving an instance of this class is itself the whole signal.
	 */
	public static class ChipAddedEvent {
		public ChipAddedEvent() {}
	}
}
