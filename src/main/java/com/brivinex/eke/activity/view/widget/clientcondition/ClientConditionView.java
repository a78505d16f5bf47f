/*
 * Base LinearLayout for one client filter condition: it holds the condition definition (name,
 * field, options, multi flag, input type), a cache object carrying the user's current selection,
 * and a listener for paging and selection callbacks. The static factory picks and inflates a
 * concrete subclass layout from the definition's multi flag and field. Setting the definition
 * triggers the bindDateViews hook; bindDateViews, notifyDataSetChanged, restoreSelectCondition and
 * resetConditions are empty here, and subclasses fill them in. The multi-choice subclasses read
 * the cache's option set while binding, so the cache object must be set before the definition.
 */
package com.brivinex.eke.activity.view.widget.clientcondition;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemVo;
import com.brivinex.eke.activity.model.vo.Sales;

import java.util.Set;

/**
 * 筛选项基类
 */
public class ClientConditionView extends LinearLayout {

    /**
     * Looked up in onFinishInflate, so both are null until inflation finishes; subclasses put
     * "Name:" in the title and a selection summary in the content view.
     */
    protected TextView mConditionTitleTv, mConditionContentTv;
    protected ClientSiftConditionItemVo mClientSiftConditionItemVo;
    protected ClientSiftConditionItemCacheVo mClientSiftConditionItemCacheVo;
    protected ClientOnItemClickListener mClientOnItemClickListener;

    /**
     * Fetched lazily by either soft-input method on first use and reused afterwards.
     */
    public InputMethodManager mInputMethodManager = null;

    public ClientConditionView(Context context) {
        super(context);
    }

    public ClientConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClientConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClientSiftConditionItemCacheVo(ClientSiftConditionItemCacheVo mClientSiftConditionItemCacheVo) {
        this.mClientSiftConditionItemCacheVo = mClientSiftConditionItemCacheVo;
    }

    public ClientSiftConditionItemCacheVo getClientSiftConditionItemCacheVo() {
        return mClientSiftConditionItemCacheVo;
    }

    public ClientSiftConditionItemVo getClientSiftConditionItemVo() {
        return mClientSiftConditionItemVo;
    }

    /**
     * Binding happens on every call, so calling this again rebinds the view against the new
     * definition.
     */
    public void setClientSiftConditionItemVo(ClientSiftConditionItemVo mClientSiftConditionItemVo) {
        this.mClientSiftConditionItemVo = mClientSiftConditionItemVo;
        bindDateViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every condition layout must contain both ids; otherwise the fields stay null and the
        // subclasses' binding fails.
        mConditionTitleTv = (TextView) findViewById(R.id.condition_title);
        mConditionContentTv = (TextView) findViewById(R.id.condition_content_tv);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void showSoftInput(EditText et) {
        Context context = getContext();

        // Focus is requested first so the input method attaches to this EditText before it is
        // asked to show.
        et.requestFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // SHOW_FORCED keeps the keyboard up until hidden explicitly; any exception is printed and
        // swallowed.
        try {
            mInputMethodManager.showSoftInput(et,
                    InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void hidenSoftInput(View editText) {
        Context context = getContext();

        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // A null view only skips the hide call; the manager is still fetched.
        if (editText != null) {
            mInputMethodManager.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }
    }

    void bindDateViews() {
    }

    public void notifyDataSetChanged() {
    }

    public void restoreSelectCondition() {
    }

    public void resetConditions() {
    }

    /**
     * Maps the definition's input type string to a numeric code, e.g. "date" gives 2. A null or
     * unrecognised type gives -1. The definition must already be set.
     */
    public int getCustomOptionType() {
        // 0-整型，1-文字，2-日期，3-月或日
        int customOptionType = -1;
        if (mClientSiftConditionItemVo.getInputType() != null) {
            switch (mClientSiftConditionItemVo.getInputType()) {
                case "int":
                    customOptionType = 0;
                    break;
                case "text":
                    customOptionType = 1;
                    break;
                case "date":
                    customOptionType = 2;
                    break;
                case "month_day":
                    customOptionType = 3;
                    break;
            }
        }
        return customOptionType;
    }

    /**
     * Joins the cached selected values with "_", e.g. {a, b} gives "a_b", and removes the trailing
     * separator. A null or empty set gives "". Order follows the set's iteration order.
     */
    public String formatMultiOption() {
        //输出格式为 value1_value2
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        StringBuilder titleStr = new StringBuilder();
        if (moreOptionsSet != null && !moreOptionsSet.isEmpty()) {
            for (String str : moreOptionsSet) {
                titleStr.append(str).append("_");
            }
            if (titleStr.length() > 0) {
                titleStr.deleteCharAt(titleStr.length() - 1);
            }
        }
        return titleStr.toString();
    }

    /**
     * Same join with a full-width comma, e.g. {a, b} gives "a，b"; the multi-choice subclasses show
     * this as their summary text.
     */
    public String formatMultiOptionTitle() {
        //输出格式为 value1，value2，value3
        Set<String> moreOptionsSet = mClientSiftConditionItemCacheVo.getMoreOptionsSet();
        StringBuilder titleStr = new StringBuilder();
        if (moreOptionsSet != null && !moreOptionsSet.isEmpty()) {
            for (String str : moreOptionsSet) {
                titleStr.append(str).append("，");
            }
            if (titleStr.length() > 0) {
                titleStr.deleteCharAt(titleStr.length() - 1);
            }
        }
        return titleStr.toString();
    }

    public void setClientOnItemClickListener(ClientOnItemClickListener clientOnItemClickListener) {
        this.mClientOnItemClickListener = clientOnItemClickListener;
    }

    public interface ClientOnItemClickListener {
        void selectSaleItemListener(Sales item);

        void isBindItemUpdateListener(boolean isBind);

        void isAllStoreClientListener(boolean isAll);

        /**
         * Called with the number of options already loaded, which serves as the next page's
         * offset.
         */
        void loadMoreListener(int offset);
    }

    /**
     * Returns null when the definition or the parent is null. multi 0 chooses the spinner layout
     * for field "salesId" and the single layout for other fields. Any other multi value chooses
     * the random layout for "tags", the tags layout for "recommendTags", and the grid layout
     * otherwise. For example, multi 1 with field "tags" inflates
     * client_random_more_condition_views. Each layout's root must be the class it is cast to, and
     * attachToRoot is false, so the caller adds the view itself.
     */
    public static ClientConditionView createConditionView(Context context, ViewGroup parentView, ClientSiftConditionItemVo clientSiftConditionItemVo) {
        ClientConditionView view = null;
        if (clientSiftConditionItemVo == null || parentView == null) {
            return view;
        }
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (clientSiftConditionItemVo.getMulti() == 0) {
            if ("salesId".equals(clientSiftConditionItemVo.getField())) {
                view = (SingleSpinnerClientConditionView) mInflater.inflate(
                        R.layout.client_single_spinner_condition_views, parentView, false);
            } else {
                view = (SingleClientConditionView) mInflater.inflate(
                        R.layout.client_single_condition_views, parentView, false);
            }
        } else {
            if ("tags".equals(clientSiftConditionItemVo.getField())) {
                view = (RandomMoreChoiceClientConditionView) mInflater.inflate(
                        R.layout.client_random_more_condition_views, parentView, false);
            } else if ("recommendTags".equals(clientSiftConditionItemVo.getField())) {
                view = (RandomMoreChoiceClientTagsConditionView) mInflater.inflate(
                        R.layout.client_random_more_tags_condition_views, parentView, false);
            } else {
                view = (MoreChoiceClientConditionView) mInflater.inflate(
                        R.layout.client_more_condition_views, parentView, false);
            }

        }
        return view;
    }
}
