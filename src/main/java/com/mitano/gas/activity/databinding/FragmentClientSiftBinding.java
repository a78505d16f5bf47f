/*
 * Connects the fragment_client_sift layout to a SaleClientSiftContract.Presenter through Android
 * data binding, so that taps on eight of its views are forwarded to presenter methods. The
 * constructor pulls the views out of the inflated tree, exposes them as fields, and marks every
 * binding dirty. setActionHandler stores the presenter and sets a bit in mDirtyFlags.
 * executeBindings later takes and clears those bits under the object lock and attaches click
 * listeners built around the current presenter. Each listener is a small static class that holds
 * the presenter and calls one of its onClick methods, while the static inflate and bind methods
 * create instances from the layout resource or from an already inflated view.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitano.gas.activity.R;
import com.brivinex.eke.activity.presenter.SaleClientSiftContract;

public class FragmentClientSiftBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that are found by id rather than by binding tag to their slots in the
     * array filled by mapBindings, which are slots 10 to 13.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 10);
        sViewsWithIds.put(R.id.group_title_ll, 11);
        sViewsWithIds.put(R.id.condifions_sv, 12);
        sViewsWithIds.put(R.id.condition_container_ll, 13);
    }
    // views
    @NonNull
    public final LinearLayout allUi;
    @NonNull
    public final TextView baseInfoTv;
    @NonNull
    public final TextView bindInfoTv;
    @NonNull
    public final TextView choiceAgainBt;
    @NonNull
    public final TextView clientCardInfoTv;
    @NonNull
    public final TextView clientCardTagsTv;
    @NonNull
    public final ScrollView condifionsSv;
    @NonNull
    public final LinearLayout conditionContainerLl;
    @NonNull
    public final TextView confirmBt;
    @NonNull
    public final TextView customerInfoTv;
    @NonNull
    public final TextView emptyHintTv;
    @NonNull
    public final LinearLayout groupTitleLl;
    /**
     * Unlike the other view fields, titleBar is typed as a plain View and marked nullable.
     */
    @Nullable
    public final View titleBar;
    // variables
    @Nullable
    private SaleClientSiftContract.Presenter mActionHandler;
    // listeners
    private OnClickListenerImpl mActionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActionHandlerOnClickReloadFilterAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActionHandlerOnClickBindInfoAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mActionHandlerOnClickResetAgainAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mActionHandlerOnClickConfirmBtAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mActionHandlerOnClickBaseInfoAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mActionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener;
    // runtime
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView1;

    public FragmentClientSiftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 passed to super declares no observable fields, so onFieldChange never has anything
        // to handle.
        super(bindingComponent, root, 0);
        // mapBindings walks the tree under root into 14 slots. Views found through their binding
        // tags fill slots 0 to 9 and the ids in sViewsWithIds fill 10 to 13. The tagged views then
        // have their tags cleared with setTag(null), while the four id-mapped views keep theirs.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.allUi = (LinearLayout) bindings[0];
        this.allUi.setTag(null);
        this.baseInfoTv = (TextView) bindings[2];
        this.baseInfoTv.setTag(null);
        this.bindInfoTv = (TextView) bindings[4];
        this.bindInfoTv.setTag(null);
        this.choiceAgainBt = (TextView) bindings[8];
        this.choiceAgainBt.setTag(null);
        this.clientCardInfoTv = (TextView) bindings[5];
        this.clientCardInfoTv.setTag(null);
        this.clientCardTagsTv = (TextView) bindings[6];
        this.clientCardTagsTv.setTag(null);
        this.condifionsSv = (ScrollView) bindings[12];
        this.conditionContainerLl = (LinearLayout) bindings[13];
        this.confirmBt = (TextView) bindings[9];
        this.confirmBt.setTag(null);
        this.customerInfoTv = (TextView) bindings[3];
        this.customerInfoTv.setTag(null);
        this.emptyHintTv = (TextView) bindings[7];
        this.emptyHintTv.setTag(null);
        this.groupTitleLl = (LinearLayout) bindings[11];
        // mboundView1 has no public field; it is kept here only so that its tag can be cleared.
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.titleBar = (View) bindings[10];
        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first pass, which sets listeners even while no presenter has been given.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full rebind and bit 0x1 for a new presenter.
                // executeBindings tests both with the mask 0x3, so overwriting a pending 0x1 here
                // loses nothing. mDirtyFlags starts at -1L, so every bit is set until the first
                // pass runs.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the -1 start value, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this binding accepts. For any other id the method changes
        // nothing and returns false, so the caller can tell that the id was not handled. Passing
        // an object for id 1 that is not a Presenter fails the cast with ClassCastException.
        if (1 == variableId) {
            setActionHandler((SaleClientSiftContract.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActionHandler(@Nullable SaleClientSiftContract.Presenter ActionHandler) {
        // Only the flag update is done under the lock. If the flags were 0x2 right after
        // construction, this call leaves them at 0x3, and either bit alone would trigger the
        // listener pass.
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells callbacks registered for property 1 that the presenter changed, before the rebind
        // is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public SaleClientSiftContract.Presenter getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means that a setActionHandler running
        // during this pass sets a fresh bit and requests another pass, so the change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnClickListenerImpl actionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 actionHandlerOnClickReloadFilterAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 actionHandlerOnClickBindInfoAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 actionHandlerOnClickResetAgainAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 actionHandlerOnClickConfirmBtAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 actionHandlerOnClickBaseInfoAndroidViewViewOnClickListener = null;
        // Reads the presenter once, so the whole pass works with a single value even if the field
        // changes meanwhile.
        SaleClientSiftContract.Presenter actionHandler = mActionHandler;
        OnClickListenerImpl6 actionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null presenter the listener locals stay null, and the step below then
                // calls setOnClickListener(null) on every view, which removes earlier listeners.
                // Otherwise each listener object is created on first use, cached in its field, and
                // pointed at the new presenter through setValue on later passes instead of being
                // allocated again.
                if (actionHandler != null) {
                    // read actionHandler::onClickClientCardInfo
                    actionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener = (((mActionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickReloadFilter
                    actionHandlerOnClickReloadFilterAndroidViewViewOnClickListener = (((mActionHandlerOnClickReloadFilterAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickReloadFilterAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActionHandlerOnClickReloadFilterAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickBindInfo
                    actionHandlerOnClickBindInfoAndroidViewViewOnClickListener = (((mActionHandlerOnClickBindInfoAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickBindInfoAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mActionHandlerOnClickBindInfoAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickResetAgain
                    actionHandlerOnClickResetAgainAndroidViewViewOnClickListener = (((mActionHandlerOnClickResetAgainAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickResetAgainAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mActionHandlerOnClickResetAgainAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickConfirmBt
                    actionHandlerOnClickConfirmBtAndroidViewViewOnClickListener = (((mActionHandlerOnClickConfirmBtAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickConfirmBtAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mActionHandlerOnClickConfirmBtAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickBaseInfo
                    actionHandlerOnClickBaseInfoAndroidViewViewOnClickListener = (((mActionHandlerOnClickBaseInfoAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickBaseInfoAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mActionHandlerOnClickBaseInfoAndroidViewViewOnClickListener).setValue(actionHandler));
                    // read actionHandler::onClickCustomerInfo
                    actionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener = (((mActionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener == null) ? (mActionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mActionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener).setValue(actionHandler));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // clientCardInfoTv and clientCardTagsTv share one listener, so both call
            // onClickClientCardInfo. choiceAgainBt calls onClickResetAgain and emptyHintTv calls
            // onClickReloadFilter. allUi, mboundView1 and the four id-mapped views get no
            // listener.
            this.baseInfoTv.setOnClickListener(actionHandlerOnClickBaseInfoAndroidViewViewOnClickListener);
            this.bindInfoTv.setOnClickListener(actionHandlerOnClickBindInfoAndroidViewViewOnClickListener);
            this.choiceAgainBt.setOnClickListener(actionHandlerOnClickResetAgainAndroidViewViewOnClickListener);
            this.clientCardInfoTv.setOnClickListener(actionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener);
            this.clientCardTagsTv.setOnClickListener(actionHandlerOnClickClientCardInfoAndroidViewViewOnClickListener);
            this.confirmBt.setOnClickListener(actionHandlerOnClickConfirmBtAndroidViewViewOnClickListener);
            this.customerInfoTv.setOnClickListener(actionHandlerOnClickCustomerInfoAndroidViewViewOnClickListener);
            this.emptyHintTv.setOnClickListener(actionHandlerOnClickReloadFilterAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        /**
         * Returns null for a null presenter, so assigning the result yields no listener rather
         * than one holding null. executeBindings calls it only with a non-null presenter.
         */
        public OnClickListenerImpl setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the presenter given to the last setValue call.
            this.value.onClickClientCardInfo(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickReloadFilter; it is attached to emptyHintTv.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        public OnClickListenerImpl1 setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickReloadFilter(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickBindInfo; it is attached to bindInfoTv.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        public OnClickListenerImpl2 setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickBindInfo(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickResetAgain; it is attached to choiceAgainBt.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        public OnClickListenerImpl3 setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickResetAgain(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickConfirmBt; it is attached to confirmBt.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        public OnClickListenerImpl4 setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickConfirmBt(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickBaseInfo; it is attached to baseInfoTv.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        public OnClickListenerImpl5 setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickBaseInfo(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to onClickCustomerInfo; it is attached to customerInfoTv.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private SaleClientSiftContract.Presenter value;
        public OnClickListenerImpl6 setValue(SaleClientSiftContract.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCustomerInfo(arg0); 
        }
    }
    @NonNull
    public static FragmentClientSiftBinding inflate(  @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentClientSiftBinding inflate(  @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,   @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, attaching it only when attachToRoot is
        // true, and returns the binding built for the new tree.
        return DataBindingUtil.<FragmentClientSiftBinding>inflate(inflater, R.layout.fragment_client_sift, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentClientSiftBinding inflate(  @NonNull LayoutInflater inflater) {
        // Delegates with the default component to the overload that inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentClientSiftBinding inflate(  @NonNull LayoutInflater inflater,    @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then hands the new root to bind, which
        // checks its tag before building the binding.
        return bind(inflater.inflate(R.layout.fragment_client_sift, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentClientSiftBinding bind(  @NonNull View view) {
        // Delegates with the default component to the checking overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentClientSiftBinding bind(  @NonNull View view,    @Nullable DataBindingComponent bindingComponent) {
        // The view must be the root of fragment_client_sift, which carries the tag
        // "layout/fragment_client_sift_0". A view from another layout, or one with no tag at all
        // (equals on null is false), raises a RuntimeException whose message includes the actual
        // tag.
        if (!"layout/fragment_client_sift_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentClientSiftBinding(bindingComponent, view);
    }
}
