/*
 * Builds one fragment per tab of a pager: position 1 gets the picture fragment, and the other
 * positions get a category list fragment for documents, video, audio or others. The tab count and
 * titles come from a string resource array, so its length decides how many pages exist, and any
 * position past 4 falls back to the document category.
 */
package com.branoro.filepicker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.branoro.filepicker.R;
import com.branoro.filepicker.fragment.CategoryCommomFragment;
import com.branoro.filepicker.fragment.PictureFragment;
import com.branoro.filepicker.type.CategoryType;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private String[] tabs;

	public TabPagerAdapter(AppCompatActivity context) {
		super(context.getSupportFragmentManager());
		tabs = context.getResources().getStringArray(R.array.file_picker_tabs);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position exists yet, so
		// each call builds a fresh instance.
		Fragment fragment;
		switch (position) {
		 case 0:
			 fragment = CategoryCommomFragment.create(CategoryType.DOCUMENT);
			 break;
		 case 1:
			 fragment = new PictureFragment();
			 break;
		  case 2:
			 fragment = CategoryCommomFragment.create(CategoryType.VIDEO);
			 break;
		 case 3:
			 fragment = CategoryCommomFragment.create(CategoryType.AUDIO);
			 break;
		 case 4:
			 fragment = CategoryCommomFragment.create(CategoryType.OTHERS);
			 break;
		  default:
			 fragment = CategoryCommomFragment.create(CategoryType.DOCUMENT);
		 }
		return fragment;
	}

	@Override
	public int getCount() {
		return tabs.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs[position];
	}
}
