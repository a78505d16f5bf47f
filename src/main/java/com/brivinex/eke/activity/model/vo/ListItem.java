/*
 * Wraps any data object as either a section header or a plain item in a list, with mutable
 * positions for the section and for the list.
 */
package com.brivinex.eke.activity.model.vo;

public class ListItem {
    public final static int SECTION = 1;
    public final static int ITEM = 0;
    
    public final int type;
    public final Object data;
    
    public int sectionPosition;
    public int listPosition;
    

    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }
    
    @Override
    public String toString() {
        // Delegates to data, so data must be non-null here, or this throws NullPointerException.
        return data.toString();
    }
}
