/*
 * Shows a grid of menu items, passed in as fragment arguments, where each cell has an image, a
 * title and an unread badge, and a tap opens a screen named by the item. onAttach reads the list,
 * the adapter built in updateView draws it, and the click listener indexes the same list, so grid
 * positions and list positions match. A click finds the activity class by name through reflection
 * and fills its extras from the item's JSON parameter, a token-bearing URL and the cached
 * privilege set. A local broadcast with SALE_UN_READ_MESSAGE_ACTION redraws the grid; updateView
 * registers the receiver and onDestroy unregisters it.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.GrabPerformanceActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.PickUpGoodsActivity;
import com.brivinex.eke.activity.controller.business.PickUpGoodsControlActivity;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreCardFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    private static final String TAG = StoreCardFragment.class.getSimpleName();

    /**
     * Public so other components can send a local broadcast with this action to make the grid
     * redraw its badges.
     */
    public static final String SALE_UN_READ_MESSAGE_ACTION = "sale_unread_message_action";


    private static final String ARG_MENU_LIST = "arg_menu_list";

    /**
     * Raw type; stays null until updateView runs, which is why the receiver checks it before
     * notifying.
     */
    private QuickAdapter mMenusAdapter;
    private DisplayImageOptions mMenusListOptions;
    private GridView mMenuCardGV;
    /**
     * Privilege codes loaded by myPrivilegeReload; menuItemClick looks up "view_store_orders"
     * here.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    private ArrayList<PrivilegeMenuItem> mPrivilegeMenuList;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Only rebinds the cells, so each cell shows whatever its item's fields hold at that moment;
     * it changes no data itself.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SALE_UN_READ_MESSAGE_ACTION.equals(intent.getAction()) && mMenusAdapter != null) {
                mMenusAdapter.notifyDataSetChanged();
            }
        }

    };


    /**
     * The list is cast to ArrayList for the Bundle, so callers must pass an ArrayList or the cast
     * throws ClassCastException.
     */
    public static StoreCardFragment getInstance(List<PrivilegeMenuItem> menuItemsList) {
        StoreCardFragment fragment = new StoreCardFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_MENU_LIST, (ArrayList<? extends Parcelable>) menuItemsList);
        fragment.setArguments(args);
        return fragment;
    }

    public StoreCardFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Without arguments mPrivilegeMenuList stays null.
        if (bundle != null && bundle.containsKey(ARG_MENU_LIST)) {
            mPrivilegeMenuList = bundle.getParcelableArrayList(ARG_MENU_LIST);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.store_card_item;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mMenuCardGV = (GridView) findViewById(R.id.menu_grid_view);

        // Placeholders cover an empty URL, a failed load and loading in progress; RGB_565 stores
        // two bytes per pixel with no alpha.
        mMenusListOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Loads the privilege set before any click can read it.
        myPrivilegeReload();

        mMenuCardGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
                // Ignores positions outside the list.
                if (index >= 0 && index < mPrivilegeMenuList.size()) {
                    PrivilegeMenuItem menuItem = mPrivilegeMenuList.get(index);
                    menuItemClick(menuItem);
                }
            }
        });
    }

    @Override
    protected void updateView() {
        // Pixel width sent to Util.getQiniuImageUrl so the requested image matches the cell size.
        final int imageWidth = Util.getPixel(mContext, R.dimen.normal_image_height);
        mMenusAdapter = new QuickAdapter<PrivilegeMenuItem>(mContext, R.layout.item_maingrid_layout, mPrivilegeMenuList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, PrivilegeMenuItem item) {
                // Grid cells are reused, so every branch below sets the visibility of the badge,
                // the image and the animation view again instead of relying on defaults.
                helper.setText(R.id.grid_title, item.name);
                String imageUrl = Util.getQiniuImageUrl(item.pic, imageWidth);
                helper.setVisibility(R.id.grid_img, View.VISIBLE);
                helper.setImageUrl(R.id.grid_img, imageUrl, mImageLoader, mMenusListOptions);
                TextView nonReadNoTv = helper.getView(R.id.unread_text_count);

                // Three cases: a positive count shows the number; -1 shows an empty badge; any
                // other value hides the badge.
                if (item.noReadno > 0) {
                    nonReadNoTv.setText(String.valueOf(item.noReadno));
                    nonReadNoTv.setVisibility(View.VISIBLE);
                } else {
                    if (-1 == item.noReadno) {//显示正在抢
                        ImageView menuAnimationIv = helper.getView(R.id.menu_animation_iv);
                        // Only the GrabPerformanceActivity cell swaps its icon for the running
                        // animation in the -1 case.
                        if (item.androidClass.equals(GrabPerformanceActivity.class.getSimpleName())) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) menuAnimationIv.getBackground();
                            // Starting only when not running keeps a rebind from restarting the
                            // animation.
                            if (animationDrawable != null && !animationDrawable.isRunning()) {
                                menuAnimationIv.setVisibility(View.VISIBLE);
                                animationDrawable.start();
                            }
                            helper.getView(R.id.grid_img).setVisibility(View.INVISIBLE);
                            nonReadNoTv.setText("");
                            nonReadNoTv.setVisibility(View.VISIBLE);
                        } else {
                            helper.setVisibility(R.id.grid_img, View.VISIBLE);
                            nonReadNoTv.setText("");
                            nonReadNoTv.setVisibility(View.VISIBLE);
                            menuAnimationIv.setVisibility(View.GONE);
                        }
                    } else {
                        nonReadNoTv.setVisibility(View.GONE);
                        // Resets a GrabPerformanceActivity cell that may still show the animation
                        // from an earlier -1 state.
                        if (item.androidClass.equals(GrabPerformanceActivity.class.getSimpleName())) {
                            ImageView menuAnimationIv = helper.getView(R.id.menu_animation_iv);
                            helper.setVisibility(R.id.grid_img, View.VISIBLE);
                            menuAnimationIv.setVisibility(View.GONE);
                        }
                    }


                }
                final int size;
                final int resId;
                // Chooses the badge drawable and size; both width and height use the same
                // dimension, so the badge is square, e.g. isBigNonRead true gives
                // main_centre_red_bt_width on both sides.
                if (item.isBigNonRead) {
                    size = R.dimen.main_centre_red_bt_width;
                    resId = R.drawable.red_button;
                } else {
                    resId = R.drawable.smal_red_button;
                    size = R.dimen.medium_space_size;
                }

                nonReadNoTv.setBackgroundResource(resId);

                int width = mContext.getResources().getDimensionPixelOffset(size);

                nonReadNoTv.setWidth(width);

                nonReadNoTv.setHeight(width);
            }
        };
        mMenuCardGV.setAdapter(mMenusAdapter);
        // Runs each time updateView runs.
        registerBroadcast();
    }

    private void unregisterBroadcast() {
        // No manager means registerBroadcast never ran, so there is nothing to unregister.
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SALE_UN_READ_MESSAGE_ACTION);
        mBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    /**
     * Turns a menu URL into a page URL with the login token. Null or empty input returns "".
     * Example: "list" has none of the absolute markers, so it gets the fixed base prefix, then
     * "list", then "?" because it has no query, then "token=" plus the token.
     */
    private String webUrlFormat(String menuUrl) {

        StringBuilder urlSB = new StringBuilder();

        if (!TextUtils.isEmpty(menuUrl)) {

            if (!menuUrl.contains("http:") && !menuUrl.contains("www.") && !menuUrl.contains("https:")) {
                urlSB.append("http://web.example/").append("/");
            }
            boolean isMoreParam = false;
            // Puts the current store's id in place of the placeholder.
            if (menuUrl.contains("[storeId]")) {
                menuUrl = menuUrl.replace("[storeId]", String.valueOf(Util.getSalesBean(mContext).getStore().getId()));
                isMoreParam = true;
            }

            urlSB.append(menuUrl);

            if (isMoreParam || menuUrl.contains("?")) {
                urlSB.append("&");
            } else {
                urlSB.append("?");
            }

            urlSB.append("token=").append(mApp.getToken());
        }


        return urlSB.toString();
    }

    private void menuItemClick(PrivilegeMenuItem menuItem) {

        // Only field value 27 with mode 0 or 2 leads anywhere; every other combination does
        // nothing.
        if (menuItem.field.byteValue() == 27) {
            if (menuItem.mode.byteValue() == 0) {
                // An action string makes an implicit intent with the item's URL as its data.
                if (menuItem.androidClass.contains("android.intent.action")) {
                    Intent intent = new Intent(menuItem.androidClass);
                    intent.setData(Uri.parse(menuItem.url));
                    startActivity(intent);
                } else {

                    try {
                        // The class name is taken relative to the controller package; if no class
                        // matches, the exception is printed and nothing opens.
                        Class<?> activityCl = Class.forName("com.brivinex.eke.activity.controller." + menuItem.androidClass);
                        Intent intent = new Intent(mContext, activityCl);

                        String androidParam = null;
                        // The parameter is a JSON object with "name" and "value"; the value string
                        // becomes an extra under that name. A parameter without "name" adds no
                        // extra.
                        if (!TextUtils.isEmpty(menuItem.androidParam)) {
                            JSONObject androidParamJA = JSONObject.parseObject(menuItem.androidParam);
                            if (androidParamJA.containsKey("name")) {
                                androidParam = androidParamJA.getString("value");
                                intent.putExtra(androidParamJA.getString("name"), androidParam);
                            }
                        }

                        // For InviteCustomerQrCodeFragment the raw URL is passed on; every other
                        // target gets the URL from webUrlFormat with the token.
                        if (!TextUtils.isEmpty(androidParam) && androidParam.equals("InviteCustomerQrCodeFragment")) {
                            intent.putExtra("data", menuItem.url);
                        } else {
                            String url = webUrlFormat(menuItem.url);
                            intent.putExtra("data", url);
                        }
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            } else if (menuItem.mode.byteValue() == 2) {
                Class<?> activityCl = null;
                try {
                    // A PickUpGoodsActivity item opens PickUpGoodsControlActivity from the
                    // business subpackage instead.
                    if (menuItem.androidClass.equals(PickUpGoodsActivity.class.getSimpleName())) {
                        activityCl = Class.forName("com.brivinex.eke.activity.controller.business." + PickUpGoodsControlActivity.class.getSimpleName());
                    } else {
                        activityCl = Class.forName("com.brivinex.eke.activity.controller." + menuItem.androidClass);
                    }

                    Intent intent = new Intent(mContext, activityCl);
                    if (!TextUtils.isEmpty(menuItem.androidParam)) {
                        JSONObject androidParamJA = JSONObject.parseObject(menuItem.androidParam);
                        if (androidParamJA.containsKey("name")) {
                            String value = androidParamJA.getString("value");
                            // A "type" value is passed as an Integer; a non-numeric value throws
                            // NumberFormatException, which the catch below does not handle.
                            if (androidParamJA.getString("name").equals("type")) {
                                intent.putExtra(androidParamJA.getString("name"), Integer.valueOf(value));
                            } else {
                                intent.putExtra(androidParamJA.getString("name"), value);
                            }
                        }
                    }

                    // This runs after the JSON extras, so with the privilege it replaces any
                    // "type" set from JSON with 1.
                    if (menuItem.androidClass.equals(OrdersActivity.class.getSimpleName()) &&
                            mPrivilegeSet.contains("view_store_orders")) {
                        intent.putExtra("type", 1);
                    }
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

    }


    private void myPrivilegeReload() {
        // Cleared first so codes from an earlier load don't remain.
        mPrivilegeSet.clear();

        List<PrivilegeMenuItem> privilegeList = PrivilegeUtil.getCachePrivilegeList(mContext);
        PrivilegeUtil.getMyPrivilegesSet(privilegeList, mPrivilegeSet);
    }

    /**
     * Returns false for every response; this fragment handles none.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return false;
    }

}
