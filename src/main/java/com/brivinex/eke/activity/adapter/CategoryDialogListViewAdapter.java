/*
 * Shows category items as text rows by giving the TextListAdapter base the text for each item.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;

import com.brivinex.eke.activity.adapter.base.TextListAdapter;
import com.brivinex.eke.activity.model.vo.CategoryListVo;

import java.util.List;

/**
 * The categories of a category family, in the quick-billing category menu.
 */
public class CategoryDialogListViewAdapter extends TextListAdapter<CategoryListVo> {

    public CategoryDialogListViewAdapter(Context context, List<CategoryListVo> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getText(CategoryListVo item) {
        // The name is read through the item's nested category, so every item must carry a non-null
        // category.
        return item.getCategory().getName();
    }
}
