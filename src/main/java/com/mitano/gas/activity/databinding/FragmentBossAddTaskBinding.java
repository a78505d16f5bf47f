/*
 * Connects the views of the fragment_boss_add_task layout to a BossAddTaskInfo and a
 * BossAddOrEditTaskContract.Presenter. Setters only set dirty bits in mDirtyFlags (0x1 task info,
 * 0x2 presenter, 0x4 everything) and request a rebind. executeBindings later takes and clears
 * those bits, copies title, content, repeat text, actor name and the upload flag into the views,
 * and points four click listeners at presenter methods. Changes announced by an observed task info
 * come back through onFieldChange on registration slot 0. Instances come from the static inflate
 * or bind methods, and bind checks the root view's tag first.
 */
package com.mitano.gas.activity.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitano.gas.activity.BR;
import com.mitano.gas.activity.R;
import com.brivinex.eke.activity.model.vo.BossAddTaskInfo;
import com.brivinex.eke.activity.presenter.BossAddOrEditTaskContract;
import com.brivinex.eke.activity.view.widget.InnerGridView;

public class FragmentBossAddTaskBinding extends ViewDataBinding {

    /**
     * No included sub-layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression, mapped to their index in the bindings
     * array; they take indices 7 to 12, after the root at 0 and the six bound views at 1 to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.repeat_tr, 7);
        sViewsWithIds.put(R.id.dead_line_time_tr, 8);
        sViewsWithIds.put(R.id.assign_to_sale_tr, 9);
        sViewsWithIds.put(R.id.task_image_no_tv, 10);
        sViewsWithIds.put(R.id.picture_grid_view, 11);
        sViewsWithIds.put(R.id.ask_publish_rl, 12);
    }

    // views
    @NonNull
    public final android.widget.ImageView askPublishImgIv;
    @NonNull
    public final android.widget.RelativeLayout askPublishRl;
    @NonNull
    public final android.widget.TableRow assignToSaleTr;
    @NonNull
    public final android.widget.TextView assignToSaleTv;
    @NonNull
    public final android.widget.TableRow deadLineTimeTr;
    @NonNull
    public final android.widget.TextView deadLineTimeTv;
    /**
     * Root LinearLayout at index 0; kept private since only its tag is cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final InnerGridView pictureGridView;
    @NonNull
    public final android.widget.TableRow repeatTr;
    @NonNull
    public final android.widget.TextView repeatTv;
    @NonNull
    public final android.widget.EditText taskDetailEd;
    @NonNull
    public final android.widget.TextView taskImageNoTv;
    @NonNull
    public final android.widget.EditText taskTitleEd;
    // variables
    @Nullable
    private BossAddTaskInfo mTaskInfo;
    /**
     * Presenter that receives the four click callbacks; unlike the task info it is not registered
     * for change events, so only setActionHandler makes the binding notice a new one.
     */
    @Nullable
    private BossAddOrEditTaskContract.Presenter mActionHandler;
    // listeners
    private OnClickListenerImpl mActionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActionHandlerOnClickRepeatAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mActionHandlerOnClickAssignSaleAndroidViewViewOnClickListener;

    /**
     * The 1 passed to super reserves one observable slot, which setTaskInfo fills at index 0.
     */
    public FragmentBossAddTaskBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // 13 is the total slot count: indices 0 to 12 across the tagged views and the id-only
        // views from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.askPublishImgIv = (android.widget.ImageView) bindings[6];
        // Views located through a layout tag get it cleared here; the id-only views at indices 7
        // to 12 are skipped.
        this.askPublishImgIv.setTag(null);
        this.askPublishRl = (android.widget.RelativeLayout) bindings[12];
        this.assignToSaleTr = (android.widget.TableRow) bindings[9];
        this.assignToSaleTv = (android.widget.TextView) bindings[4];
        this.assignToSaleTv.setTag(null);
        this.deadLineTimeTr = (android.widget.TableRow) bindings[8];
        this.deadLineTimeTv = (android.widget.TextView) bindings[3];
        this.deadLineTimeTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pictureGridView = (InnerGridView) bindings[11];
        this.repeatTr = (android.widget.TableRow) bindings[7];
        this.repeatTv = (android.widget.TextView) bindings[2];
        this.repeatTv.setTag(null);
        this.taskDetailEd = (android.widget.EditText) bindings[5];
        this.taskDetailEd.setTag(null);
        this.taskImageNoTv = (android.widget.TextView) bindings[10];
        this.taskTitleEd = (android.widget.EditText) bindings[1];
        this.taskTitleEd.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills all views and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, replacing the all-ones start value; 0x4 meets both
                // masks in executeBindings (0x4 & 0x5 and 0x4 & 0x6 are both 4), so each block
                // runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit remains, that is, between a setter or invalidateAll and the next
            // executeBindings, which zeroes the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point used with BR ids: taskInfo (9) and actionHandler (1) go to their typed
     * setters, and any other id returns false without effect. A wrong object type for a known id
     * throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.taskInfo == variableId) {
            setTaskInfo((BossAddTaskInfo) variable);
        }
        else if (BR.actionHandler == variableId) {
            setActionHandler((BossAddOrEditTaskContract.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTaskInfo(@Nullable BossAddTaskInfo TaskInfo) {
        // Subscribes to the new object on slot 0 so its later change events reach onFieldChange.
        updateRegistration(0, TaskInfo);
        this.mTaskInfo = TaskInfo;
        synchronized(this) {
            // Bit 0x1 selects the text and switch drawable updates in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.taskInfo);
        super.requestRebind();
    }
    @Nullable
    public BossAddTaskInfo getTaskInfo() {
        return mTaskInfo;
    }

    public void setActionHandler(@Nullable BossAddOrEditTaskContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Bit 0x2 selects only the listener updates.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.actionHandler);
        super.requestRebind();
    }
    @Nullable
    public BossAddOrEditTaskContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    /**
     * Only slot 0 exists, so any other localFieldId is ignored and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTaskInfo((BossAddTaskInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTaskInfo(BossAddTaskInfo TaskInfo, int fieldId) {
        // Only a whole-object notification (BR._all, 0) dirties the binding; a notification for a
        // single property id returns false and changes nothing, so it does not refresh the views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter called during this pass sets
        // fresh bits that trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable taskInfoIsUploadPicAskPublishImgIvAndroidDrawableSwitchOnAskPublishImgIvAndroidDrawableSwitchOff = null;
        java.lang.String taskInfoContent = null;
        java.lang.String taskInfoRepeatTimeStr = null;
        boolean taskInfoIsUploadPic = false;
        java.lang.String taskInfoActorName = null;
        java.lang.String taskInfoTitle = null;
        android.view.View.OnClickListener actionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickRepeatAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickAssignSaleAndroidViewViewOnClickListener = null;
        com.brivinex.eke.activity.model.vo.BossAddTaskInfo taskInfo = mTaskInfo;
        com.brivinex.eke.activity.presenter.BossAddOrEditTaskContract.Presenter actionHandler = mActionHandler;

        // 0x5 is task info changed (0x1) or full refresh (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null task info the locals keep null and false, so the texts are cleared
                // and switch_off is shown.
                if (taskInfo != null) {
                    // read taskInfo.content
                    taskInfoContent = taskInfo.getContent();
                    // read taskInfo.repeatTimeStr
                    taskInfoRepeatTimeStr = taskInfo.getRepeatTimeStr();
                    // read taskInfo.isUploadPic
                    taskInfoIsUploadPic = taskInfo.isUploadPic();
                    // read taskInfo.actorName
                    taskInfoActorName = taskInfo.getActorName();
                    // read taskInfo.title
                    taskInfoTitle = taskInfo.getTitle();
                }
            // Bits 0x10 and 0x8 mark whether the switch_on or switch_off branch was taken for this
            // pass.
            if((dirtyFlags & 0x5L) != 0) {
                if(taskInfoIsUploadPic) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read taskInfo.isUploadPic ? @drawable/switch_on : @drawable/switch_off
                taskInfoIsUploadPicAskPublishImgIvAndroidDrawableSwitchOnAskPublishImgIvAndroidDrawableSwitchOff = taskInfoIsUploadPic ? getDrawableFromResource(askPublishImgIv, R.drawable.switch_on) : getDrawableFromResource(askPublishImgIv, R.drawable.switch_off);
        }
        // 0x6 is presenter changed (0x2) or full refresh (0x4); e.g. after setActionHandler alone
        // dirtyFlags is 0x2, so this block runs and the 0x5 blocks are skipped.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null presenter leaves all four listeners null, so the calls below detach click
                // handling from those views.
                if (actionHandler != null) {
                    // read actionHandler::onClickDeadLineTime
                    actionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener = (((mActionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickNeedUploadPic
                    actionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener = (((mActionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickRepeat
                    actionHandlerOnClickRepeatAndroidViewViewOnClickListener = (((mActionHandlerOnClickRepeatAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickRepeatAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mActionHandlerOnClickRepeatAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickAssignSale
                    actionHandlerOnClickAssignSaleAndroidViewViewOnClickListener = (((mActionHandlerOnClickAssignSaleAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickAssignSaleAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mActionHandlerOnClickAssignSaleAndroidViewViewOnClickListener).setValue(actionHandler));
                }
        }
        // Listeners and values are attached after all reads, in separate blocks keyed by the same
        // masks.
        if ((dirtyFlags & 0x6L) != 0) {

            this.askPublishImgIv.setOnClickListener(actionHandlerOnClickNeedUploadPicAndroidViewViewOnClickListener);
            this.assignToSaleTv.setOnClickListener(actionHandlerOnClickAssignSaleAndroidViewViewOnClickListener);
            this.deadLineTimeTv.setOnClickListener(actionHandlerOnClickDeadLineTimeAndroidViewViewOnClickListener);
            this.repeatTv.setOnClickListener(actionHandlerOnClickRepeatAndroidViewViewOnClickListener);
        }
        // The deadline text view gets a click listener but no text from the task info here.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.askPublishImgIv, taskInfoIsUploadPicAskPublishImgIvAndroidDrawableSwitchOnAskPublishImgIvAndroidDrawableSwitchOff);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.assignToSaleTv, taskInfoActorName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.repeatTv, taskInfoRepeatTimeStr);
            // The title and detail fields are EditTexts, so each pass with bit 0x1 or 0x4 writes
            // the task info values into them.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.taskDetailEd, taskInfoContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.taskTitleEd, taskInfoTitle);
        }
    }

    /**
     * Inflates through DataBindingUtil, which creates the binding for this layout id; attachToRoot
     * follows the usual LayoutInflater meaning.
     */
    @NonNull
    public static FragmentBossAddTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBossAddTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentBossAddTaskBinding>inflate(inflater, R.layout.fragment_boss_add_task, root, attachToRoot, bindingComponent);
    }
    /**
     * Like the two-argument form, but with the default component.
     */
    @NonNull
    public static FragmentBossAddTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, then binds the resulting root view.
     */
    @NonNull
    public static FragmentBossAddTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_boss_add_task, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentBossAddTaskBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBossAddTaskBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry the layout tag for this layout; any other view, including one
        // with a null tag, throws RuntimeException naming the tag it found.
        if (!"layout/fragment_boss_add_task_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBossAddTaskBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private BossAddOrEditTaskContract.Presenter value;
        /**
         * Returns null for a null presenter so the view gets no listener; executeBindings only
         * calls it with a non-null one.
         */
        public OnClickListenerImpl setValue(BossAddOrEditTaskContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only attached after setValue with a non-null presenter, so value is set whenever a
            // click arrives.
            this.value.onClickDeadLineTime(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to onClickNeedUploadPic.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private BossAddOrEditTaskContract.Presenter value;
        public OnClickListenerImpl1 setValue(BossAddOrEditTaskContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickNeedUploadPic(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickRepeat.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private BossAddOrEditTaskContract.Presenter value;
        public OnClickListenerImpl2 setValue(BossAddOrEditTaskContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickRepeat(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickAssignSale.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private BossAddOrEditTaskContract.Presenter value;
        public OnClickListenerImpl3 setValue(BossAddOrEditTaskContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickAssignSale(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
