/*
 * Caches the icon, name, description, radio button and overflow icon of one file row, looking each
 * up once when the row is created so binding does not search the view tree again; each cast throws
 * ClassCastException if the layout uses a different widget type for that id.
 */
package com.branoro.filepicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branoro.filepicker.R;

class PhoneHolder extends RecyclerView.ViewHolder {

	ImageView file_picker_item_icon;
	TextView file_picker_item_name;
	TextView file_picker_item_desc;
	RadioButton file_picker_item_check;
	ImageView file_picker_item_more;

	public PhoneHolder(View itemView) {
		super(itemView);
		this.file_picker_item_icon = (ImageView) itemView.findViewById(R.id.file_picker_item_icon);
		this.file_picker_item_name = (TextView) itemView.findViewById(R.id.file_picker_item_name);
		this.file_picker_item_desc = (TextView) itemView.findViewById(R.id.file_picker_item_desc);
		this.file_picker_item_check = (RadioButton) itemView.findViewById(R.id.file_picker_item_check);
		this.file_picker_item_more = (ImageView) itemView.findViewById(R.id.file_picker_item_more);
	}
}
