/*
 * Presenter for the add/edit boss task screen that turns taps into calls on the contract's View.
 * Three handlers only forward to a show* method. The upload-photo handler instead changes data: it
 * reads BossAddTaskInfo from the fragment's data binding, flips its flag and writes it back.
 */
package com.brivinex.eke.activity.presenter;

import android.support.annotation.NonNull;
import android.view.View;

import com.mitano.gas.activity.databinding.FragmentBossAddTaskBinding;
import com.brivinex.eke.activity.model.vo.BossAddTaskInfo;

public class BossAddOrEditTaskPresenter implements BossAddOrEditTaskContract.Presenter {
    //view
    private BossAddOrEditTaskContract.View mView;
    //databinding
    private FragmentBossAddTaskBinding mFragmentBossAddTaskBinding;

    public BossAddOrEditTaskPresenter(@NonNull BossAddOrEditTaskContract.View view, @NonNull FragmentBossAddTaskBinding fragmentBossAddTaskBinding) {
        mView = view;
        mFragmentBossAddTaskBinding = fragmentBossAddTaskBinding;
    }

    @Override
    public void publishTask() {

    }

    @Override
    public void onClickDeadLineTime(View view) {
        mView.showDeadLineTimeView();
    }

    @Override
    public void onClickRepeat(View view) {
        mView.showRepeatTimeView();
    }

    @Override
    public void onClickNeedUploadPic(View view) {
        // Needs setTaskInfo to have been called on the binding before the first tap. Otherwise
        // this is null and the next line throws.
        BossAddTaskInfo bossAddTaskInfo = mFragmentBossAddTaskBinding.getTaskInfo();
        bossAddTaskInfo.setUploadPic(!bossAddTaskInfo.isUploadPic());
        // Setting the same object again makes the generated binding re-run the expressions that
        // use taskInfo, so the bound widget shows the flipped flag.
        mFragmentBossAddTaskBinding.setTaskInfo(bossAddTaskInfo);
    }

    @Override
    public void onClickAssignSale(View view) {
        mView.showAssignSalView();
    }
}
