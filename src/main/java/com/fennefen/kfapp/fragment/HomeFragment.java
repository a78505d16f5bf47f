/*
 * Home-page fragment whose three buttons each open one screen: customer search, meter-reading type
 * selection or the safety-check task list. The fragment itself is the shared click listener and
 * picks the target activity from the clicked view's id.
 */
package com.fennefen.kfapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.custinfo.CustSearchActivity;
import com.fennefen.kfapp.activity.readmeter.TypeSelectActivity;
import com.fennefen.kfapp.activity.safecheck.SafeCheckTaskListActivity;

/**
 * 首页：档案查询、移动抄表、安全检查三个入口
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kf_fragment_home, container, false);
        view.findViewById(R.id.bt_home_custinfo).setOnClickListener(this);
        view.findViewById(R.id.bt_home_readmeter).setOnClickListener(this);
        view.findViewById(R.id.bt_home_safecheck).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> target;
        if (id == R.id.bt_home_custinfo) {
            target = CustSearchActivity.class;
        } else if (id == R.id.bt_home_readmeter) {
            target = TypeSelectActivity.class;
        } else {
            // Any other id, including the safety-check button, falls through to the task list.
            target = SafeCheckTaskListActivity.class;
        }
        // Starts the chosen screen from the host activity.
        startActivity(new Intent(getActivity(), target));
    }
}
