/*
 * Connects the inflated fragment_sale_work_space layout to a SaleWorkSpaceContract.Presenter and a
 * WorkBenchInfo model. The setters store a value, set a dirty bit and request a rebind. Later,
 * executeBindings reads and clears those bits and refreshes only the affected views. Presenter
 * changes attach six click listeners, each forwarding to one presenter method. Model changes fill
 * four text views with formatted counts and an amount. The included title-bar binding is tracked
 * alongside, so its pending work and its presenter follow this binding.
 */
package com.mitano.gas.activity.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivinex.eke.activity.model.vo.WorkBenchInfo;
import com.brivinex.eke.activity.presenter.SaleWorkSpaceContract;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;

/**
 * Dirty bits used throughout: 0x1 is a title-bar change, 0x2 is WorkBenchInfo, 0x4 is the
 * presenter and 0x8 is a full invalidation. executeBindings tests them through masks 0xc
 * (presenter or full) and 0xa (model or full).
 */
public class FragmentSaleWorkSpaceBinding extends ViewDataBinding {
    /**
     * Describes one included layout: fragment_workspace_title, inside the root view (slot 0) and
     * bound into slot 11. mapBindings uses it to create the titleBar binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to binding slots 12–16, for views that are located only by id and carry
     * no binding expression.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Cached listener instances, created lazily in executeBindings and reused across later binds.
     * A new presenter is stored into the existing instance rather than replacing it.
     */
    private OnClickListenerImpl mActionHandlerOnClickNewCustomerAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActionHandlerOnClickAllTaskAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mActionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mActionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mActionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener;
    /**
     * Starts with all bits set. invalidateAll in the constructor then overwrites it with 0x8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    public final ViewPager myStoreCardVp;
    @NonNull
    public final ViewFlipper myTaskVf;
    @NonNull
    public final ImageView sellerCloseIv;
    @NonNull
    public final RelativeLayout sellerGuideRelativeLayout;
    @NonNull
    public final TextView sellerIntroduceHintTv;
    @NonNull
    public final SlidingTabLayout slidingTabs;
    @NonNull
    public final LinearLayout taskContainerLl;
    @NonNull
    public final RelativeLayout taskTitleContainerLl;
    @NonNull
    public final TextView taskTitleTv;
    /**
     * Binding of the included title layout from slot 11. Its pending bindings count toward this
     * binding's own.
     */
    @Nullable
    public final FragmentWorkspaceTitleBinding titleBar;
    /**
     * Presenter that receives every click. When it is null, all six listeners are cleared on the
     * next bind.
     */
    @Nullable
    private SaleWorkSpaceContract.Presenter mActionHandler;
    /**
     * Model whose changes are observed through local field id 1 once it is set via
     * setWorkBenchInfo.
     */
    @Nullable
    private WorkBenchInfo mWorkBenchInfo;

    /**
     * Resolves all 17 slots from the view tree, clears the tags on tagged views, links the
     * included binding and then schedules a full first bind.
     */
    public FragmentSaleWorkSpaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable local fields: 0 for titleBar and 1 for WorkBenchInfo,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Fills an array of 17 slots using the include table and the id table. Its indexes are the
        // slot numbers cast below.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tagged views have their tags cleared after lookup. Views located by id, such as slots 12
        // to 16, are not touched.
        this.mboundView0.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        // Slots 12 to 16 come from sViewsWithIds. They carry no expressions, so no listener or
        // text is set on them here.
        this.myStoreCardVp = (ViewPager) bindings[15];
        this.myTaskVf = (ViewFlipper) bindings[14];
        this.sellerCloseIv = (ImageView) bindings[2];
        this.sellerCloseIv.setTag(null);
        this.sellerGuideRelativeLayout = (RelativeLayout) bindings[12];
        this.sellerIntroduceHintTv = (TextView) bindings[1];
        this.sellerIntroduceHintTv.setTag(null);
        this.slidingTabs = (SlidingTabLayout) bindings[16];
        this.taskContainerLl = (LinearLayout) bindings[13];
        this.taskTitleContainerLl = (RelativeLayout) bindings[9];
        this.taskTitleContainerLl.setTag(null);
        this.taskTitleTv = (TextView) bindings[10];
        this.taskTitleTv.setTag(null);
        this.titleBar = (FragmentWorkspaceTitleBinding) bindings[11];
        // Registers the included binding so that its changes reach onChangeTitleBar through local
        // field 0.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        // Ensures the first executeBindings runs every block, because 0x8 matches both the 0xc and
        // 0xa masks.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs 0x8, so any other pending bits are replaced. That is harmless
     * because 0x8 alone already selects every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.mDirtyFlags = 8L;
        }
        // The included binding is invalidated too, so its views are also fully rebound on the next
        // pass.
        titleBar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true while this binding has unprocessed bits or the title-bar binding still has
     * pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 1 routes to the presenter setter and id 15 to the model setter. Any other id is ignored
     * and reported as false, and so is left for other bindings.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setActionHandler((SaleWorkSpaceContract.Presenter) variable);
        }
        else if (15 == variableId) {
            setWorkBenchInfo((WorkBenchInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x4 and schedules a rebind. The listeners are rebuilt only when executeBindings
     * runs, not here.
     */
    public void setActionHandler(@Nullable SaleWorkSpaceContract.Presenter ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 4;
        }
        // Notifies observers of this binding that property 1, the same id setVariable uses for the
        // presenter, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public SaleWorkSpaceContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    /**
     * Also moves the change observer from the old model to the new one, so later field changes
     * inside the model mark bit 0x2.
     */
    public void setWorkBenchInfo(@Nullable WorkBenchInfo WorkBenchInfo) {
        // Must run before the field is assigned, so that local field 1 is observing the same
        // object the binding will read.
        updateRegistration(1, WorkBenchInfo);
        this.mWorkBenchInfo = WorkBenchInfo;
        synchronized(this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public WorkBenchInfo getWorkBenchInfo() {
        return mWorkBenchInfo;
    }

    /**
     * Dispatches observed changes by local field id. An unknown id returns false, meaning nothing
     * was invalidated.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((FragmentWorkspaceTitleBinding) object, fieldId);
            case 1 :
                return onChangeWorkBenchInfo((WorkBenchInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 is treated as a change. It sets bit 0x1, which selects no block in
     * executeBindings, but it still leads to a pass that calls executeBindingsOn(titleBar).
     */
    private boolean onChangeTitleBar(FragmentWorkspaceTitleBinding TitleBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    /**
     * Any whole-object change (field id 0) of the model sets 0x2, so the four texts are
     * recomputed. Other field ids are reported as not handled.
     */
    private boolean onChangeWorkBenchInfo(WorkBenchInfo WorkBenchInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes a snapshot of the dirty bits, computes listeners and strings from local copies of the
     * two fields, then applies them to the views. The include is handled last.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are read and cleared under the lock. A setter called during this pass sets fresh
        // bits and triggers another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener actionHandlerOnClickNewCustomerAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickAllTaskAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener actionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener = null;
        int workBenchInfoGetTaskTotal = 0;
        java.lang.String workBenchInfoTaskTotalToSTRgetTaskTotalWorkBenchInfoGetTaskTotal = null;
        com.brivinex.eke.activity.presenter.SaleWorkSpaceContract.Presenter actionHandler = mActionHandler;
        com.brivinex.eke.activity.model.vo.WorkBenchInfo workBenchInfo = mWorkBenchInfo;
        java.lang.String workBenchInfoPaymentToSTRformatMoneyWorkBenchInfoGetPayment = null;
        java.lang.String workBenchInfoBindMemberToSTRWorkBenchInfoGetBindMember = null;
        long workBenchInfoBindMember = 0;
        long workBenchInfoTotal = 0;
        java.math.BigDecimal workBenchInfoGetPayment = null;
        java.lang.String workBenchInfoTotalToSTRWorkBenchInfoGetTotal = null;

        // Runs for presenter changes (0x4) or a full invalidation (0x8). Model-only changes skip
        // listener work.
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null presenter every listener local stays null, so the views below get
                // null listeners and stop responding to clicks.
                if (actionHandler != null) {
                    // read actionHandler::onClickNewCustomer
                    if (mActionHandlerOnClickNewCustomerAndroidViewViewOnClickListener == null) {
                        mActionHandlerOnClickNewCustomerAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the same cached instance now holding the current presenter.
                    // It would return null only for a null presenter, which is excluded here.
                    actionHandlerOnClickNewCustomerAndroidViewViewOnClickListener = mActionHandlerOnClickNewCustomerAndroidViewViewOnClickListener.setValue(actionHandler);
                    // read actionHandler::onClickAllTask
                    if (mActionHandlerOnClickAllTaskAndroidViewViewOnClickListener == null) {
                        mActionHandlerOnClickAllTaskAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    actionHandlerOnClickAllTaskAndroidViewViewOnClickListener = mActionHandlerOnClickAllTaskAndroidViewViewOnClickListener.setValue(actionHandler);
                    // read actionHandler::onClickShowSellerIntroduceGuide
                    if (mActionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener == null) {
                        mActionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    actionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener = mActionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener.setValue(actionHandler);
                    // read actionHandler::onClickCloseSellerGuide
                    if (mActionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener == null) {
                        mActionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                    }
                    actionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener = mActionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener.setValue(actionHandler);
                    // read actionHandler::onClickWeekOrders
                    if (mActionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener == null) {
                        mActionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                    }
                    actionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener = mActionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener.setValue(actionHandler);
                    // read actionHandler::onClickWeekIncome
                    if (mActionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener == null) {
                        mActionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener = new OnClickListenerImpl5();
                    }
                    actionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener = mActionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener.setValue(actionHandler);
                }
        }
        // Runs for model changes (0x2) or a full invalidation (0x8).
        if ((dirtyFlags & 0xaL) != 0) {



                // With a null model the defaults stay 0, 0, null and 0. The texts then become the
                // formatter output for 0, "0", "0" and formatMoney(null).
                if (workBenchInfo != null) {
                    // read workBenchInfo.taskTotal
                    workBenchInfoGetTaskTotal = workBenchInfo.getTaskTotal();
                    // read workBenchInfo.payment
                    workBenchInfoGetPayment = workBenchInfo.getPayment();
                    // read workBenchInfo.bindMember
                    workBenchInfoBindMember = workBenchInfo.getBindMember();
                    // read workBenchInfo.total
                    workBenchInfoTotal = workBenchInfo.getTotal();
                }


                // read StringUtils.getTaskTotalStr(workBenchInfo.taskTotal)
                workBenchInfoTaskTotalToSTRgetTaskTotalWorkBenchInfoGetTaskTotal = com.brivinex.eke.activity.common.utils.StringUtils.getTaskTotalStr(workBenchInfoGetTaskTotal);
                // read StringUtils.formatMoney(workBenchInfo.payment)
                workBenchInfoPaymentToSTRformatMoneyWorkBenchInfoGetPayment = com.brivinex.eke.activity.common.utils.StringUtils.formatMoney(workBenchInfoGetPayment);
                // read String.valueOf(workBenchInfo.bindMember)
                workBenchInfoBindMemberToSTRWorkBenchInfoGetBindMember = java.lang.String.valueOf(workBenchInfoBindMember);
                // read String.valueOf(workBenchInfo.total)
                workBenchInfoTotalToSTRWorkBenchInfoGetTotal = java.lang.String.valueOf(workBenchInfoTotal);
        }
        // Each clickable view gets its own presenter method: rows 3, 5 and 7 map to week orders,
        // new customer and week income. The close icon, the hint text and the task title row map
        // to the guide and all-task actions.
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView3.setOnClickListener(actionHandlerOnClickWeekOrdersAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(actionHandlerOnClickNewCustomerAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(actionHandlerOnClickWeekIncomeAndroidViewViewOnClickListener);
            this.sellerCloseIv.setOnClickListener(actionHandlerOnClickCloseSellerGuideAndroidViewViewOnClickListener);
            this.sellerIntroduceHintTv.setOnClickListener(actionHandlerOnClickShowSellerIntroduceGuideAndroidViewViewOnClickListener);
            this.taskTitleContainerLl.setOnClickListener(actionHandlerOnClickAllTaskAndroidViewViewOnClickListener);
            // The title bar gets the same presenter, including null, so its actions stay in step
            // with this layout.
            this.titleBar.setActionHandler(actionHandler);
        }
        // Example: total 12 and bindMember 3 display "12" in mboundView4 and "3" in mboundView6.
        // Payment and task total go through the StringUtils formatters.
        if ((dirtyFlags & 0xaL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, workBenchInfoTotalToSTRWorkBenchInfoGetTotal);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, workBenchInfoBindMemberToSTRWorkBenchInfoGetBindMember);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, workBenchInfoPaymentToSTRformatMoneyWorkBenchInfoGetPayment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.taskTitleTv, workBenchInfoTaskTotalToSTRgetTaskTotalWorkBenchInfoGetTaskTotal);
        }
        // Runs on every pass, whatever the bits, so pending work in the included title bar is
        // always flushed with this binding.
        executeBindingsOn(titleBar);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The presenter this listener forwards to. It is replaced in place on each rebind with a
         * non-null presenter.
         */
        private SaleWorkSpaceContract.Presenter value;
        /**
         * Returning null for a null presenter lets the caller pass the result straight to
         * setOnClickListener to clear the listener.
         */
        public OnClickListenerImpl setValue(SaleWorkSpaceContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only reached through a view that received this instance, which happens only after a
            // non-null presenter was stored.
            this.value.onClickNewCustomer(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SaleWorkSpaceContract.Presenter value;
        /**
         * Same pattern as OnClickListenerImpl, but it forwards to onClickAllTask from the task
         * title row.
         */
        public OnClickListenerImpl1 setValue(SaleWorkSpaceContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickAllTask(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private SaleWorkSpaceContract.Presenter value;
        /**
         * Forwards to onClickShowSellerIntroduceGuide from the seller introduce hint text.
         */
        public OnClickListenerImpl2 setValue(SaleWorkSpaceContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickShowSellerIntroduceGuide(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private SaleWorkSpaceContract.Presenter value;
        /**
         * Forwards to onClickCloseSellerGuide from the seller close icon.
         */
        public OnClickListenerImpl3 setValue(SaleWorkSpaceContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCloseSellerGuide(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private SaleWorkSpaceContract.Presenter value;
        /**
         * Forwards to onClickWeekOrders from row 3.
         */
        public OnClickListenerImpl4 setValue(SaleWorkSpaceContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickWeekOrders(arg0); 
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private SaleWorkSpaceContract.Presenter value;
        /**
         * Forwards to onClickWeekIncome from row 7.
         */
        public OnClickListenerImpl5 setValue(SaleWorkSpaceContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickWeekIncome(arg0); 
        }
    }
    /**
     * Uses the process-wide default DataBindingComponent.
     */
    @NonNull
    public static FragmentSaleWorkSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil, which may attach the result to root when attachToRoot is
     * true.
     */
    @NonNull
    public static FragmentSaleWorkSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSaleWorkSpaceBinding)DataBindingUtil.<FragmentSaleWorkSpaceBinding>inflate(inflater, com.mitano.gas.activity.R.layout.fragment_sale_work_space, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSaleWorkSpaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, then binds the new view tree through the tag
     * check in bind.
     */
    @NonNull
    public static FragmentSaleWorkSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.mitano.gas.activity.R.layout.fragment_sale_work_space, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentSaleWorkSpaceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a view whose tag marks it as the root of this layout. Any other view fails
     * before construction.
     */
    @NonNull
    public static FragmentSaleWorkSpaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout, or with a null tag, makes this comparison false and raises a
        // RuntimeException that includes the actual tag.
        if (!"layout/fragment_sale_work_space_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSaleWorkSpaceBinding(bindingComponent, view);
    }
    static {
        // The size 17 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // Index 0 is the parent slot containing the include. The parallel arrays name the include,
        // give its target slot 11 and its layout resource.
        sIncludes.setIncludes(0, 
            new String[] {"fragment_workspace_title"},
            new int[] {11},
            new int[] {com.mitano.gas.activity.R.layout.fragment_workspace_title});
        // Slots 12 to 16 here line up with the casts in the constructor, so a change in one
        // requires the same change in the other.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.mitano.gas.activity.R.id.seller_guide_relative_layout, 12);
        sViewsWithIds.put(com.mitano.gas.activity.R.id.task_container_ll, 13);
        sViewsWithIds.put(com.mitano.gas.activity.R.id.my_task_vf, 14);
        sViewsWithIds.put(com.mitano.gas.activity.R.id.my_store_card_vp, 15);
        sViewsWithIds.put(com.mitano.gas.activity.R.id.sliding_tabs, 16);
    }
}
