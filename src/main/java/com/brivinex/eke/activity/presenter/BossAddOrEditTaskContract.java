/*
 * Contract between the view and the presenter of the add/edit boss task screen. The presenter
 * receives click callbacks carrying the tapped Android view. It answers by asking the View to open
 * a chooser (show* methods) or redraw a value (update* methods), so every widget stays in the
 * View.
 */
package com.brivinex.eke.activity.presenter;

import java.util.List;

public class BossAddOrEditTaskContract {

    /**
     * Screen side. Each show* call opens a picker, and the matching update* call redraws the
     * chosen value, for example the indexes passed to updateRepeatTimeView.
     */
    public interface View {
        /**
         * 截止时间View
         */
        void showDeadLineTimeView();

        /**
         * 更新截止时间View
         */
        void updateDeadLineTimeTextView();

        /**
         * 重复周期View
         */
        void showRepeatTimeView();

        /**
         * 更新重复周期View
         */
        void updateRepeatTimeView(List<Integer> selectedIndex);

        /**
         * 完成后是否上传照片View
         */
        void updateNeedUploadPicView();

        /**
         * 指定员工View
         */
        void showAssignSalView();

        /**
         * 更新所选的指定销售或门店View
         */
        void updateSelectAssignSaleView();

        /**
         * 更新任务图片数量View
         */
        void updateTaskImageNoTv();
    }

    /**
     * Logic side. Each onClick* method receives the tapped android.view.View, not the contract's
     * View interface.
     */
    public interface Presenter {
        /**
         * 发布任务
         */
        void publishTask();

        /**
         * 选择截止日期
         * @param view
         */
        void onClickDeadLineTime(android.view.View view);

        /**
         * 选择重复
         * @param view
         */
        void onClickRepeat(android.view.View view);

        /**
         * 设置完成后是否上传照片
         * @param view
         */
        void onClickNeedUploadPic(android.view.View view);

        /**
         * 选择指定销售或门店
         * @param view
         */
        void onClickAssignSale(android.view.View view);
    }
}
