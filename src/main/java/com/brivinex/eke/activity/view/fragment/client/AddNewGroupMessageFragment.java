/*
 * Offers three ways to choose recipients for a group message: manual selection, selection by
 * label, or filtering. Taps on the option containers come to onClick, which records an analytics
 * event through MobclickAgent and then opens the matching selection fragment. A tap on
 * back_image_view finishes this fragment.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.view.LayoutInflater;
import android.view.View;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.view.fragment.BaseTitleFragment;
import com.umeng.analytics.MobclickAgent;

public class AddNewGroupMessageFragment extends BaseTitleFragment<GuideAppLike> {
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_add_new_group_message;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Setting this fragment as the click listener sends taps on all three option containers to
        // onClick below.
        findViewById(R.id.manual_container_ll).setOnClickListener(this);
        findViewById(R.id.label_container_ll).setOnClickListener(this);
        findViewById(R.id.filter_container_ll).setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.add_group);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Any id not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.manual_container_ll:// 手动选择
            {
                // Each option records its own event id against the application context before
                // opening its screen. The target fragment's simple class name is passed as its
                // tag.
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa33");
                ManualSelectClientFragment manualSelectClientFragment = new ManualSelectClientFragment();
                startFragment(manualSelectClientFragment, ManualSelectClientFragment.class.getSimpleName());
            }
            break;
            case R.id.label_container_ll:// 标签选择
            {
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa34");
                GroupLabelSelectFragment groupLabelSelectFragment = new GroupLabelSelectFragment();
                startFragment(groupLabelSelectFragment, GroupLabelSelectFragment.class.getSimpleName());
            }
            break;
            case R.id.filter_container_ll:// 筛选群发
            {
                MobclickAgent.onEvent(mContext.getApplicationContext(), "sa35");
                ClientSiftFragment clientSiftFragment = new ClientSiftFragment();
                startFragment(clientSiftFragment, ClientSiftFragment.class.getSimpleName());
            }
            break;
        }
    }
}
