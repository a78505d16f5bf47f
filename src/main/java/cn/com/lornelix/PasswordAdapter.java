/*
 * Feeds a twelve-cell keypad grid from a list of digit values. Cells 0 to 8 show the first nine
 * values, cell 10 shows the tenth, and cells 9 and 11 show the back and confirm images instead of
 * text. The layout and view ids are looked up by name through MResource at runtime. Recycled cell
 * views keep their holder in the view tag, so each bind resets both the text and the background.
 */
package cn.com.lornelix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PasswordAdapter extends BaseAdapter {
    /**
     * context.
     */
    private Context context;

    /**
     * list.
     */
    private ArrayList<Integer> valueList;

    /**
     * constructor
     *
     * @param context   context
     * @param valueList value list.
     */
    protected PasswordAdapter(Context context, ArrayList<Integer> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // Adds two extra cells for back and confirm, so ten values give twelve cells; the position
        // mapping below assumes exactly ten values.
        return valueList.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 9 || position == 11) {
            return null;
        }
        // Position 10 maps to list index 9, and the image-only cells 9 and 11 have no item.
        return valueList.get(position == 10 ? 9 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int loc, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, MResource.getIdByName(context, "layout", "item_gride"),
                    null);
            ViewHolder vh = new ViewHolder();
            vh.tv_pwd_item_keys = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv_pwd_item_keys"));
            // Saved once per inflated view, so text cells can restore it after the view is
            // recycled from a back or confirm cell.
            vh.defaultBackground = vh.tv_pwd_item_keys.getBackground();
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();

        // position 9 is the back key, 10 shows the tenth value, 11 is the confirm key
        if (loc == 9) {
            vh.tv_pwd_item_keys.setText("");
            vh.tv_pwd_item_keys.setBackgroundResource(MResource.getIdByName(context
                    , "drawable", "back"));
        } else if (loc == 10) {
            // The default background is restored first because this view may previously have shown
            // an image key.
            vh.tv_pwd_item_keys.setBackgroundDrawable(vh.defaultBackground);
            vh.tv_pwd_item_keys.setText("" + valueList.get(9).intValue());
        } else if (loc == 11) {
            vh.tv_pwd_item_keys.setText("");
            vh.tv_pwd_item_keys.setBackgroundResource(MResource.getIdByName(context
                    , "drawable", "confirm"));
        } else {
            vh.tv_pwd_item_keys.setBackgroundDrawable(vh.defaultBackground);
            vh.tv_pwd_item_keys.setText("" + valueList.get(loc).intValue());
        }
        return convertView;
    }

    /**
     * view holder.
     */
    public class ViewHolder {

        /**
         * keys.
         */
        public TextView tv_pwd_item_keys;

        /**
         * background the key view had when inflated.
         */
        public Drawable defaultBackground;
    }

}
