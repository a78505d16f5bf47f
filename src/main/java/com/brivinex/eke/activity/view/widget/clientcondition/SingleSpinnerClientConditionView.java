/*
 * Shows a single-choice client-filter condition as a spinner of Sales entries, plus a text view
 * that doubles as the loading and retry state. bindDateViews creates the sales list empty and
 * shares it by reference with the adapter. setSalesList later refills that same list, and
 * notifyDataSetChanged pushes it to the spinner and the summary. Picking an entry writes option
 * and optionKey into the cache item and notifies the click listener, while restoreSelectCondition
 * and updateTitileViews map a saved option back to a position and a label. After a failed load,
 * tapping the retry text calls loadMoreListener again.
 */
package com.brivinex.eke.activity.view.widget.clientcondition;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.Sales;

import java.util.ArrayList;
import java.util.List;

public class SingleSpinnerClientConditionView extends ClientConditionView{

    private Spinner mSelectSaleSpinner;
    /**
     * Created in bindDateViews and handed to the adapter. It is never replaced afterwards, only
     * cleared and refilled, so the adapter always sees the current entries.
     */
    private List<Sales> mSalesList;
    private SalesAdapter mSaleAdapter;
    /**
     * Hidden on inflate, shown with a failure hint by updateLoadFailViews, and hidden again by
     * setSalesList.
     */
    private TextView mEmptyTv;

    public SingleSpinnerClientConditionView(Context context) {
        super(context);
    }

    public SingleSpinnerClientConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSpinnerClientConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSelectSaleSpinner = findViewById(R.id.sale_spinner);
        mSelectSaleSpinner.setVisibility(VISIBLE);
        mEmptyTv = findViewById(R.id.empty_tv);
        mEmptyTv.setVisibility(GONE);
        mSelectSaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the list. An id of -1 stores the entry's name as the
                // option; any other id stores the id as text, and the key is always the name.
                // Example: id 7 named A gives option 7 and key A; id -1 named B gives option B and
                // key B.
                if (position >= 0 && mSalesList.size() > position) {
                    Sales sale = mSalesList.get(position);
                    mConditionContentTv.setText(sale.getName());
                    if(sale.getId() == -1){
                        mClientSiftConditionItemCacheVo.setOption(sale.getName());
                        mClientSiftConditionItemCacheVo.setOptionKey(sale.getName());
                    }else{
                        mClientSiftConditionItemCacheVo.setOption(String.valueOf(sale.getId()));
                        mClientSiftConditionItemCacheVo.setOptionKey(sale.getName());
                    }
                    if(mClientOnItemClickListener != null){
                        mClientOnItemClickListener.selectSaleItemListener(sale);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mEmptyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a listener is set. The text switches to loading and is disabled,
                // so further taps do nothing until updateLoadFailViews enables it again.
                if(mClientOnItemClickListener != null){
                    mEmptyTv.setText(com.chad.library.R.string.loading);
                    mEmptyTv.setEnabled(false);
                    mClientOnItemClickListener.loadMoreListener(0);
                }
            }
        });
    }

    @Override
    void bindDateViews() {
        if(null != mClientSiftConditionItemVo){
            Context context = getContext();
            String mDepartmentName = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(mDepartmentName);
            // A fresh empty list is shared with the adapter here, so the spinner shows nothing
            // until setSalesList fills it.
            mSalesList = new ArrayList<>();
            mSaleAdapter = new SalesAdapter(context, mSalesList);
            mSelectSaleSpinner.setAdapter(mSaleAdapter);
            if(mSalesList != null && !mSalesList.isEmpty() ){
                mSelectSaleSpinner.setSelection(0, true);
                Sales sale = mSalesList.get(0);
                if(sale.getId() == -1){
                    mClientSiftConditionItemCacheVo.setOption(sale.getName());
                }else{
                    mClientSiftConditionItemCacheVo.setOption(String.valueOf(sale.getId()));
                }
            }
            // A non-empty saved option is reapplied to the spinner and the title through
            // restoreSelectCondition.
            if(mClientSiftConditionItemCacheVo != null && !TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())){
                restoreSelectCondition();
            }
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter exists only after bindDateViews; before that, only the title text is
        // refreshed.
        if(null != mSaleAdapter){
            mSaleAdapter.notifyDataSetChanged();
        }
        updateTitileViews();
    }

    @Override
    public void restoreSelectCondition() {
        if(mSalesList != null && !mSalesList.isEmpty()){
            if(!TextUtils.isEmpty(mClientSiftConditionItemCacheVo.getOption())){
                String option = mClientSiftConditionItemCacheVo.getOption();
                // The option 全部 always maps to position 0. Any other option is compared with each
                // sale id as text, and an option that matches no id leaves the current selection
                // unchanged.
                if("全部".equals(option)){
                    mSelectSaleSpinner.setSelection(0, true);
                }else{
                    for(int index = 0, size = mSalesList.size(); index < size; index++){
                        Sales sale = mSalesList.get(index);
                        if(option.equals(String.valueOf(sale.getId()))){
                            mSelectSaleSpinner.setSelection(index, true);
                            break;
                        }
                    }
                }
            }
        }
        updateTitileViews();
    }

    private void updateTitileViews(){
        String title = mClientSiftConditionItemVo.getName() + ":";
        mConditionTitleTv.setText(title);
        String option = mClientSiftConditionItemCacheVo.getOption();
        // An empty option leaves the content text untouched, and so does a non-empty option that
        // matches no sale id.
        if(!TextUtils.isEmpty(option)){
            if("全部".equals(option)){
                mConditionContentTv.setText(option);
            }else{
                for(int index = 0, size = mSalesList.size(); index < size; index++){
                    Sales sale = mSalesList.get(index);
                    if(option.equals(String.valueOf(sale.getId()))){
                        mConditionContentTv.setText(sale.getName());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void resetConditions() {
        // Each later step overwrites the earlier ones. Option and key are cleared, then set to the
        // first configured option, and then the option alone is overwritten from the first sale
        // when the list has entries. Example: options [全部] and a first sale with id 12 end with
        // option 12 and key 全部.
        mClientSiftConditionItemCacheVo.setOption(null);
        mClientSiftConditionItemCacheVo.setOptionKey(null);
        List<String> options = mClientSiftConditionItemVo.getOptions();
        if(null != options && !options.isEmpty()){
            String optionName = options.get(0);
            mClientSiftConditionItemCacheVo.setOption(optionName);
            mClientSiftConditionItemCacheVo.setOptionKey(optionName);
            mConditionContentTv.setText(optionName);
        }
        if(mSalesList != null && !mSalesList.isEmpty() ){
            mSelectSaleSpinner.setSelection(0, true);
            Sales sale = mSalesList.get(0);
            if(sale.getId() == -1){
                mClientSiftConditionItemCacheVo.setOption(sale.getName());
            }else{
                mClientSiftConditionItemCacheVo.setOption(String.valueOf(sale.getId()));
            }
        }
        // For the isBind field, the cache item and the condition item both get the same fixed
        // name, and the title is redrawn from it.
        if("isBind".equals(mClientSiftConditionItemCacheVo.getField())){
            mClientSiftConditionItemCacheVo.setName("绑定客户经理");
            mClientSiftConditionItemVo.setName("绑定客户经理");
            String name = mClientSiftConditionItemVo.getName() + ":";
            mConditionTitleTv.setText(name);
        }
    }

    /**
     * Must follow bindDateViews, which creates mSalesList. The adapter is not notified here;
     * notifyDataSetChanged does that.
     */
    public void setSalesList(List<Sales> salesList){
        mSelectSaleSpinner.setVisibility(VISIBLE);
        mEmptyTv.setVisibility(GONE);
        mSalesList.clear();
        mSalesList.addAll(salesList);
    }

    /**
     * Swaps the spinner for the retry text and re-enables the text that its click handler
     * disabled.
     */
    public void updateLoadFailViews(){
        mEmptyTv.setText(R.string.filter_load_fail_hint);
        mSelectSaleSpinner.setVisibility(GONE);
        mEmptyTv.setVisibility(VISIBLE);
        mEmptyTv.setEnabled(true);
    }

    private static class SalesAdapter extends BaseAdapter {
        private LayoutInflater mInflater ;
        private List<Sales> mSalesList;

        public SalesAdapter(Context context, List<Sales> salesList){
            // Holds the caller's list by reference, so changes made through setSalesList appear
            // once notifyDataSetChanged runs.
            mSalesList = salesList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mSalesList == null ? 0 : mSalesList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSalesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view without a holder tag is treated as new and inflated again; otherwise
            // its holder is reused so findViewById is not repeated.
            if(convertView  == null || convertView.getTag() == null){
                convertView = mInflater.inflate(R.layout.client_select_sale_spinner_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Sales sales = mSalesList.get(position);
            viewHolder.nameTv.setText(sales.getName());
            return convertView;
        }

        private static class ViewHolder{
            private TextView nameTv;

            public ViewHolder(View convertView) {
                nameTv = convertView.findViewById(R.id.sale_name_tv);
            }
        }
    }
}
