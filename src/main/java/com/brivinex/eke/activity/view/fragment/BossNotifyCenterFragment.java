/*
 * Shows a paged list of the current user's notifications read from a local greenDAO query, with
 * pull-to-refresh, auto-load on scroll, opening a notification and deleting one with an optional
 * confirmation dialog. Each load starts a DBQueryTask with an offset and LOAD_NUM, and its result
 * comes back as MSG_LOAD_DATA to CustomHandler. The handler either replaces or appends to
 * mNotifyDataList, based on mPageIndex, and tells the layout whether more can be loaded.
 * updateView relies on the handler, adapters and query builder created in initializeData, and on
 * the layout found in initializeView. Deletes remove the row from the database and then from the
 * shown list.
 */
package com.brivinex.eke.activity.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.adapter.NotifyListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.animation.ItemRemoveAnimator;
import com.brivinex.eke.activity.common.db.NotifyDetailTableHelper;
import com.brivinex.eke.activity.common.utils.BizIntentUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.db.dao.NotifyDetail;
import com.brivinex.eke.activity.service.task.DBQueryTask;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.view.fragment.BaseTitleMultiFragment;
import com.tw.ixlaren.R;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshRecyclerView;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BossNotifyCenterFragment extends BaseTitleMultiFragment<GuideAppLike> implements View.OnClickListener {
    // Number of notifications loaded per page
    private static final int LOAD_NUM = 18;

    /**
     * Sales id from Util.getMySalesId, used only to scope the notification query.
     */
    private long mBossId;
    /**
     * Backing list shared by reference with NotifyListAdapter; the handler fills it, deletes
     * shrink it, and click positions index straight into it.
     */
    private List<NotifyDetail> mNotifyDataList;
    private NotifyListAdapter mNotifyDetailAdapter;
    /**
     * Every change notification goes through this wrapper, which also owns the optional "no more
     * data" footer item.
     */
    private WrapRecyclerAdapter<NotifyListAdapter> mWrapRecyclerAdapter;
    /**
     * Receives the query results posted by each DBQueryTask under MSG_LOAD_DATA.
     */
    private CustomHandler mHandler;
    /**
     * Built once and reused for every page; only the offset passed to execute changes.
     */
    private QueryBuilder<NotifyDetail> mQueryBuilder;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    /**
     * Zero means the next non-empty result replaces the list instead of appending. Refresh resets
     * it, and it starts at zero by default, so the first load also replaces.
     */
    private int mPageIndex;

    @Override
    protected int getLayoutResourceId() {
        return com.fennefen.xls.R.layout.fragment_boss_notify_center;
    }

    @Override
    protected void initializeData() {
        mBossId = Util.getMySalesId(mContext);

        mHandler = new CustomHandler(this);
        mNotifyDataList = new ArrayList<>();
        mNotifyDetailAdapter = new NotifyListAdapter(mContext, mNotifyDataList);
        mNotifyDetailAdapter.setOnItemActionListener(mOnItemActionListener);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mNotifyDetailAdapter);

        // The query is bound to mBossId here, so it follows whatever id was read on the line
        // above.
        mQueryBuilder = NotifyDetailTableHelper.initBossDeskNotifyBuildQuery(mDaoSession, mBossId);
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(com.fennefen.xls.R.id.refresh_nested_recycler_view_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("通知中心");

        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setEmptyLayoutResourceId(com.fennefen.xls.R.layout.default_desk_empty_layout);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the query so the handler clears stale rows rather than appending to
                // them.
                mPageIndex = 0;
                new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA)
                        .execute(0, LOAD_NUM);
            }
        });
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                // The offset is the number of rows currently held in the list, so rows deleted
                // here do not shift the next page.
                new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA)
                        .execute(mNotifyDataList.size(), LOAD_NUM);
            }
        });
        // Animates the removals reported by onNotifyItemRemoved in deleteNotifyDetail.
        mRefreshNestedLayout.getRefreshableView().setItemAnimator(new ItemRemoveAnimator());
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new RefreshRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                NotifyDetail notifyDetail = mNotifyDataList.get(position);
                BossNotifyCenterFragment.this.onDetailClick(notifyDetail);
            }
        });

        // Initial load from offset 0; with mPageIndex still 0 the result replaces the empty list.
        new DBQueryTask<>(mHandler, mQueryBuilder, MSG_LOAD_DATA)
                .execute(0, LOAD_NUM);
    }



    private NotifyListAdapter.OnItemActionListener mOnItemActionListener = new NotifyListAdapter.OnItemActionListener() {
        @Override
        public void onDetailClickListener(int position, NotifyDetail notifyDetail) {
            BossNotifyCenterFragment.this.onDetailClick(notifyDetail);
        }

        // Action clicks are accepted but do nothing in this screen.
        @Override
        public void onActionClickListener(int position, NotifyDetail notifyDetail) {

        }

        @Override
        public void onDeleteClickListener(final int position, final NotifyDetail notifyDetail) {
            // Read on every delete, so a checkbox change in an earlier dialog takes effect on the
            // next delete.
            boolean deleteNotifyWithoutConfirm = SharedUtil.getBoolean(mContext,"delete_notify_without_confirm",false);
            if (deleteNotifyWithoutConfirm) {
                deleteNotifyDetail(position, notifyDetail);
            }else {
                final MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                        .customView(com.fennefen.xls.R.layout.dialog_ask_delete_notify_withou_comfirm, true)
                        .cancelable(true)
                        .positiveColorRes(com.fennefen.xls.R.color.dominant_color)
                        .positiveText(com.fennefen.xls.R.string.confirm)
                        .negativeColorRes(R.color.grey_text)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // Uses the position captured when the delete was tapped;
                                // deleteNotifyDetail checks it against the current list size.
                                deleteNotifyDetail(position,notifyDetail);
                            }
                        })
                        .build();

                // The checkbox writes the preference immediately on each toggle, not on confirm,
                // so ticking it and then cancelling still makes later deletes skip the dialog.
                CheckBox checkbox = (CheckBox) materialDialog.getCustomView().findViewById(com.fennefen.xls.R.id.check_box);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked) {
                            SharedUtil.putBoolean(mContext,"delete_notify_without_confirm", true);
                        }else {
                            SharedUtil.putBoolean(mContext,"delete_notify_without_confirm", false);
                        }
                    }
                });

                materialDialog.show();
            }

        }
    };

    /**
     * The only message code CustomHandler handles; other codes are ignored.
     */
    private static final int MSG_LOAD_DATA = 1;

    /**
     * Static with a WeakReference, so queued messages do not keep a destroyed fragment alive.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<BossNotifyCenterFragment> mFragment;

        public CustomHandler(BossNotifyCenterFragment fragment) {
            mFragment = new WeakReference<BossNotifyCenterFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BossNotifyCenterFragment fragment = mFragment.get();
            // Drops the result if the fragment was collected or its layout was never found.
            if (fragment == null || fragment.mRefreshNestedLayout == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LOAD_DATA:
                    List<NotifyDetail> list = (List<NotifyDetail>) msg.obj;
                    boolean loadable = false;
                    // A null or empty result leaves the list and mPageIndex untouched and leaves
                    // loadable false, so auto-load is switched off.
                    if (list != null && list.size() > 0) {
                        if(fragment.mPageIndex == 0) {
                            fragment.mNotifyDataList.clear();
                            fragment.mNotifyDataList.addAll(list);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        } else {
                            fragment.mNotifyDataList.addAll(list);
                            fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                        }

                        // Counts only pages that returned rows.
                        fragment.mPageIndex++;
                        // Auto-load is re-enabled only when the task reports arg1 as 0; otherwise
                        // a non-empty page still ends further loading.
                        if(msg.arg1 == 0) {
                            loadable = true;
                        }
                    }
                    // The footer needs at least three rows: two rows hide it, and three or more
                    // show it.
                    if (fragment.mNotifyDataList.size() >= 3) {
                        fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                    } else {
                        fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                    }

                    // The completion call depends on what started the load: pull-to-refresh,
                    // auto-load, or neither, as with the first load from updateView.
                    fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);
                    if (fragment.mRefreshNestedLayout.isRefreshing()) {
                        fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
                    } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                        fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                    } else {
                        fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
                    }
                    break;
            }
        }
    };

    /**
     * BizIntentUtil chooses the target screen from the notification itself; both row clicks and
     * adapter detail clicks land here.
     */
    private void onDetailClick(NotifyDetail notifyDetail) {
        Intent intent = BizIntentUtil.getIntent(mContext, notifyDetail);
        startActivity(intent);
    }

    /**
     * The database row is deleted first. If the position is out of range, for example after a
     * refresh replaced the list, the row is still deleted but the shown list is left unchanged.
     */
    private void deleteNotifyDetail(int position,NotifyDetail detail) {
        NotifyDetailTableHelper.deleteNotifyDetailById(mDaoSession, mApp.getSalesId(), detail);

        if (position >= 0 && position < mNotifyDataList.size()) {
            mNotifyDataList.remove(position);
            mWrapRecyclerAdapter.onNotifyItemRemoved(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image is handled; it closes the screen through finish().
            case com.fennefen.xls.R.id.back_image_view:
                finish();
                break;
        }
    }
}
