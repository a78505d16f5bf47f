/*
 * Builds a screen that creates a store target for one chosen week or month. It fetches the store's
 * sales managers and the store's target settings over HTTP, then passes each parsed response
 * through UIHandler to update the views. Type 1 settings become SubTargetItemView input rows in
 * the core container. Type 2 settings become toggleable data-board grid cells, whose codes are
 * collected in mDataBoardSet. On submit, createTarget checks every row and evenly divides any
 * total that has no per-manager split yet. It then posts all QuotaSaleGroup entries from
 * mQuotaSaleMap along with the time range, while onFragmentResult stores manual splits in that
 * same map under their setting code.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MateHttpAction;
import com.brivinex.eke.activity.http.TargetHttpAction;
import com.brivinex.eke.activity.model.dto.QuotaSaleGroup;
import com.brivinex.eke.activity.model.dto.QuotaSalesInfo;
import com.brivinex.eke.activity.model.vo.QuotaSettingBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.view.widget.SubTargetItemView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMainTargetFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {
    private static final String TAG = "AddMainTargetFragment";
    /**
     * Request code for the per-manager split screen; onFragmentResult matches it to take the
     * returned split.
     */
    private static final int SALES_TOTAL_DIVIDE = 1;

    /**
     * Message.what codes that UIHandler.handleMessage switches on.
     */
    private static final int MSG_GET_SALES_LIST_SUCCESS = 2;//获取客户经理列表
    private static final int MSG_GET_STORE_QUOTA_SETTING = 3;//获取门店指标配置

    private UIHandler mUIHandler;//子线程刷新UI
    private Dialog mDateDialog;//日期选择弹框
    private GridView mDataBoardGridView;//数据白板item列表
    private LinearLayout mCoreContainerLinearLayout;//核心指标容器
    private Button mAddSubTargetButton;//创建指标按钮
    private Button mFirstTargetTimeButton;//时间段选择按钮（本周/本月）
    private Button mSecondTargetTimeButton;//具体时间选择按钮

    private int mStoreId;//门店编号
    private long mBeginTime;//当前选择指标的开始时间
    private long mEndTIme;//当前选择指标的结束时间
    /**
     * Chooses which label list the second time button offers and which TimeUtil offset methods
     * turn the pick into a time range.
     */
    private boolean isWeekTarget = true;//当前时间段选择是周指标还是月指标

    private LayoutInflater mInflater;
    private ArrayList<Sales> mSalesList = new ArrayList<>();//客户经理集合
    /**
     * Keyed by setting code. A value comes either from the manual split screen (onFragmentResult)
     * or from divideByAverage; every value is sent as itemArray on create.
     */
    private HashMap<String, QuotaSaleGroup> mQuotaSaleMap = new HashMap<>();//分配下去的子指标集合
    /**
     * createTarget drops these codes from mQuotaSaleMap before validating, so they are re-averaged
     * from current totals; onFragmentResult removes a code so its manual split survives.
     */
    private Set<String> mAverageCodeSet = new HashSet<>();//codes whose group was averaged in createTarget
    private QuickAdapter<QuotaSettingBean> mDataBoardAdapter;//数据白板适配器
    private Set<String> mDataBoardSet = new HashSet<>();//加入数据白板的配置编号集合
    /**
     * The same list instance is handed to the data-board adapter, so updateDataBoardViews clears
     * and refills it in place rather than replacing it.
     */
    private List<QuotaSettingBean> mQuotaSettingList = new ArrayList<>();
    /**
     * Type 1 settings; updateDataBoardViews appends to it and inflates one input row for every
     * entry.
     */
    private List<QuotaSettingBean> mStaticQuotaSettingList = new ArrayList<>();

    /**
     * Week labels; a label's index is the week offset passed to TimeUtil when it is picked, and
     * the first two carry the (本周)/(下周) tags.
     */
    private ArrayList<String> mWeekTimeList = new ArrayList<>();
    /**
     * Three month labels: this month, next month and the one after, indexed by month offset.
     */
    private ArrayList<String> mMonthTimeList = new ArrayList<>(3);


    //子指标编辑框监听
    private SubTargetItemView.TargetClickListener mTargetClickListener = new SubTargetItemView.TargetClickListener() {

        @Override
        public void onEditChanged() {
            // Shows the one-time explanation that totals are split evenly unless divided by hand.
            showFirstInputDialog();
        }

        @Override
        public void onDivideClickListener(QuotaSettingBean storeQuotaSetting, SubTargetItemView itemView) {
            // The sales list arrives asynchronously, so it is empty until the
            // GET_SALES_LIST_OF_STORE response has been handled.
            if (mSalesList == null || mSalesList.isEmpty()) {
                ToastUtil.showToast(mContext, "客户经理列表为空");
                return;
            }

            if (storeQuotaSetting != null) {
                // The row's current total goes to the split screen as "data" so that screen can
                // start from it; it is left out when the field is empty.
                String salesTotalStr = itemView.getTotalString();
                //拆分指标给客户经理
                Intent intent = new Intent(getActivity(), DivideNumberTargetForSalesFragment.class);
                intent.putExtra("sales_list", mSalesList);
                intent.putExtra("sub_target_setting", storeQuotaSetting);
                if (!TextUtils.isEmpty(salesTotalStr)) {
                    intent.putExtra("data", salesTotalStr);
                }
                //获取以配置编号为key的已拆分指标
                String codeTag = storeQuotaSetting.getSettingCode();
                // An earlier split for this code, whether manual or averaged by a previous
                // createTarget, is passed so it can be edited instead of rebuilt.
                if (mQuotaSaleMap.containsKey(codeTag)) {
                    if (mQuotaSaleMap.get(codeTag) != null) {
                        intent.putExtra("sub_target_list", mQuotaSaleMap.get(codeTag));
                    }
                }
                // The result comes back through onFragmentResult with request code
                // SALES_TOTAL_DIVIDE.
                startFragmentForResult(intent, SALES_TOTAL_DIVIDE);
            }
        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_add_main_target;
    }

    @Override
    protected void initializeData() {
        // Read once here; requestSalesOfList sends it as storeId.
        mStoreId = mApp.getStoreId();
        // The handler has to exist before updateView fires the requests whose responses post to
        // it.
        mUIHandler = new UIHandler(this);
        // Must run before updateView, which reads mWeekTimeList.get(0); initTimeList always adds
        // at least the current week.
        initTimeList();
    }

    @Override
    protected void initializeView() {
        mDataBoardGridView = (GridView) findViewById(R.id.data_board_grid_view);
        mAddSubTargetButton = (Button) findViewById(R.id.add_sub_target_button);
        mFirstTargetTimeButton = (Button) findViewById(R.id.first_target_time_button);
        mSecondTargetTimeButton = (Button) findViewById(R.id.second_target_time_button);
        mCoreContainerLinearLayout = (LinearLayout) findViewById(R.id.core_container_linear_layout);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.add_target);
        // mSalesList stays empty until the response is handed to UIHandler.
        requestSalesOfList();

        mAddSubTargetButton.setOnClickListener(this);
        mFirstTargetTimeButton.setOnClickListener(this);
        mSecondTargetTimeButton.setOnClickListener(this);
        // The default choice is the current week, which matches the offset-0 range set just below.
        mSecondTargetTimeButton.setText(mWeekTimeList.get(0));

        mBeginTime = TimeUtil.getMondayOfWeekByOffsetMills(0);
        mEndTIme = TimeUtil.getSundayByOffsetWeekMills(0);

        //数据白板适配器
        mDataBoardAdapter = new QuickAdapter<QuotaSettingBean>(mContext, R.layout.add_target_data_board_item_view, mQuotaSettingList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, QuotaSettingBean item) {
                helper.setText(R.id.name_text_view, item.getSettingName());
                // A cell is shown activated exactly when its code is in mDataBoardSet.
                helper.getView().setActivated(mDataBoardSet.contains(item.getSettingCode()));
            }
        };
        mDataBoardGridView.setAdapter(mDataBoardAdapter);
        mDataBoardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds check so a click during a list refresh cannot index past the list.
                if (position >= 0 && position < mQuotaSettingList.size()) {
                    QuotaSettingBean storeQuotaSetting = mQuotaSettingList.get(position);
                    // Each click toggles membership; because it is a set, each code is sent at
                    // most once in whiteBoard.
                    if (mDataBoardSet.contains(storeQuotaSetting.getSettingCode())) {
                        mDataBoardSet.remove(storeQuotaSetting.getSettingCode());
                    } else {
                        mDataBoardSet.add(storeQuotaSetting.getSettingCode());
                    }
                    mDataBoardAdapter.notifyDataSetChanged();
                }
            }
        });

        // 请求指标配置
        getStoreQuotaSetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // Goes through the overridden finish(), which asks for confirmation first.
                finish();
                break;
            case R.id.first_target_time_button://时间段选择
                showTimeSelectDialog(true);
                break;
            case R.id.second_target_time_button://具体日期选择
                showTimeSelectDialog(false);
                break;
            case R.id.add_sub_target_button://创建指标
                createTarget();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
    }

    // 客户经理listView加载
    private void requestSalesOfList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("storeId", String.valueOf(mStoreId));
        // Asks for a single page starting at index 0 with a length of 128.
        params.put("index", "0");
        params.put("length", "128");
        addHttpRequest(params, MateHttpAction.GET_SALES_LIST_OF_STORE);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the message first; only messages it did not handle are examined
        // here, and the method returns true either way.
        boolean handled = super.onReceiveHttpResponseEvent(message);

        if (!handled) {
            if (MateHttpAction.GET_SALES_LIST_OF_STORE.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    final String result = (String) message.obj;
                    final JSONObject jsonResult = JSONObject.parseObject(result);
                    Message msg = mUIHandler.obtainMessage(MSG_GET_SALES_LIST_SUCCESS);
                    // If the body does not parse to an object, no message is sent and mSalesList
                    // stays empty.
                    if (jsonResult != null) {
                        if (jsonResult.containsKey("salesList")) {
                            List<Sales> salesList = JSONArray.parseArray(jsonResult.getString("salesList"), Sales.class);
                            long saleId = mApp.getSalesId();
                            if (salesList != null) {
                                //如果列表中存在客户经理，则找到客户经理并加上【（自己）】
                                for (Sales sale : salesList) {
                                    if (saleId == sale.getId()) {
                                        sale.setName(sale.getName() + " (自己)");
                                        break;
                                    }
                                }
                            }

                            // If salesList is missing, obj stays null and UIHandler adds nothing.
                            msg.obj = salesList;
                        }

                        if (jsonResult.containsKey("all")) {
                            boolean all = jsonResult.getBoolean("all"); //是否列出所有客户经理
                            msg.arg1 = all ? 1 : 0;
                        }
                        mUIHandler.sendMessage(msg);
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (TargetHttpAction.CREATE_STORE_QUOTA.equals(message.actionEnum)) {
                // Runs on both success and failure, so the button disabled in createTarget can be
                // used again after an error.
                dismissProgressDialog();
                mAddSubTargetButton.setEnabled(true);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(mContext, "创建成功.");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    // Calls super.finish() directly so that the confirmation dialog in the
                    // overridden finish() is skipped after a successful create.
                    super.finish();
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (TargetHttpAction.GET_STORE_QUOTA_SETTING.equals(message.actionEnum)) {
                dismissProgressDialog();
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    final String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    Message msg = mUIHandler.obtainMessage(MSG_GET_STORE_QUOTA_SETTING);
                    if (jsonResult != null && jsonResult.containsKey("storeQuotaSettingList")) {
                        List<QuotaSettingBean> listSetting = JSONArray.parseArray(jsonResult.getString("storeQuotaSettingList"), QuotaSettingBean.class);
                        List<QuotaSettingBean> staticSettingList = new ArrayList<>();
                        List<QuotaSettingBean> dataSettingList = new ArrayList<>();
                        if (listSetting != null) {
                            for (QuotaSettingBean quotaSetting : listSetting) {
                                // Type 1 goes to the input rows and type 2 to the data board;
                                // settings of any other type are dropped.
                                if (quotaSetting.getType() == 1)//静态子指标类型
                                {
                                    staticSettingList.add(quotaSetting);
                                } else if (quotaSetting.getType() == 2) {
                                    dataSettingList.add(quotaSetting);
                                }
                            }
                        }

                        msg.obj = dataSettingList;
                        // Both lists were built as ArrayList, so the cast holds; the static list
                        // travels in the Bundle under "data".
                        msg.getData().putParcelableArrayList("data", (ArrayList<? extends Parcelable>) staticSettingList);
                        // Nothing is posted when storeQuotaSettingList is absent, so no rows or
                        // board cells are built.
                        msg.sendToTarget();
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 释放resources
        if (mDateDialog != null) {
            mDateDialog.dismiss();
            mDateDialog = null;
        }
    }

    // 创建指标
    private void createTarget() {
        // Both times are set in updateView, so this fails only if TimeUtil returned a non-positive
        // value.
        if (mBeginTime > 0 && mEndTIme > 0) {
            String title = mSecondTargetTimeButton.getText().toString().trim();
            if (!TextUtils.isEmpty(title)) {
                // Removes the selection tags from quotaName; for example, "5月第2周 (本周)" becomes
                // "5月第2周 " because trim ran before the replace calls.
                title = title.replace("(本月)", "").replace("(下月)", "").replace("(本周)", "").replace("(下周)", "");
                // Averaged groups are rebuilt on each create so that they follow the current totals.
                mQuotaSaleMap.keySet().removeAll(mAverageCodeSet);
                mAverageCodeSet.clear();

                // Every child of the container is cast to SubTargetItemView, since
                // updateDataBoardViews only adds those.
                int size = mCoreContainerLinearLayout.getChildCount();
                for (int index = 0; index < size; index++) {
                    SubTargetItemView itemView = (SubTargetItemView) mCoreContainerLinearLayout.getChildAt(index);
                    String inputStr = itemView.getTotalString();
                    String codeTag = itemView.getCodeTag();
                    // Required rows must hold a positive value; the first failure shows a toast
                    // and stops the whole create.
                    if (itemView.getStoreQuotaSetting().getRequired() == 1)//必填，校验值
                    {
                        if (TextUtils.isEmpty(inputStr)) {
                            itemView.getTotalEditText().setError(itemView.getStoreQuotaSetting().getSettingName() + "不能为空");
                            ToastUtil.showToast(mContext, itemView.getStoreQuotaSetting().getSettingName() + "不能为空");
                            return;
                        } else {
                            double total = 0;
                            try {
                                // Input that cannot be parsed leaves total at 0 and is rejected
                                // below. Decimal text is accepted only for settings with a scale.
                                total = isDouble(itemView.getStoreQuotaSetting()) ? Double.parseDouble(inputStr) : Integer.parseInt(inputStr);
                            } catch (NumberFormatException e) {
                            }

                            // For example, "0", "abc", or "1.5" for a setting with scale 0 (where
                            // Integer.parseInt throws) all leave total at 0 and are rejected.
                            if (total <= 0) {
                                ToastUtil.showToast(mContext, itemView.getStoreQuotaSetting().getSettingName() + "需要设定有效值");
                                return;
                            }
                        }

                        // Averaged entries were removed above, so this is reached for every row
                        // that has no manual split, and the group is rebuilt from the current
                        // input.
                        if (mQuotaSaleMap.get(codeTag) == null) {
                            if (mSalesList.isEmpty()) {
                                ToastUtil.showToast(mContext, "客户经理列表为空");
                                return;
                            }
                            divideByAverage(inputStr, itemView.getStoreQuotaSetting());
                        }
                    } else {//非必填时，校验有值，但是值为0也不合法
                        if (TextUtils.isEmpty(inputStr)) {
                            continue;
                        }

                        // When a manual split exists for an optional row, its text is not
                        // re-checked here.
                        if (mQuotaSaleMap.get(codeTag) == null) {
                            double total = 0;
                            try {
                                total = isDouble(itemView.getStoreQuotaSetting()) ? Double.parseDouble(inputStr) : Integer.parseInt(inputStr);
                            } catch (NumberFormatException e) {
                            }

                            if (total <= 0) {
                                ToastUtil.showToast(mContext, itemView.getStoreQuotaSetting().getSettingName() + "需要设定有效值");
                                return;
                            }

                            if (mSalesList.isEmpty()) {
                                ToastUtil.showToast(mContext, "客户经理列表为空");
                                return;
                            }
                            divideByAverage(inputStr, itemView.getStoreQuotaSetting());

                        }
                    }
                }

                // Disabled until the CREATE_STORE_QUOTA response re-enables it, so the request
                // cannot be sent twice while it is pending.
                mAddSubTargetButton.setEnabled(false);
                showProgressDialog();
                Map<String, String> params = new HashMap<>();
                params.put("token", mApp.getToken());
                params.put("beginTime", String.valueOf(mBeginTime));
                params.put("endTime", String.valueOf(mEndTIme));
                params.put("quotaName", title);
                List<QuotaSaleGroup> list = new ArrayList<>();
                // Sends every group in the map, in HashMap iteration order.
                list.addAll(mQuotaSaleMap.values());
                params.put("itemArray", JSON.toJSONString(list));
                // The selected board codes are serialized as a JSON array of strings.
                params.put("whiteBoard", JSON.toJSONString(mDataBoardSet));
                addHttpRequest(params, TargetHttpAction.CREATE_STORE_QUOTA);
                // 日志中不输出token
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("token");
                Logger.v(TAG, "params: " + logParams.toString());
            }
        } else {
            ToastUtil.showToast(mContext, "请设置指标时间段");
        }
    }

    //获取门店设置
    private void getStoreQuotaSetting() {
        // Dismissed in the GET_STORE_QUOTA_SETTING branch of onReceiveHttpResponseEvent.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, TargetHttpAction.GET_STORE_QUOTA_SETTING);
    }


    // 时间段选择对话框
    @SuppressWarnings("ConstantConditions")
    private void showTimeSelectDialog(final boolean isFirst) {
        // A new dialog is built on every call, and mDateDialog always points to the latest one so
        // onStop can dismiss it.
        mDateDialog = new Dialog(mContext, R.style.pop_window_dialog);
        View view = View.inflate(mContext, R.layout.target_time_list_dialog, null);
        mDateDialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.time_list_view);
        final List<String> timeList = new ArrayList<>();
        // The first button offers only week or month; the second offers the week or month labels
        // for the current mode.
        if (isFirst) {
            timeList.add(mContext.getString(R.string.week_target));
            timeList.add(mContext.getString(R.string.month_target));
        } else {
            if (isWeekTarget) {
                timeList.addAll(mWeekTimeList);
            } else {
                timeList.addAll(mMonthTimeList);
            }
        }

        QuickAdapter<String> adapter = new QuickAdapter<String>(mContext, R.layout.target_time_item_view, timeList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, String item) {
                helper.setText(R.id.name_text_view, item);
                String title;
                if (isFirst) {
                    title = mFirstTargetTimeButton.getText().toString();
                } else {
                    title = mSecondTargetTimeButton.getText().toString();
                }

                // The check mark goes on the entry whose text equals the button's text, so button
                // labels must be set from these same strings.
                if (item.equals(title)) {
                    helper.setVisibility(R.id.select_image_view, View.VISIBLE);
                } else {
                    helper.setVisibility(R.id.select_image_view, View.GONE);
                }
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFirst) {
                    // Position 0 is the week entry and position 1 is the month entry.
                    boolean currIsWeek = (position == 0);
                    // Picking the current mode again just closes the dialog and keeps the detailed
                    // selection and its range.
                    if (isWeekTarget == currIsWeek) {
                        mDateDialog.dismiss();
                        return;
                    }

                    isWeekTarget = (position == 0);
                    mFirstTargetTimeButton.setText(isWeekTarget ? R.string.week_target : R.string.month_target);
                    String secondStr;
                    // Switching mode resets the detailed choice to offset 0 and its label so the
                    // button and the range stay in step.
                    if (isWeekTarget) {
                        mBeginTime = TimeUtil.getMondayOfWeekByOffsetMills(0);
                        mEndTIme = TimeUtil.getSundayByOffsetWeekMills(0);
                        secondStr = mWeekTimeList.get(0);
                    } else {
                        mBeginTime = TimeUtil.getFirstDayOfMonthByOffsetMills(0);
                        mEndTIme = TimeUtil.getLastDayOfMonthByOffsetMills(0);
                        secondStr = mMonthTimeList.get(0);
                    }
                    mSecondTargetTimeButton.setText(secondStr);
                } else {
                    // The list position is used as the offset; for example, position 1 in week
                    // mode gives next Monday through next Sunday, and position 2 in month mode
                    // gives the month after next.
                    mSecondTargetTimeButton.setText(timeList.get(position));
                    if (isWeekTarget) {
                        mBeginTime = TimeUtil.getMondayOfWeekByOffsetMills(position);
                        mEndTIme = TimeUtil.getSundayByOffsetWeekMills(position);
                        Logger.v(TAG, "第一天：" + TimeUtil.formatYMD(mBeginTime));
                        Logger.v(TAG, "最后一天：" + TimeUtil.formatYMD(mEndTIme));
                    } else {
                        mBeginTime = TimeUtil.getFirstDayOfMonthByOffsetMills(position);
                        mEndTIme = TimeUtil.getLastDayOfMonthByOffsetMills(position);
                        Logger.v(TAG, "第一天：" + TimeUtil.formatYMD(mBeginTime));
                        Logger.v(TAG, "最后一天：" + TimeUtil.formatYMD(mEndTIme));
                    }
                }
                mDateDialog.dismiss();
            }
        });
        listView.setAdapter(adapter);
        Window window = mDateDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 80% of the screen width.
        params.width = (int) (PhoneUtil.getScreenWith(mContext) * 0.8);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        mDateDialog.show();
    }

    private void showFirstInputDialog() {
        // The hint shows until the user confirms it once; the flag is stored under
        // "sub_target_input_hint".
        boolean isHint = SharedUtil.getBoolean(mContext, "sub_target_input_hint", false);
        if (!isHint) {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .content("系统会自动将您设置的指标平均分配给每个客户经理，您也可以点击手动拆分来给客户经理分配不同的指标")
                    .positiveText("知道了").cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // The dialog cannot be cancelled, so this button is the only way the
                            // flag is set.
                            SharedUtil.putBoolean(mContext, "sub_target_input_hint", true);
                            super.onPositive(dialog);
                        }
                    }).build();
            dialog.show();
        }
    }

    //处理拆分指标返回成功的位置
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SALES_TOTAL_DIVIDE: {
                    //拆分后的客户经理指标
                    QuotaSaleGroup quotaSaleGroup = data.getParcelableExtra("sub_target_list");
                    QuotaSettingBean storeQuotaSetting = data.getParcelableExtra("sub_target_setting");

                    String codeTag = storeQuotaSetting.getSettingCode();
                    String inputStr = data.getStringExtra("data");
                    // Replaces any averaged or earlier manual group for this code.
                    mQuotaSaleMap.put(codeTag, quotaSaleGroup);
                    // Once out of the averaged set, this manual split is kept by the next
                    // createTarget instead of being recomputed.
                    mAverageCodeSet.remove(codeTag);
                    int size = mCoreContainerLinearLayout.getChildCount();
                    for (int index = 0; index < size; index++) {
                        SubTargetItemView itemView = (SubTargetItemView) mCoreContainerLinearLayout.getChildAt(index);
                        // Writes the total returned by the split screen back into the matching
                        // row.
                        if (codeTag.equals(itemView.getCodeTag())) {
                            itemView.setTotalString(inputStr);
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    //将总额平均分配给每个客户经理，余数归自己
    private void divideByAverage(String totalStr, QuotaSettingBean storeQuotaSetting) {
        // With empty text or no setting nothing is stored, so the code gets no group.
        if (!TextUtils.isEmpty(totalStr) && storeQuotaSetting != null) {
            List<QuotaSalesInfo> salesTargetDataList = new ArrayList<>();
            // Both callers check that mSalesList is non-empty first, so the divisions below never
            // divide by zero.
            int salesSize = mSalesList.size();
            double averageMoney = 0;
            int averagePeople = 0;
            double myMoney = 0;
            int myPeople = 0;
            if(isDouble(storeQuotaSetting))
            {
                // Locale.US keeps '.' as the separator so Double.valueOf can parse the formatted
                // text back; "#.00" keeps two decimals.
                DecimalFormat decimalFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                double mTotalMoney = Double.valueOf(totalStr);
                mTotalMoney = Double.valueOf(decimalFormat.format(mTotalMoney));
                // A total such as 0.001 passes createTarget's check but formats to ".00", which is
                // 0 here, so no group is stored.
                if(mTotalMoney<=0){
                    ToastUtil.showToast(mContext,"");
                    return;
                }
                // The share is floored to cents; for example, 100.00 split among 3 gives 33.333…,
                // which becomes 33.33.
                averageMoney = mTotalMoney / salesSize;
                BigDecimal totalBd = new BigDecimal(averageMoney);
                averageMoney=totalBd.setScale(2, RoundingMode.FLOOR).doubleValue();
                // The current user's share is the total minus the other shares: 100 − 3×33.33 +
                // 33.33 = 33.34; formatting again removes floating-point noise.
                myMoney = mTotalMoney - salesSize*averageMoney + averageMoney;
                myMoney = Double.valueOf(decimalFormat.format(myMoney));
            }else{
                // Whole-number split: 10 among 3 gives 3 each, and the current user gets 10 − 2×3
                // = 4.
                int mTotalOfPeople = Integer.parseInt(totalStr);
                averagePeople = mTotalOfPeople / salesSize;
                myPeople = mTotalOfPeople - (salesSize - 1)*averagePeople;
            }

            for (Sales sale : mSalesList) {
                QuotaSalesInfo quotaSalesInfo = new QuotaSalesInfo();
                quotaSalesInfo.setSalesId(sale.getId());
                if(isDouble((storeQuotaSetting)))
                {
                    quotaSalesInfo.setObjective(averageMoney);
                }else{
                    quotaSalesInfo.setObjective(averagePeople);
                }
                // Only the entry whose id equals the logged-in sales id gets the remainder share;
                // if no entry matches, every entry keeps the plain share.
                if (mApp.getSalesId() == sale.getId()) {
                    if(isDouble(storeQuotaSetting))
                    {
                        quotaSalesInfo.setObjective(myMoney);
                    }else
                    {
                        quotaSalesInfo.setObjective(myPeople);
                    }
                }
                salesTargetDataList.add(quotaSalesInfo);
            }

            QuotaSaleGroup quotaSaleGroup = new QuotaSaleGroup();
            quotaSaleGroup.setSettingCode(storeQuotaSetting.getSettingCode());
            quotaSaleGroup.setItemName(storeQuotaSetting.getSettingName());
            quotaSaleGroup.setQuotaSales(salesTargetDataList);
            // Stored and marked as averaged, so the next createTarget rebuilds it from the totals
            // at that time.
            mQuotaSaleMap.put(storeQuotaSetting.getSettingCode(), quotaSaleGroup);
            mAverageCodeSet.add(storeQuotaSetting.getSettingCode());
        }
    }

    //该指标是否是小数形式
    private boolean isDouble(QuotaSettingBean storeQuotaSetting)
    {
        // A setting counts as decimal exactly when its scale is non-zero.
        if(storeQuotaSetting!=null&&storeQuotaSetting.getScale()!=0)
        {
            return true;
        }
        return false;
    }


    @Override
    public void finish() {
        // Every exit request, including the back image, asks for confirmation; only the positive
        // button closes the screen.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .content("确定退出么?")
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        AddMainTargetFragment.super.finish();
                    }
                })
                .build();
        dialog.show();
    }

    private void updateDataBoardViews(Message msg) {
        // 刷新数据白板列表并添加核心指标项
        List<QuotaSettingBean> listSetting = (List<QuotaSettingBean>) msg.obj;
        // Refilled in place because the grid adapter keeps this same list instance.
        mQuotaSettingList.clear();
        if (listSetting != null) {
            mQuotaSettingList.addAll(listSetting);
        }

        // The Bundle key "data" carries the type 1 settings that become input rows.
        if (msg.getData() != null && msg.getData().containsKey("data")) {
            List<QuotaSettingBean> staticListSetting = msg.getData().getParcelableArrayList("data");
            if (staticListSetting != null) {
                mStaticQuotaSettingList.addAll(staticListSetting);
            }
            for (QuotaSettingBean quotaSetting : mStaticQuotaSettingList) {
                // Inflated with attachToRoot false and then added, so the container's layout
                // params apply; each row gets the shared listener.
                SubTargetItemView subTargetItemView = (SubTargetItemView) mInflater.
                        inflate(R.layout.sub_target_item_view, mCoreContainerLinearLayout, false);
                subTargetItemView.setStoreQuotaSetting(quotaSetting);
                subTargetItemView.setTargetClickListener(mTargetClickListener);
                mCoreContainerLinearLayout.addView(subTargetItemView);
            }
        }
        // Redraws the grid from the refilled mQuotaSettingList.
        mDataBoardAdapter.notifyDataSetChanged();
    }


    // 当前到下个月中的每一周，以及本月起的三个月
    private void initTimeList() {
        // Lists the remaining weeks of the current month; for example, today in week 4 of a 5-week
        // month gives the labels for week 4 and week 5.
        mWeekTimeList.clear();
        Calendar calendar = TimeUtil.getTodayWeeksOfCalendar();
        int month = calendar.get(Calendar.MONTH) + 1;
        int todayOfWeek = calendar.get(Calendar.WEEK_OF_MONTH);
        // getActualMaximum gives how many weeks, full or partial, the current month spans.
        int weeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        for (int index = todayOfWeek; index <= weeks; ++index) {
            mWeekTimeList.add(String.valueOf(month) + "月第" + index + "周");
        }

        // 如果少于3项，需要补充下个月的周
        if (mWeekTimeList.size() < 3) {
            calendar.add(Calendar.MONTH, 1);
            month = calendar.get(Calendar.MONTH) + 1;
            weeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
            // Week 1 of next month is skipped when it is the same week as this month's last week.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // firstWeek is 1 when the 1st of next month does not fall on the first day of the
            // week; numbering then starts at "第2周".
            int firstWeek = (calendar.get(Calendar.WEEK_OF_MONTH) == 1
                    && calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek()) ? 1 : 0;
            for (int index = firstWeek; index < weeks && mWeekTimeList.size() < 3; ++index) {
                mWeekTimeList.add(String.valueOf(month) + "月第" + (index + 1) + "周");
            }
        }

        int size = mWeekTimeList.size();
        // Swaps each of the first two labels for a tagged copy, inserting it and then removing the
        // original; for example, "5月第4周" becomes "5月第4周 (本周)".
        for (int index = 0; index < size; ++index) {
            if (index == 0) {
                mWeekTimeList.add(index, mWeekTimeList.get(index) + " (本周)");
                mWeekTimeList.remove(index + 1);
            } else if (1 == index) {
                mWeekTimeList.add(index, mWeekTimeList.get(index) + " (下周)");
                mWeekTimeList.remove(index + 1);
            } else
                break;
        }

        mMonthTimeList.clear();
        // Starts again from today, because the week code above may have moved the calendar
        // forward.
        calendar = TimeUtil.getTodayWeeksOfCalendar();
        String firstStr = TimeUtil.formatYMCN(calendar.getTimeInMillis()) + " (本月)";
        mMonthTimeList.add(firstStr);
        calendar.add(Calendar.MONTH, 1);
        String secondStr = TimeUtil.formatYMCN(calendar.getTimeInMillis()) + " (下月)";
        mMonthTimeList.add(secondStr);
        calendar.add(Calendar.MONTH, 1);
        mMonthTimeList.add(TimeUtil.formatYMCN(calendar.getTimeInMillis()));
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class UIHandler extends Handler {
        private WeakReference<AddMainTargetFragment> weakReferenceFragment;

        public UIHandler(AddMainTargetFragment fragment) {
            weakReferenceFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AddMainTargetFragment fragment = weakReferenceFragment.get();
            if (fragment != null) {
                switch (message.what) {
                    case MSG_GET_SALES_LIST_SUCCESS://获取门店所属的客户经理回调
                        List<Sales> list = (List<Sales>) message.obj;
                        // Entries are appended to whatever mSalesList already holds.
                        if (list != null && list.size() > 0) {
                            fragment.mSalesList.addAll(list);
                        }
                        break;
                    case MSG_GET_STORE_QUOTA_SETTING:
                        // Rebuilds both the data board and the input rows from the settings
                        // response.
                        fragment.updateDataBoardViews(message);
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
