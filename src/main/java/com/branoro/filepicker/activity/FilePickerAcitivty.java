/*
 * Hosts a file picker: a tabbed pager of categories and, on demand, a phone-storage browser
 * fragment shown in its own container. Adapters such as CommonAdapter and GalleryGridAdapter call
 * isSelected and toggle here, so the selection is one list of file paths shared by every page. The
 * send button reflects that list and, when tapped, returns it with RESULT_OK as a string ArrayList
 * under EXTRA_PATHS. Back first moves up inside the storage browser, then hides it, and only after
 * that leaves the activity.
 */
package com.branoro.filepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.branoro.filepicker.R;
import com.branoro.filepicker.adapter.TabPagerAdapter;
import com.branoro.filepicker.fragment.PhoneFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The file picker: category tabs and the phone storage browser; holds the selected files and
 * returns their paths ({@link #EXTRA_PATHS}) to the caller.
 */
public class FilePickerAcitivty extends AppCompatActivity {

	public static final String EXTRA_PATHS = "paths";

	/**
	 * Paths in the order they were picked. contains and remove compare strings, so the same file
	 * reached through a different path string counts as a separate entry.
	 */
	private final ArrayList<String> selected = new ArrayList<>();
	private PhoneFragment phoneFragment;
	private View phoneContainer;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_picker_activity);
		ViewPager pager = (ViewPager) findViewById(R.id.file_picker_pager);
		pager.setAdapter(new TabPagerAdapter(this));
		((TabLayout) findViewById(R.id.file_picker_tabs)).setupWithViewPager(pager);
		phoneContainer = findViewById(R.id.file_picker_phone);
		sendButton = (Button) findViewById(R.id.file_picker_send);
		findViewById(R.id.file_picker_storage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment is added only once, with commitNow so it is attached before the
				// container shows; later taps just show the container again.
				if (phoneFragment == null) {
					phoneFragment = new PhoneFragment();
					getSupportFragmentManager().beginTransaction().add(R.id.file_picker_phone, phoneFragment).commitNow();
				}
				phoneContainer.setVisibility(View.VISIBLE);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the list even if back was never pressed; the button is disabled while
				// the list is empty, so at least one path is sent.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, selected));
				finish();
			}
		});
		// Runs once at start so the button begins disabled and shows a count of 0.
		updateSend();
	}

	public boolean isSelected(File file) {
		return selected.contains(file.getPath());
	}

	/** Selects the file, or unselects it when it was selected; returns whether it is selected now. */
	public boolean toggle(File file) {
		// remove returns true when the path was there, so now is false and the path stays removed;
		// otherwise the path is added. Example: toggling a.txt twice leaves the list as before.
		boolean now = !selected.remove(file.getPath());
		if (now) {
			selected.add(file.getPath());
		}
		updateSend();
		return now;
	}

	private void updateSend() {
		sendButton.setEnabled(!selected.isEmpty());
		sendButton.setText(getString(R.string.file_picker_send, selected.size()));
	}

	@Override
	public void onBackPressed() {
		if (phoneContainer.getVisibility() == View.VISIBLE) {
			// When the browser cannot go further back it hides; either way, this press does not
			// leave the activity.
			if (!phoneFragment.goBack()) {
				phoneContainer.setVisibility(View.GONE);
			}
			return;
		}
		super.onBackPressed();
	}
}
