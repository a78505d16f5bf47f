/*
 * Adds fast-scroll section lookup to the pinned-section list adapter, mapping in both directions
 * between the section headers in mSection and list positions.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.brivinex.eke.activity.model.vo.ListItem;

import java.util.List;

public class FastScrollAdapter extends PinnedSectionListViewAdapter implements SectionIndexer {

    public FastScrollAdapter(Context context, List<ListItem> data, ListItem[] section) {
        super(context, data, section);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // An index past the last section is clamped to it. For example, index 7 with 5 sections
        // returns the list position of section 4.
        if (sectionIndex >= mSection.length) {
            sectionIndex = mSection.length - 1;
        }
        return mSection[sectionIndex].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the end is clamped to the last row, and a missing item maps to section
        // 0.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        Object o = getItem(position);
        return o != null ? ((ListItem) o).sectionPosition : 0;
    }

    @Override
    public Object[] getSections() {
        return mSection;
    }
}
