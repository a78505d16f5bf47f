/*
 * Presenter for the client filter screen that loads filter groups in two steps and then serves
 * taps. In the first step, initConditionsData parses JSON into groups and puts them in message.obj
 * without touching the View. In the second, updateFilterData copies them into the presenter's own
 * list and asks the View to build its widgets. The user's privilege codes are read from a cache
 * once, in the constructor. They decide whether an extra scope option is added to the first group,
 * and the View can read them through getPrivilegeSet.
 */
package com.brivinex.eke.activity.presenter;

import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionVo;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SaleClientSiftPresenter implements SaleClientSiftContract.Presenter {

    private SaleClientSiftContract.View mSiftView;
    /**
     * Groups currently on screen. Only updateFilterData replaces its contents, and confirm and
     * reset do nothing while it is empty.
     */
    private List<ClientSiftConditionVo> mClientSiftConditionVoList = new ArrayList<>();
    /**
     * Returned as this same set by getPrivilegeSet, not as a copy.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();

    /**
     * Calls mSiftView.getContext() straight away, so the View must already return a usable Context
     * when the presenter is built.
     */
    public SaleClientSiftPresenter(@NonNull SaleClientSiftContract.View view) {
        mSiftView = view;
        //初始化数据
        if (mPrivilegeSet.isEmpty()) {
            List<PrivilegeMenuItem> allPrivilegeMenuList = PrivilegeUtil.getCachePrivilegeList(mSiftView.getContext());
            // Fills mPrivilegeSet in place from the cached privilege menu list.
            PrivilegeUtil.getMyPrivilegesSet(allPrivilegeMenuList,mPrivilegeSet);
        }
    }

    /**
     * Does not change the presenter's list or the View; updateFilterData must be called with the
     * same Message afterwards. Null or empty text, or JSON without a "groups" key, leaves
     * message.obj untouched.
     */
    @Override
    public void initConditionsData(String jsonValue, Message message) {
        if (!TextUtils.isEmpty(jsonValue)) {
            // Malformed JSON makes fastjson throw, and this method does not catch it.
            JSONObject jsonObject = JSON.parseObject(jsonValue);
            if (jsonObject.containsKey("groups")) {
                // This local list is separate from the field of the same name, which is filled
                // only later in updateFilterData.
                List<ClientSiftConditionVo> mClientSiftConditionVoList =
                        JSONArray.parseArray(jsonObject.getString("groups"), ClientSiftConditionVo.class);
                // Only for users who hold the cashier_store_sales privilege, a scope condition
                // with two options is built and put first in the first group.
                if (mPrivilegeSet.contains("cashier_store_sales")) {
                    //缺省添加数据
                    ClientSiftConditionItemVo itemVo = new ClientSiftConditionItemVo();
                    itemVo.setName("筛选范围");
                    itemVo.setField("allStore");
                    List<String> columnDataList = new ArrayList<>(2);
                    columnDataList.add("全店会员");
                    columnDataList.add("我的会员");
                    itemVo.setOptions(columnDataList);
                    // If the parsed groups are null or empty, or the first group has no item list,
                    // the scope option is quietly left out.
                    if (mClientSiftConditionVoList != null && !mClientSiftConditionVoList.isEmpty()) {
                        List<ClientSiftConditionItemVo> clientSiftConditionItemVoList = mClientSiftConditionVoList.get(0).getList();
                        if (clientSiftConditionItemVoList !=null) {
                            // Inserted at index 0 so the scope choice comes before every condition
                            // sent by the server.
                            clientSiftConditionItemVoList.add(0,itemVo);
                        }
                    }
                }
                // Can be null when the groups value parses to nothing.
                message.obj = mClientSiftConditionVoList;
            }
        }
    }

    /**
     * Copies the elements into the presenter's own list instead of keeping message.obj. A null obj
     * keeps the previous groups and leaves the View unchanged, and an obj that is not a List
     * throws ClassCastException.
     */
    @Override
    public void updateFilterData(@NonNull Message message) {
        if (message.obj != null) {
            List<ClientSiftConditionVo> filterDataList = (List<ClientSiftConditionVo>) message.obj;
            mClientSiftConditionVoList.clear();
            mClientSiftConditionVoList.addAll(filterDataList);
            // The View receives the presenter's own list instance, the same one later passed to
            // confirmSiftView.
            mSiftView.initConditionViews(mClientSiftConditionVoList);
        }
    }

    /**
     * This and the next three handlers each pass true so that the View refreshes the section it
     * scrolls to.
     */
    @Override
    public void onClickBaseInfo(View view) {
        mSiftView.updateBaseInfoTitleView(true);
    }

    @Override
    public void onClickCustomerInfo(View view) {
        mSiftView.updateCustomerInfoTitleView(true);
    }

    @Override
    public void onClickBindInfo(View view) {
        mSiftView.updateBindInfoView(true);
    }

    @Override
    public void onClickClientCardInfo(View view) {
        mSiftView.updateClientCardInfoView(true);
    }

    @Override
    public void onClickConfirmBt(View view) {
        // Ignores taps until groups have been loaded through updateFilterData.
        if (!mClientSiftConditionVoList.isEmpty()) {
            mSiftView.confirmSiftView(mClientSiftConditionVoList);
        }
    }

    @Override
    public void onClickResetAgain(View view) {
        if (!mClientSiftConditionVoList.isEmpty()) {
            mSiftView.resetAllConditionsView();
        }
    }

    @Override
    public void onClickReloadFilter(View view) {
        // Unlike confirm and reset, this runs even when no groups are loaded.
        mSiftView.reloadConditionViews();
    }

    @Override
    public Set<String> getPrivilegeSet() {
        return mPrivilegeSet;
    }
}
