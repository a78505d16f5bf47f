/*
 * Binds a list of FittingRoomDetail entries to list rows that show an image, name, size/colour
 * text, a delivery label, price and count, plus an optional check box, price button and count
 * stepper. The detail objects hold each row's checked state: a check box click flips getStatus on
 * the detail, and getSelectedList reads those flags back. Row clicks, long clicks, check changes,
 * count steps and the price button all go to one OnCheckBoxClickListener with the row position.
 * The adapter only reads counts, so the listener has to store a new count and refresh the list.
 * setMode switches every row between the display layout and the count-editing layout.
 */
package com.brivinex.eke.activity.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FittingRoomAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInFlater;

    private ImageLoader mImageLoader;

    private List<FittingRoomDetail> mList;

    private OnCheckBoxClickListener mOnCheckBoxClickListener;

    /**
     * Set once in the constructor. When true, each row shows the check box, the divider line and
     * the selectable background, and outside mode 2 it also shows the price button.
     */
    private boolean mShowCheckBox;

    /**
     * Pixel size read from the large_image_height resource and passed to Util.getAvatarUrl for
     * every row's image URL.
     */
    private int mImageSize = 0;

    /**
     * Value 2 shows the count stepper; any other value shows the price and count text. setMode
     * stores 0 as 1.
     */
    private int mCurrentMode = 1;
    /**
     * Index 0 is the row background when check boxes are shown; index 1 is used otherwise.
     */
    int[] listItemBackground = new int[]{R.drawable.selector_item_select, R.drawable.shape_white_round};

    public FittingRoomAdapter(final Context context, final List<FittingRoomDetail> productList,
                              OnCheckBoxClickListener listener, final boolean showCheckBox) {
        mContext = context;
        mInFlater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        // Keeps the caller's list itself, so check toggles write into the caller's objects, and
        // later list changes show after notifyDataSetChanged.
        mList = productList;
        mOnCheckBoxClickListener = listener;
        mShowCheckBox = showCheckBox;
        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.large_image_height);
    }

    /**
     * Returns null, not an empty list, when the list is null or empty. Otherwise it returns a new
     * list of the details whose status is true, in list order, which may be empty: statuses true,
     * false, true give items 0 and 2.
     */
    public List<FittingRoomDetail> getSelectedList() {
        List<FittingRoomDetail> selectedList = null;
        if (mList != null && mList.size() > 0) {
            selectedList = new ArrayList<>();
            for (FittingRoomDetail detail : mList) {
                if (detail.getStatus()) {
                    selectedList.add(detail);
                }
            }
        }

        return selectedList;
    }

    @SuppressWarnings("unused")
    public interface OnCheckBoxClickListener {
        void onCheckChange(int position, boolean isChecked);

        void onCountLess(int position);

        void onCountMore(int position);

        void onCountChange(int position, int count);

        void onItemClick(View item, int position);

        boolean onItemLongClick(View item, int position);

        /**
         * Receives the row's ViewHolder so the handler can update that row's views directly.
         */
        void onPostNewPrice(ViewHolder holder, Long stockId, int position);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public FittingRoomDetail getItem(int position) {
        return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row gets its holder back from the tag set when the row was first inflated, so
        // the tag must always be a ViewHolder.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = mInFlater.inflate(R.layout.item_fittingroom_layout, parent, false);

            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goods_image_view);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_name_text_view);
            viewHolder.goodsExtra = (TextView) convertView.findViewById(R.id.goods_extra_text_view);
            viewHolder.goodsDelivery = (TextView) convertView.findViewById(R.id.goods_delivery_text_view);
            viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price_text_view);
            viewHolder.goodsCount = (TextView) convertView.findViewById(R.id.goods_count_text_view);

            viewHolder.goodsCountLinearLayout =
                    (LinearLayout) convertView.findViewById(R.id.goods_count_linear_layout);
            viewHolder.goodsLess = (ImageView) convertView.findViewById(R.id.goods_less_image_view);
            viewHolder.goodsCountEdit = (EditText) convertView.findViewById(R.id.goods_count_edit_text);
            viewHolder.goodsMore = (ImageView) convertView.findViewById(R.id.goods_more_image_view);

            viewHolder.changePriceBtn = (TextView) convertView.findViewById(R.id.change_price_btn);
            viewHolder.line = convertView.findViewById(R.id.line);

            convertView.setTag(viewHolder);
        }
        // Listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckBoxClickListener != null) {
                    mOnCheckBoxClickListener.onItemClick(v, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Without a listener the method returns false, so the long press is not consumed.
                boolean retValue = false;
                if (mOnCheckBoxClickListener != null) {
                    retValue = mOnCheckBoxClickListener.onItemLongClick(v, position);
                }
                return retValue;
            }
        });


        // Both branches set every affected view because a recycled row may still carry the other
        // state.
        if (mShowCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(listItemBackground[0]);
            viewHolder.line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            convertView.setBackgroundResource(listItemBackground[1]);
            viewHolder.line.setVisibility(View.GONE);
        }

        // Mode 2 is the edit mode: show the count controls instead of price and count
        if (mCurrentMode == 2) {
            viewHolder.goodsPrice.setVisibility(View.GONE);
            viewHolder.goodsCount.setVisibility(View.GONE);
            viewHolder.changePriceBtn.setVisibility(View.GONE);
            viewHolder.goodsCountLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.goodsPrice.setVisibility(View.VISIBLE);
            viewHolder.goodsCount.setVisibility(View.VISIBLE);
            // Outside mode 2 the price button shows with the check boxes only.
            viewHolder.changePriceBtn.setVisibility(mShowCheckBox ? View.VISIBLE : View.GONE);
            viewHolder.goodsCountLinearLayout.setVisibility(View.GONE);
        }

        // getItem returns null for a position out of range. The row then keeps the text, image and
        // listeners from its last bind.
        final FittingRoomDetail goodsDetail = getItem(position);
        if (goodsDetail != null) {
            viewHolder.checkBox.setChecked(goodsDetail.getStatus());

            String url = Util.getAvatarUrl(goodsDetail.getProductPicUrl(), mImageSize);
            mImageLoader.displayImage(url, viewHolder.imageView,
                    ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());

            viewHolder.goodsName.setText(goodsDetail.getProductName());
            viewHolder.goodsExtra.setText(getGoodsProperty(goodsDetail));
            viewHolder.goodsPrice.setText(Util.getMoneyStr(goodsDetail.getMarketPrice()));
            final CheckBox checkBox = viewHolder.checkBox;
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from the model, not from the check box. The model is
                    // written before onCheckChange runs, so getSelectedList already sees the
                    // change inside that callback.
                    boolean isChecked = !goodsDetail.getStatus() ? true : false;
                    goodsDetail.setStatus(isChecked);
                    checkBox.setChecked(isChecked);
                    if (mOnCheckBoxClickListener != null) {
                        mOnCheckBoxClickListener.onCheckChange(position, isChecked);
                    }
                }
            });
            // Values 1 and 2 each pick a fixed label; any other value clears the label.
            if (goodsDetail.getLimitDelivery() == 1) {
                viewHolder.goodsDelivery.setText("仅自提");
            } else if (goodsDetail.getLimitDelivery() == 2) {
                viewHolder.goodsDelivery.setText("仅快递");
            } else {
                viewHolder.goodsDelivery.setText("");
            }
            // Captures this row's holder so that onPostNewPrice receives the views bound to this
            // position.
            final ViewHolder holder = viewHolder;
            viewHolder.changePriceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCheckBoxClickListener.onPostNewPrice(holder, goodsDetail.getStockId(), position);
                }
            });

            final EditText editText = viewHolder.goodsCountEdit;

            // The minus button reads the edit text rather than the model, so a typed count is
            // used. Empty text or a count of 1 or less gives 1; otherwise the count drops by one:
            // "3" gives 2, "1" and "0" give 1. A digit string too large for an int makes
            // Integer.parseInt throw.
            viewHolder.goodsLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCheckBoxClickListener != null) {
                        String countText = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(countText)) {
                            mOnCheckBoxClickListener.onCountChange(position, 1);
                        } else {
                            int count = Integer.parseInt(countText);
                            if (count <= 1) {
                                mOnCheckBoxClickListener.onCountChange(position, 1);
                            } else {
                                mOnCheckBoxClickListener.onCountChange(position, count - 1);

                            }
                        }
                    }
                }
            });

            // The plus button treats empty text or 0 as a request for 1; otherwise it adds one, so
            // "5" gives 6. At Integer.MAX_VALUE the addition wraps to a negative number.
            viewHolder.goodsMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCheckBoxClickListener != null) {
                        String countText = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(countText)) {
                            mOnCheckBoxClickListener.onCountChange(position, 1);
                        } else {
                            int count = Integer.parseInt(countText);
                            if (count == 0) {
                                mOnCheckBoxClickListener.onCountChange(position, 1);
                            } else {
                                mOnCheckBoxClickListener.onCountChange(position, count + 1);
                            }
                        }
                    }
                }
            });


            // Only the ten digits are accepted, so the buttons' parse only sees digits or empty
            // text. A sign or separator never reaches it.
            viewHolder.goodsCountEdit.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                protected char[] getAcceptedChars() {
                    char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                    return numberChars;
                }
            });

            // Every bind overwrites the field with the model count. A typed value that has not
            // gone through a button reaches no callback and is lost when the row is redrawn.
            viewHolder.goodsCountEdit.setText(String.valueOf(goodsDetail.getShoppingCount()));
            // Tags the edit field with the current position, replacing the tag from the row's
            // earlier use.
            viewHolder.goodsCountEdit.setTag(position);
            viewHolder.goodsCount.setText("x" + goodsDetail.getShoppingCount());
        }
        return convertView;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so they switch layout at once.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
        // Mode 0 is shown the same way as mode 1
        if (mCurrentMode == 0) {
            mCurrentMode = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Builds up to two parts, "Norms2Name：size" followed by a line separator, then
     * "Norms1Name：color". Each part needs both its value and its label to be non-empty and not the
     * literal text "null". Example: size "M" labelled "Size" and colour "Red" labelled "Color"
     * give "Size：M", a new line, then "Color：Red". With only the size part, the text still ends
     * with the separator.
     */
    public String getGoodsProperty(FittingRoomDetail goodsDetail) {
        String goodsProperty = "";
        if (!TextUtils.isEmpty(goodsDetail.getSize()) && !goodsDetail.getSize().equals("null")) {
            if (!TextUtils.isEmpty(goodsDetail.getNorms2Name()) && !goodsDetail.getNorms2Name().equals("null")) {
                goodsProperty += goodsDetail.getNorms2Name() + "：" + goodsDetail.getSize()
                        + System.getProperty("line.separator");
            }
        }

        if (!TextUtils.isEmpty(goodsDetail.getColor()) && !goodsDetail.getColor().equals("null")) {
            if (!TextUtils.isEmpty(goodsDetail.getNorms1Name()) && !goodsDetail.getNorms1Name().equals("null")) {
                goodsProperty += goodsDetail.getNorms1Name() + "：" + goodsDetail.getColor();
            }
        }

        return goodsProperty;
    }

    /**
     * Caches the row's views from the first inflation. It is public so that an onPostNewPrice
     * handler can reach them.
     */
    public class ViewHolder {
        public LinearLayout goodsCountLinearLayout;

        public ImageView goodsLess;

        public EditText goodsCountEdit;

        public ImageView goodsMore;

        public CheckBox checkBox;

        public ImageView imageView;

        public TextView goodsName;

        public TextView goodsExtra;

        public TextView goodsDelivery;

        public TextView goodsPrice;

        public TextView goodsCount;

        public TextView changePriceBtn;

        public View line;
    }

}
