/*
 * Backs a sticky-header contact list with a letter index for fast scrolling. setData copies the
 * contacts and records each distinct letter with the row where it first appears. Header ids,
 * section lookups and fast-scroll positions all read those two parallel lists. Rows show a name, a
 * number and an optional check box, and clicks go to the registered listener. setData does not
 * call notifyDataSetChanged.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.model.ContactSortModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Phone contacts under sticky letter headers. Items are expected in letter order, so each letter
 * forms one contiguous run.
 */
public class ContactBookAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    public interface GroupMemberClick {
        void onMemberClick(View view, int position, ContactSortModel model);
    }

    private final List<ContactSortModel> list = new ArrayList<>();
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionIndices = new ArrayList<>();
    private GroupMemberClick onMemberClickListener;
    /**
     * While null, every row hides its check box; otherwise a row is checked when this collection
     * contains its contact, using the reference as stored.
     */
    private Collection<ContactSortModel> chosen;

    public void setData(Collection<ContactSortModel> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        sections.clear();
        sectionIndices.clear();
        // Walks rows in order and keeps the first index of each new letter, so letters A, A, B
        // give sections [A, B] with indices [0, 2]; a letter that reappears later is not added
        // again.
        for (int i = 0; i < list.size(); i++) {
            String letter = letterOf(i);
            if (!sections.contains(letter)) {
                sections.add(letter);
                sectionIndices.add(i);
            }
        }
    }

    public void clearData() {
        setData(null);
    }

    /** Rows get a check mark, set for the chosen contacts (the chooser's page). */
    public void setChosen(Collection<ContactSortModel> chosen) {
        this.chosen = chosen;
    }

    public void setOnMemberClickListener(GroupMemberClick listener) {
        this.onMemberClickListener = listener;
    }

    /** The first row filed under the letter, or -1 when no row is. */
    public int getPositionForSection(String letter) {
        // Unknown letters give -1 from indexOf, so the lookup is skipped rather than throwing.
        int section = sections.indexOf(letter);
        return section < 0 ? -1 : sectionIndices.get(section);
    }

    private String letterOf(int position) {
        return StringUtil.getLetter(list.get(position).getSortModel().getLetters());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactSortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_book, parent, false);
        }
        final ContactSortModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(item.getSortModel().getName());
        ((TextView) convertView.findViewById(R.id.contact_number)).setText(item.getNumber());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.contact_check);
        // Visibility and checked state are both set on every bind because convertView may be a
        // recycled row left in another state.
        check.setVisibility(chosen == null ? View.GONE : View.VISIBLE);
        check.setChecked(chosen != null && chosen.contains(item));
        // A fresh listener per bind captures this row's position and contact, so a recycled view
        // never reports its previous row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.onMemberClick(v, position, item);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_book_header, parent, false);
        }
        ((TextView) convertView).setText(letterOf(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing a letter share one header id, its first character code, for example 'A'
        // gives 65, which requires a non-empty letter.
        return letterOf(position).charAt(0);
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range section indices return -1 instead of throwing.
        return sectionIndex < 0 || sectionIndex >= sectionIndices.size() ? -1 : sectionIndices.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Searches sections for the row's letter; with letters A, A, B, row 2 maps to section 1.
        return sections.indexOf(letterOf(position));
    }
}
