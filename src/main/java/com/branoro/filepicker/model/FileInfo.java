/*
 * Plain holder for one media store query row, with id, path (data), size and modified time; only
 * the path and size have getters, and toString prints all four.
 */
package com.branoro.filepicker.model;

/**
 * One media store row: id, path, size and modified time.
 */
public class FileInfo {

	private int id;
	private String data;
	private long size;
	private long modified;

	public void setId(int id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	@Override
	public String toString() {
		return "FileInfo{id=" + id + ", data='" + data + "', size=" + size + ", modified=" + modified + "}";
	}
}
