/*
 * Binds the department chooser's rows. Each row shows a node's name and a checkbox. The
 * OnCheckOrSelect callback, set after construction, decides whether the box is enabled and checked
 * and whether the row can be opened. Taps on the box go to onCheck and taps on the row go to
 * onSelect. The adapter keeps no choice state of its own, so each redraw shows only what the
 * callback answers.
 */
package com.branoro.choose.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.model.OrganizationNode;

/**
 * Rows of the department chooser: a checkbox (when the department may be chosen) and the name;
 * the row opens the department's children when that is allowed.
 */
public class ChooseDepartAdapter extends McBaseAdapter<OrganizationNode> {

    /** What the chooser decides for a row and what it does on a check or a selection. */
    public interface OnCheckOrSelect {
        /**
         * Called for a tapped row only when canSelect allows it at tap time; the view is the
         * tapped row.
         */
        void onSelect(OrganizationNode node, View weight);

        /**
         * Called on each tap of an enabled box; the view is the checkbox, which Android has
         * already toggled.
         */
        void onCheck(OrganizationNode node, View weight);

        boolean canSelect(OrganizationNode node, int position);

        boolean canCheck(OrganizationNode node, int position);

        boolean isChecked(OrganizationNode node, int position);
    }

    private OnCheckOrSelect onCheckOrSelect;

    public void setOnCheckOrSelect(OnCheckOrSelect onCheckOrSelect) {
        this.onCheckOrSelect = onCheckOrSelect;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so everything below is set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.branoro.connect.R.layout.item_choose_depart, parent, false);
        }
        final OrganizationNode node = getItem(position);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
        ((TextView) convertView.findViewById(com.branoro.R.id.name)).setText(node.getName());
        // With no callback the box is enabled but never checked, and taps on it do nothing.
        checkBox.setEnabled(onCheckOrSelect == null || onCheckOrSelect.canCheck(node, position));
        checkBox.setChecked(onCheckOrSelect != null && onCheckOrSelect.isChecked(node, position));
        // New listeners are set on each bind, so a recycled row never reports the node it showed
        // before.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckOrSelect != null) {
                    onCheckOrSelect.onCheck(node, v);
                }
            }
        });
        View arrow = convertView.findViewById(com.branoro.connect.R.id.arrow);
        boolean canSelect = onCheckOrSelect != null && onCheckOrSelect.canSelect(node, position);
        // INVISIBLE keeps the arrow's space, so the names stay in line whether or not a row can be
        // opened.
        arrow.setVisibility(canSelect ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSelect is asked again at tap time, because the answer may have changed since
                // the row was drawn.
                if (onCheckOrSelect != null && onCheckOrSelect.canSelect(node, position)) {
                    onCheckOrSelect.onSelect(node, v);
                }
            }
        });
        return convertView;
    }
}
