/*
 * Loads three order lists for the current user through the presenter, shows them as three tabs
 * with counts, and lets the user sort or filter the tab that is open. loadNetworkInfo sends one
 * request per task type. Each reply arrives in initPaperList, which stores a full list and a
 * displayed list for that tab, and requestCount hides the progress once three replies or errors
 * have come in. Tab clicks set currentPage, and every sort or filter replaces only that page's
 * displayed list before initTabLayout rebuilds all three fragments. The filter popup gets its
 * areas from initAreaList and keeps its choices in filterBean and the two selection arrays.
 */
package com.fennefen.manager.ui.activity.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.common.Constants;
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.model.AreaBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.FilterConditionBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.ui.adapter.AreaAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.dialog.BaseNiceDialog;
import com.fennefen.manager.wigdet.dialog.DialogViewHolder;
import com.fennefen.manager.wigdet.dialog.NiceDialog;
import com.fennefen.manager.wigdet.dialog.ViewConvertListener;
import com.fennefen.manager.wigdet.tablayout.TabEntity;
import com.fennefen.manager.wigdet.tablayout.TabInterface;
import com.fennefen.manager.wigdet.tablayout.TabLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Page indexes 0, 1 and 2 map to the lists from task types 1, 2 and 3. The same index is used for
 * evaluateSubTitle, the fragments and the sort switches.
 */
public class OrderSumActivity extends BaseActivity implements OrderSumActivityConstract.View, View.OnClickListener {
    @Inject
    OrderSumActivityPresenter mPresenter;
    /**
     * Count text for each tab, by page index. initPaperList fills it from the server's listCount,
     * and filterOrderList replaces one slot with the filtered size.
     */
    String[] evaluateSubTitle = new String[3];
    /**
     * Full list per tab, kept unfiltered so each filter starts from every order of that tab. The
     * sorts reorder these lists in place.
     */
    private LinkedList<OrderItemBean> pendingList = new LinkedList<>();//未完成订单
    private LinkedList<OrderItemBean> finishList = new LinkedList<>();//已完成订单
    private LinkedList<OrderItemBean> allPendingList = new LinkedList<>();//待接订单

    /**
     * Lists actually handed to the tab fragments. After a load they are the same objects as the
     * full lists, and a sort or filter replaces the one for currentPage.
     */
    private LinkedList<OrderItemBean> pendingFliterList = new LinkedList<>();//未完成列表筛选
    private LinkedList<OrderItemBean> finishFliterList = new LinkedList<>();//已完成列表筛选
    private LinkedList<OrderItemBean> allPendingFliterList = new LinkedList<>();//待接列表筛选

    /**
     * Index of the selected tab, updated only by tab clicks. Sort and filter act on this page, and
     * initTabLayout reselects it after rebuilding.
     */
    private int currentPage = 0;
    private List<AreaBean> dataAreaList;
    /**
     * Number of replies, data or error, since the last loadNetworkInfo. The progress indicator
     * closes when it reaches three.
     */
    private int requestCount = 0;
    private int REQUEST_CREATE_ORDER = 0x110;
    private boolean menuIsShow = false;
    private TagFlowLayout areaFlowLayout;
    /**
     * Last selected quarter tag positions, set by the quarter tag select listener.
     */
    private Set<Integer> areaSelectList;
    private Set<Integer> typeSelectedList;
    private FilterConditionBean filterBean;
    /**
     * Order type labels picked in the popup. Null or empty means no type restriction when the
     * filter is confirmed.
     */
    private String[] mTypeValsSelected;
    /**
     * Quarter numbers picked in the popup, built from tag positions against the quarter array of
     * the chosen district and street.
     */
    private String[] mAreaSelected;
    private String[] mOrderTypeVals = new String[]{
            "点火", "维修", "投诉", "抢险", "报装", "换表", "改装", "服务", "增值业务", "部门协调"
    };
    /**
     * Used only in the toast and log text. The tag layouts are given their own limit of 10.
     */
    private int maxSelected = 10;
    /**
     * Initial values for the date and time pickers. This class only reads it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Marks a street choice in showAreaDialog. initAreaList opens its dialog with 0x00, which is
     * treated as a district choice.
     */
    private int streetDialogType = 0x01;
    private PopupWindow popMenu;
    private int menuIndex;
    private TextView districtTv;
    private TextView streetTv;
    /**
     * Shared pattern for appointment times, filter bounds and sort keys. The picker dialogs write
     * text in this same pattern, so filterList can parse what the user picked.
     */
    SimpleDateFormat compareSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sum);

        // Injection must come before setupView and loadData, since loadData calls mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        mTabLayout = findViewById(R.id.tablayout);
        mTabLayout.addOnItemClickListener(new TabInterface.OnItemClickListener() {
            @Override
            public void OnItemClickListener(View v, int position) {
                // Only records the page. Nothing is re-sorted or re-filtered on a tab change.
                currentPage = position;
            }
        });
        menuFrame = findViewById(R.id.menu_frame);
        timeMenuTv = findViewById(R.id.time_menu_tv);
        typeMenuTv = findViewById(R.id.type_menu_tv);
        areaMenuTv = findViewById(R.id.area_menu_tv);
        filterMenuTv = findViewById(R.id.filter_menu_tv);
        findViewById(R.id.create_order_image).setOnClickListener(this);
        findViewById(R.id.left_back_image).setOnClickListener(this);
        findViewById(R.id.search_image).setOnClickListener(this);
        findViewById(R.id.filter_image).setOnClickListener(this);
        findViewById(R.id.time_menu_linear).setOnClickListener(this);
        findViewById(R.id.type_menu_linear).setOnClickListener(this);
        findViewById(R.id.are_menu_linear).setOnClickListener(this);
        findViewById(R.id.filter_menu_linear).setOnClickListener(this);
        // Starts with the sort and filter bar hidden. The filter icon toggles it.
        initPopMenu();
    }

    @Override
    protected void loadData() {
        loadNetworkInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads all three lists whenever the activity comes back to the front, for example after
        // the search or create-order screens close.
        loadNetworkInfo();
    }

    private void loadNetworkInfo() {
        // Reset before the three requests so the progress dismissal counts only replies to this
        // round.
        requestCount = 0;
        showProgress();
        getPaperInfoByType("1");
        getPaperInfoByType("2");
        getPaperInfoByType("3");
    }

    /**
     * Builds the query for one tab and passes the tab's own taskType to the presenter. The
     * presenter hands it back to initPaperList or showError, so the reply lands in the right list.
     */
    private void getPaperInfoByType(String taskType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", Prefs.with(this).get("realName"));
        map.put("compCode", Prefs.with(this).get("orgCode"));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Type 1 asks for appointments ending tomorrow, formatted yyyy-MM-dd. Calendar.add adds
        // one day to today and rolls over month and year ends.
        if ("1".equals(taskType)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 1);
            String queryDate = sdf.format(calendar.getTime());
            map.put("appointDateEnd", queryDate);
            map.put("appointDateBegin", "");
            map.put("taskType", taskType);
        } else if ("2".equals(taskType)) {
            map.put("appointDateEnd", "");
            map.put("appointDateBegin", "");
            map.put("taskType", "1");
        } else if ("3".equals(taskType)) {
            String queryDate = sdf.format(new Date());
            map.put("appointDateEnd", "");
            map.put("appointDateBegin", queryDate);
            map.put("taskType", taskType);
        }
        // Area and type parameters are always sent empty. Narrowing by them is done locally by
        // filterList.
        map.put("paperTypeName", "");
        map.put("districtNo", "");
        map.put("streetNo", "");
        map.put("quarterNo", "");
        map.put("envir", "1");
        mPresenter.getPaperListByUserNameAndType(map, taskType);
    }


    /**
     * Filters only the full list of currentPage, so the other tabs keep their current display,
     * then rebuilds the tabs to show the new count. filterList always returns a list, so the null
     * branches only guard the count text.
     */
    private void filterOrderList(FilterConditionBean filterBean) {
        if (currentPage == 0) {
            pendingFliterList = filterList(pendingList, filterBean);
            evaluateSubTitle[0] = pendingFliterList == null ? "0" : "" + pendingFliterList.size();
        } else if (1 == currentPage) {
            allPendingFliterList = filterList(allPendingList, filterBean);
            evaluateSubTitle[1] = allPendingFliterList == null ? "0" : "" + allPendingFliterList.size();
        } else {
            finishFliterList = filterList(finishList, filterBean);
            evaluateSubTitle[2] = finishFliterList == null ? "0" : "" + finishFliterList.size();
        }
        initTabLayout();
    }

    /**
     * Keeps each order that passes every set condition: street, district (compared with the
     * customer village), quarter list, type list and appointment window. An empty string or empty
     * list means no restriction for that condition.
     */
    private LinkedList<OrderItemBean> filterList(LinkedList<OrderItemBean> list, FilterConditionBean filterBean) {
        List<String> orderType = filterBean.getOrderType();
        List<String> quarterList = filterBean.getQuarterNos();
        String appointDateEnd = filterBean.getAppointDateEnd();
        String appointDateBegin = filterBean.getAppointDateBegin();
        String districtNo = filterBean.getDistrictNo();
        String streetNo = filterBean.getStreetNo();

        ParsePosition pos1 = new ParsePosition(0);
        ParsePosition pos2 = new ParsePosition(0);
        // parse with a ParsePosition returns null instead of throwing, so an empty or malformed
        // bound yields null here.
        Date d1 = compareSdf.parse(appointDateBegin, pos1);
        Date d2 = compareSdf.parse(appointDateEnd, pos2);

        // A missing begin becomes the epoch start. A missing end is handled below by skipping the
        // upper check. When parsing fails, pos1 keeps index 0, so parsing again with it still
        // starts at the first character.
        if (d1 == null) {
            d1 = compareSdf.parse("1970-01-01 00:00", pos1);
        }

        LinkedList<OrderItemBean> tempList = new LinkedList<>();
        for (OrderItemBean bean : list) {
            if (!TextUtils.isEmpty(streetNo)) {
                // While a street is set, each order must have a non-null street for this equals
                // call.
                if (!bean.getCustStreet().equals(streetNo)) {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(districtNo)) {
                if (!bean.getCustVillage().equals(districtNo)) {
                    continue;
                }
            }

            if (quarterList != null && quarterList.size() != 0) {
                if (!quarterList.contains(bean.getCustArea())) {
                    continue;
                }
            }
            if (orderType != null && orderType.size() != 0) {
                // Matches on the first two characters of the paper type name, so that name must
                // have at least two characters whenever a type filter is set.
                if (!orderType.contains(bean.getPaperTypeName().substring(0, 2))) {
                    continue;
                }
            }

            String appointmentTime = bean.getRecieveAppointmentTime();
            ParsePosition pos = new ParsePosition(0);
            Date nd = compareSdf.parse(appointmentTime, pos);
            // An order without a parseable time counts as 23:59 on the epoch day. It passes when
            // no begin is set, because that is after the default 00:00 bound, and fails any later
            // begin.
            if (nd == null) {
                nd = compareSdf.parse("1970-01-01 23:59", pos);
            }
            // Both bounds are exclusive. With begin set to 08:00 on some day, an order at exactly
            // 08:00 that day fails after() and is dropped; the end bound behaves the same way.
            if (d2 == null) {
                if (nd.after(d1)) {
                    tempList.add(bean);
                }
            } else {
                if (nd.after(d1) && nd.before(d2)) {
                    tempList.add(bean);
                }
            }
        }
        return tempList;
    }


    @Override
    public void onClick(View view) {
        // The time, type and area entries sort the open tab at once, and only the filter entry
        // opens the popup. Each highlights its own label in green; the popup's dismiss listener
        // greys all four labels again.
        int i = view.getId();
        if (i == R.id.left_back_image) {
            finish();

        } else if (i == R.id.search_image) {
            startActivity(new Intent(this, OrderSearchActivity.class));

        } else if (i == R.id.create_order_image) {
            Intent intent = new Intent(this, CreateOrderActivity.class);
            // The lists are reloaded by onRestart when this activity returns to the front.
            startActivityForResult(intent, REQUEST_CREATE_ORDER);

        } else if (i == R.id.filter_image) {
            showFilterView();

        } else if (i == R.id.time_menu_linear) {
            timeMenuTv.setTextColor(Color.parseColor("#39ac69"));
            typeMenuTv.setTextColor(Color.parseColor("#5a5959"));
            areaMenuTv.setTextColor(Color.parseColor("#5a5959"));
            menuIndex = 0;
            showMenuPop(menuIndex);

        } else if (i == R.id.type_menu_linear) {
            typeMenuTv.setTextColor(Color.parseColor("#39ac69"));
            timeMenuTv.setTextColor(Color.parseColor("#5a5959"));
            areaMenuTv.setTextColor(Color.parseColor("#5a5959"));
            menuIndex = 1;
            showMenuPop(menuIndex);

        } else if (i == R.id.are_menu_linear) {
            areaMenuTv.setTextColor(Color.parseColor("#39ac69"));
            typeMenuTv.setTextColor(Color.parseColor("#5a5959"));
            timeMenuTv.setTextColor(Color.parseColor("#5a5959"));
            menuIndex = 2;
            showMenuPop(menuIndex);

        } else if (i == R.id.filter_menu_linear) {
            filterMenuTv.setTextColor(Color.parseColor("#39ac69"));
            areaMenuTv.setTextColor(Color.parseColor("#5a5959"));
            typeMenuTv.setTextColor(Color.parseColor("#5a5959"));
            timeMenuTv.setTextColor(Color.parseColor("#5a5959"));
            menuIndex = 3;
            showMenuPop(menuIndex);

        }
    }

    /**
     * Indexes 0 to 2 sort the open tab. Any other index builds a new popup each time and restores
     * its fields from filterBean when a filter was confirmed earlier.
     */
    private void showMenuPop(int index) {
        if (index == 0) {
            sortDate(currentPage);
        } else if (index == 1) {
            sortType(currentPage);
        } else if (index == 2) {
            sortArea(currentPage);
        } else {
            final View contentView = View.inflate(this, R.layout.filter_multi_condition, null);
            final TextView startTime = contentView.findViewById(R.id.order_start_time);
            final TextView abortTime = contentView.findViewById(R.id.order_abort_time);
            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerDialog(OrderSumActivity.this, startTime, calendar);
                }
            });
            abortTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerDialog(OrderSumActivity.this, abortTime, calendar);
                }
            });

            final TagFlowLayout flowLayout = contentView.findViewById(R.id.flowlayout);

            // The type tags restore their selection from filterBean before the district and street
            // views are looked up.
            initFlowLayout(flowLayout);
            districtTv = contentView.findViewById(R.id.filter_district);
            streetTv = contentView.findViewById(R.id.filter_street);
            areaFlowLayout = contentView.findViewById(R.id.filter_area_flowlayout);

            districtTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    // The reply comes back in initAreaList, which caches dataAreaList and opens
                    // the district dialog. The street and quarter lists are derived from that
                    // cache.
                    mPresenter.getAreaByComp(Prefs.with(OrderSumActivity.this).get("orgCode"));
                }
            });
            streetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Street choices come from the cached area list, each listed once and limited
                    // to the district now shown. This relies on dataAreaList having been filled by
                    // initAreaList.
                    String districtName = districtTv.getText().toString();
                    if (TextUtils.isEmpty(districtName)) {
                        ToastUtil.getInstance().showToast("请选择行政区。");
                    } else {
                        ArrayList<String> streetList = new ArrayList<>();
                        for (AreaBean bean : dataAreaList) {
                            String streetNo = bean.getStreetNo();
                            if (districtName.equals(bean.getDistrictNo()) && !streetList.contains(streetNo)) {
                                streetList.add(streetNo);
                            }
                        }
                        showAreaDialog(streetList, streetDialogType);
                    }
                }
            });

            contentView.findViewById(R.id.reset_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears only the popup's views and selections and drops filterBean. The tab
                    // lists stay as they are until a new filter is confirmed.
                    startTime.setText("");
                    abortTime.setText("");
                    districtTv.setText("");
                    streetTv.setText("");
                    mTypeValsSelected = null;
                    // Called with no positions, this empties the selection before the tags redraw.
                    flowLayout.getAdapter().setSelectedList();
                    flowLayout.getAdapter().notifyDataChanged();
                    // The quarter tags only have an adapter once a district and street have been
                    // chosen, hence the check.
                    if (areaFlowLayout.getAdapter() != null) {
                        mAreaSelected = null;
                        areaFlowLayout.getAdapter().setSelectedList();
                        areaFlowLayout.getAdapter().notifyDataChanged();
                    }
                    filterBean = null;
                }
            });

            contentView.findViewById(R.id.sure_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An existing bean is reused. The type and quarter lists are always
                    // overwritten, so an empty selection clears them.
                    if (filterBean == null) {
                        filterBean = new FilterConditionBean();
                    }
                    filterBean.setDistrictNo(districtTv.getText().toString().trim());
                    filterBean.setStreetNo(streetTv.getText().toString().trim());
                    filterBean.setAppointDateBegin(startTime.getText().toString().trim());
                    filterBean.setAppointDateEnd(abortTime.getText().toString().trim());
                    // Arrays.asList wraps the current array. Later picks allocate new arrays, so
                    // they do not change the confirmed bean.
                    if (mTypeValsSelected != null && mTypeValsSelected.length > 0) {
                        filterBean.setOrderType(Arrays.asList(mTypeValsSelected));
                    } else {
                        filterBean.setOrderType(null);
                    }

                    if (mAreaSelected != null && mAreaSelected.length > 0) {
                        filterBean.setQuarterNos(Arrays.asList(mAreaSelected));
                    } else {
                        filterBean.setQuarterNos(null);
                    }
                    filterOrderList(filterBean);
                    popMenu.dismiss();
                }
            });

            // Restores the confirmed values. initStreetFlowLayout returns early unless both
            // district and street are set.
            if (filterBean != null) {
                startTime.setText(filterBean.getAppointDateBegin());
                abortTime.setText(filterBean.getAppointDateEnd());
                districtTv.setText(filterBean.getDistrictNo());
                streetTv.setText(filterBean.getStreetNo());
                initStreetFlowLayout();
            }

            // Full-size popup with an opaque grey background. It is focusable and
            // outside-touchable, so a tap outside it or the back key closes it.
            popMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            popMenu.setOutsideTouchable(true);
            popMenu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e1e1e1")));
            popMenu.setFocusable(true);
            popMenu.setAnimationStyle(R.style.default_animation);
            popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    timeMenuTv.setTextColor(Color.parseColor("#5a5959"));
                    typeMenuTv.setTextColor(Color.parseColor("#5a5959"));
                    areaMenuTv.setTextColor(Color.parseColor("#5a5959"));
                    filterMenuTv.setTextColor(Color.parseColor("#5a5959"));
                }
            });
            // Below Android N the popup drops 2 px under the bar at full size. From N on, its
            // height is set to the screen height minus the bar's bottom edge, for example 1920 −
            // 400 = 1520 px, and it drops 10 px below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popMenu.showAsDropDown(menuFrame, 0, 2);
            } else {
                Rect visibleFrame = new Rect();
                menuFrame.getGlobalVisibleRect(visibleFrame);
                int height = menuFrame.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                popMenu.setHeight(height);
                popMenu.showAsDropDown(menuFrame, 0, 10);
            }
        }
    }

    /**
     * Each sort starts from the full list of the open tab, reorders it in place and replaces that
     * tab's displayed list, so an earlier filter result is no longer shown. A page index outside 0
     * to 2 changes no list but still rebuilds the tabs.
     */
    private void sortDate(int currentPage) {
        switch (currentPage) {
            case 0:
                pendingFliterList = sortByDateDesc(pendingList);
                break;
            case 1:
                allPendingFliterList = sortByDateDesc(allPendingList);
                break;
            case 2:
                finishFliterList = sortByDateDesc(finishList);
                break;
        }
        initTabLayout();
    }

    /**
     * Same flow as sortDate, ordered by paper type name.
     */
    private void sortType(int currentPage) {
        switch (currentPage) {
            case 0:
                pendingFliterList = sortByTypeName(pendingList);
                break;
            case 1:
                allPendingFliterList = sortByTypeName(allPendingList);
                break;
            case 2:
                finishFliterList = sortByTypeName(finishList);
                break;
        }
        initTabLayout();
    }

    /**
     * Same flow as sortDate, ordered by the customer village text.
     */
    private void sortArea(int currentPage) {
        switch (currentPage) {
            case 0:
                pendingFliterList = sortByArea(pendingList);
                break;
            case 1:
                allPendingFliterList = sortByArea(allPendingList);
                break;
            case 2:
                finishFliterList = sortByArea(finishList);
                break;
        }
        initTabLayout();
    }

    /**
     * 按时间排序-升序
     */
    private LinkedList<OrderItemBean> sortByDateAsc(LinkedList<OrderItemBean> list) {
        if (list == null) return null;
        OrderItemBean temp_r = new OrderItemBean();
        // For each i, every later j with an earlier time is swapped into i, so after the inner
        // loop position i holds the earliest remaining time.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date d1 = compareSdf.parse(list.get(i).getRecieveAppointmentTime(), pos1);
                Date d2 = compareSdf.parse(list.get(j).getRecieveAppointmentTime(), pos2);
                if (d1 == null) {
                    d1 = compareSdf.parse("1970-01-01 23:59", pos1);
                }
                if (d2 == null) {
                    d2 = compareSdf.parse("1970-01-01 23:59", pos2);
                }
                if (d2.before(d1)) {
                    temp_r = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp_r);
                }
            }
        }
        return Utils.sortRiskOrder(list);
    }

    /**
     * 按时间排序-降序
     */
    private LinkedList<OrderItemBean> sortByDateDesc(LinkedList<OrderItemBean> list) {
        if (list == null) return null;
        OrderItemBean temp_r = new OrderItemBean();
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date d1 = compareSdf.parse(list.get(i).getRecieveAppointmentTime(), pos1);
                Date d2 = compareSdf.parse(list.get(j).getRecieveAppointmentTime(), pos2);
                if (d1 == null) {
                    d1 = compareSdf.parse("1970-01-01 23:59", pos1);
                }
                if (d2 == null) {
                    d2 = compareSdf.parse("1970-01-01 23:59", pos2);
                }
                if (d1.before(d2)) {
                    temp_r = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp_r);
                }
            }
        }
        return Utils.sortRiskOrder(list);
    }

    /**
     * 按类型名排序
     */
    private LinkedList<OrderItemBean> sortByTypeName(LinkedList<OrderItemBean> list) {
        if (list == null) return null;
        Collections.sort(list, new Comparator<OrderItemBean>() {
            @Override
            public int compare(OrderItemBean o1, OrderItemBean o2) {
                return o1.getPaperTypeName().compareTo(o2.getPaperTypeName());
            }
        });
        return Utils.sortRiskOrder(list);
    }

    /**
     * 按小区排序
     */
    private LinkedList<OrderItemBean> sortByArea(LinkedList<OrderItemBean> list) {
        if (list == null) return null;
        Collections.sort(list, new Comparator<OrderItemBean>() {
            @Override
            public int compare(OrderItemBean o1, OrderItemBean o2) {
                return o1.getCustVillage().compareTo(o2.getCustVillage());
            }
        });
        return Utils.sortRiskOrder(list);
    }


    /**
     * Toggles the bar and starts each toggle with an empty FilterConditionBean and no selections,
     * so the next popup opens blank. Lists that are already filtered keep showing until the next
     * filter or sort.
     */
    private void showFilterView() {
        filterBean = new FilterConditionBean();
        mTypeValsSelected = null;
        mAreaSelected = null;
        if (menuIsShow) {
            menuFrame.setVisibility(View.GONE);
            menuIsShow = false;
        } else {
            menuFrame.setVisibility(View.VISIBLE);
            menuIsShow = true;
        }
    }

    /**
     * Assigned in setupView and used by the click handlers and the popup.
     */
    FrameLayout menuFrame;
    TextView timeMenuTv;

    TextView typeMenuTv;

    TextView areaMenuTv;

    TextView filterMenuTv;

    private void initPopMenu() {
        // menuIsShow starts false, which matches this hidden state.
        menuFrame.setVisibility(View.GONE);
    }

    /**
     * 选项卡部分
     */
    TabLayout mTabLayout;

    /**
     * 初始化布局
     */
    public void initTabLayout() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<TabEntity> list = new ArrayList<>();
        for (int x = 0; x < Constants.evaluateTitle.length; x++) {
            list.add(new TabEntity(Constants.evaluateTitle[x], evaluateSubTitle[x]));
        }
        fragmentList.add(OrderTabFragment.getTabFragment(0, pendingFliterList));
        fragmentList.add(OrderTabFragment.getTabFragment(1, allPendingFliterList));
        fragmentList.add(OrderTabFragment.getTabFragment(2, finishFliterList));
        mTabLayout.bindViewData(list, fragmentList, R.id.container);
        mTabLayout.defaultSelected(currentPage);
    }

    @Override
    public void showError(String msg) {
        // Errors count toward the three replies, so a failed request does not leave the progress
        // showing. The failing tab keeps its previous list.
        requestCount++;
        if (requestCount >= 3) {
            dismissProgress();
        }
    }

    /**
     * The presenter comes from injection, so nothing is stored here.
     */
    @Override
    public void setPresenter(OrderSumActivityConstract.Presenter presenter) {
    }


    @Override
    public void initPaperList(BaseDataBean<LinkedList<OrderItemBean>> response, String taskType) {
        String listCount = response.getListCount();
        if ("1".equals(taskType)) {
            requestCount++;
            pendingList = Utils.sortRiskOrder(response.getData());
            pendingFliterList = pendingList;
            evaluateSubTitle[0] = listCount == null ? "0" : listCount;
        } else if ("2".equals(taskType)) {
            evaluateSubTitle[1] = listCount == null ? "0" : listCount;
            if (response.getData() != null) {
                allPendingList = Utils.sortRiskOrder(response.getData());
            }
            allPendingFliterList = allPendingList;
            requestCount++;
        } else if ("3".equals(taskType)) {
            evaluateSubTitle[2] = listCount == null ? "0" : listCount;
            if (response.getData() != null) {
                finishList = Utils.sortRiskOrder(response.getData());
            }
            finishFliterList = finishList;
            requestCount++;
        }
        if (requestCount >= 3) {
            dismissProgress();
        }
        initTabLayout();
    }

    @Override
    public void initAreaList(BaseDataBean<List<AreaBean>> response) {
        dismissProgress();
        dataAreaList = response.getData();
        final ArrayList<String> districtList = new ArrayList<>();
        for (AreaBean bean : dataAreaList) {
            String districtNo = bean.getDistrictNo();
            if (!districtList.contains(districtNo)) {
                districtList.add(districtNo);
            }
        }
        showAreaDialog(districtList, 0x00);
    }

    private void initFlowLayout(final TagFlowLayout flowLayout) {
        // Type tags come from mOrderTypeVals, so a tag position is an index into that array.
        TagAdapter tagAdapter = new TagAdapter<String>(mOrderTypeVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) View.inflate(OrderSumActivity.this, R.layout.flowlayout_selected, null);
                view.setText(mOrderTypeVals[position]);
                return view;
            }
        };

        // Restores the confirmed type picks. getIndex gives -1 for a label that is not in the
        // array.
        List<String> orderType = filterBean == null ? null : filterBean.getOrderType();
        if (orderType != null && orderType.size() > 0) {
            Set<Integer> set = new HashSet<>();
            for (String str : orderType) {
                set.add(getIndex(mOrderTypeVals, str));
            }
            tagAdapter.setSelectedList(set);
        }

        flowLayout.setAdapter(tagAdapter);
        flowLayout.setMaxSelectCount(10);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only shows a warning. The limit itself is given to the layout through
                // setMaxSelectCount.
                if (typeSelectedList.size() >= maxSelected) {
                    ToastUtil.getInstance().showToast("已达最大选中数" + maxSelected);
                }
                return true;
            }
        });

        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Rebuilds the picked labels from the layout's whole selection each time, in the
                // set's iteration order, so the array matches the tags currently selected.
                typeSelectedList = flowLayout.getSelectedList();
                mTypeValsSelected = new String[typeSelectedList.size()];

                int i = 0;
                for (Iterator<Integer> it = typeSelectedList.iterator(); it.hasNext(); ) {
                    Integer x = it.next();
                    mTypeValsSelected[i] = mOrderTypeVals[x.intValue()];
                    i++;
                }
                GasLogger.d("最大选中数为：" + maxSelected + "（已选中" + typeSelectedList.size() + ")" + "(position:" + typeSelectedList.toString() + ")");
            }
        });
    }

    /**
     * Linear search that returns the first position equal to value, or -1 when none matches or arr
     * is empty. Entries of arr must be non-null.
     */
    public static int getIndex(String[] arr, String value) {
        int k = -1;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(value)) {
                k = i;
                break;
            } else {
                k = -1;
            }
        }
        return k;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_ORDER && resultCode == RESULT_OK) {
        }
    }

    /**
     * Shows one selectable row per string, and the type decides whether the pick goes to the
     * street or the district field. A street pick also rebuilds the quarter tags, while a district
     * pick leaves the current street text as it is.
     */
    private void showAreaDialog(final List<String> dataList, final int type) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_recycler_list)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
                        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.dialog_recycler);
                        recyclerView.setLayoutManager(new LinearLayoutManager(OrderSumActivity.this));
                        recyclerView.addItemDecoration(new DividerItemDecoration(OrderSumActivity.this, DividerItemDecoration.VERTICAL));
                        AreaAdapter areaAdapter = new AreaAdapter(dataList);
                        recyclerView.setAdapter(areaAdapter);
                        areaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (type == streetDialogType) {
                                    streetTv.setText(dataList.get(position));
                                    initStreetFlowLayout();
                                } else {
                                    districtTv.setText(dataList.get(position));
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(60)
                .show(getSupportFragmentManager());
    }

    /**
     * Builds quarter tags for the district and street shown, listing each quarter number once in
     * first-seen order, and restores confirmed picks from filterBean. It returns early if either
     * field is empty, which leaves any previous quarter tags in place.
     */
    private void initStreetFlowLayout() {
        String district = districtTv.getText().toString().trim();
        String street = streetTv.getText().toString().trim();
        if (TextUtils.isEmpty(district) || TextUtils.isEmpty(street)) {
            return;
        }
        final ArrayList<String> quarterList = new ArrayList<>();
        for (AreaBean bean : dataAreaList) {
            String quarterNo = bean.getQuarterNo();
            if (district.equals(bean.getDistrictNo()) && (street.equals(bean.getStreetNo())) && !quarterList.contains(quarterNo)) {
                quarterList.add(quarterNo);
            }
        }
        // The adapter and the select listener both capture this array, so tag positions map back
        // to quarter numbers.
        final String[] quarterArray = quarterList.toArray(new String[quarterList.size()]);
        TagAdapter tagAdapter = new TagAdapter<String>(quarterArray) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) View.inflate(OrderSumActivity.this, R.layout.flowlayout_selected, null);
                view.setText(quarterArray[position]);
                return view;
            }
        };

        List<String> quarterNos = filterBean == null ? null : filterBean.getQuarterNos();
        if (quarterNos != null && quarterNos.size() > 0) {
            Set<Integer> set = new HashSet<>();
            for (String str : quarterNos) {
                set.add(getIndex(quarterArray, str));
            }
            tagAdapter.setSelectedList(set);
        }

        areaFlowLayout.setAdapter(tagAdapter);
        areaFlowLayout.setMaxSelectCount(10);
        areaFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (areaSelectList.size() >= maxSelected) {
                    ToastUtil.getInstance().showToast("已达最大选中数" + maxSelected);
                }
                return true;
            }
        });

        areaFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Same rebuild as for the type tags: positions from the layout become quarter
                // numbers in mAreaSelected.
                areaSelectList = areaFlowLayout.getSelectedList();
                mAreaSelected = new String[areaSelectList.size()];
                int i = 0;
                for (Iterator<Integer> it = areaSelectList.iterator(); it.hasNext(); ) {
                    Integer x = it.next();
                    mAreaSelected[i] = quarterArray[x.intValue()];
                    i++;
                }
                GasLogger.d("最大选中数为：" + maxSelected + "（已选中" + areaSelectList.size() + ")" + "(position:" + mAreaSelected.toString() + ")");
            }
        });
    }

    /**
     * Picks a date, then chains into the time picker, which writes the combined text into tv.
     * Nothing is written if the user cancels either step. The picker opens at the values held in
     * calendar.
     */
    public void showDatePickerDialog(final Activity activity, final TextView tv, final Calendar calendar) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                String monthStr;
                String dayStr;
                // DatePicker months are zero-based, so 1 is added. Month 0 and day 5 become 01 and
                // 05, giving text like yyyy-01-05.
                if ((monthOfYear + 1) < 10) {
                    monthStr = "0" + (monthOfYear + 1);
                } else {
                    monthStr = String.valueOf((monthOfYear + 1));
                }
                if (dayOfMonth < 10) {
                    dayStr = "0" + dayOfMonth;
                } else {
                    dayStr = String.valueOf(dayOfMonth);
                }
                final String dateStr = year + "-" + monthStr + "-" + dayStr;

                showTimePickerDialog(activity, tv, calendar, dateStr);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void showTimePickerDialog(Activity activity, final TextView tv, Calendar calendar, final String dateStr) {
        // 24-hour picker. Hour 9 and minute 5 become 09:05, so the final text fits the yyyy-MM-dd
        // HH:mm pattern that compareSdf parses.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //设置所选时间
                String hourStr;
                String minuteStr;
                if (hourOfDay < 10) {
                    hourStr = "0" + hourOfDay;
                } else {
                    hourStr = String.valueOf(hourOfDay);
                }

                if (minute < 10) {
                    minuteStr = "0" + minute;
                } else {
                    minuteStr = String.valueOf(minute);
                }
                tv.setText(dateStr + " " + hourStr + ":" + minuteStr);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }
}
