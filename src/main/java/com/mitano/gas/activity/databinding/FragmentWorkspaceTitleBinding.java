/*
 * Connects the fragment_workspace_title layout to a Presenter through Android data binding. The
 * constructor maps the layout's nine views into fields, and setting the action handler marks the
 * binding dirty and requests a rebind. executeBindings then reads and clears the dirty bits under
 * the lock, wraps the presenter in three reusable click listeners, and attaches them to the left
 * image, the notify container and the title text. Bit 1 marks a handler change and bit 2 marks a
 * full invalidation; both are tested with mask 3. The static inflate and bind factories create
 * instances, and bind rejects a view whose tag does not match this layout.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitano.gas.activity.R;
import com.brivinex.eke.activity.presenter.SaleWorkSpaceContract.Presenter;

public class FragmentWorkspaceTitleBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places views that carry ids but no binding expressions into slots 4 to 8 of the bindings
     * array; slots 0 to 3 come from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ImageView leftImageView;
    /**
     * Each listener is cached across rebinds, so a new presenter is stored in the same wrapper
     * object rather than in a fresh allocation.
     */
    private OnClickListenerImpl mActionHandlerOnClickChangeRoleAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActionHandlerOnClickNotifyAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActionHandlerOnClickShakeActivityAndroidViewViewOnClickListener;
    @Nullable
    private Presenter mActionHandler;
    /**
     * The initial value -1 has every bit set, so the binding counts as pending even before
     * invalidateAll runs; reads and writes are guarded by synchronized(this).
     */
    private long mDirtyFlags = -1;

    @NonNull
    public final RelativeLayout notifyContainerRl;
    @NonNull
    public final TextView onlineTextView;
    @NonNull
    public final ImageView rightImageView;
    @NonNull
    public final TextView rightTextView;
    @NonNull
    public final TextView roleTextView;
    @NonNull
    public final RelativeLayout titleBarLayOut;
    @NonNull
    public final TextView unreadFlagTextView;
    @NonNull
    public final TextView workspaceTitleTextView;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.role_text_view, 4);
        sViewsWithIds.put(R.id.online_text_view, 5);
        sViewsWithIds.put(R.id.right_image_view, 6);
        sViewsWithIds.put(R.id.unread_flag_text_view, 7);
        sViewsWithIds.put(R.id.right_text_view, 8);
    }

    public FragmentWorkspaceTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Here 9 is the total number of view slots, and the indices read below must match
        // sViewsWithIds and the layout's tags.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);


        this.leftImageView = (ImageView) bindings[1];
        // Views that carried binding tags get their tag cleared after mapping; the id-only views
        // in slots 5 to 8 skip this step.
        this.leftImageView.setTag(null);

        this.notifyContainerRl = (RelativeLayout) bindings[3];
        this.notifyContainerRl.setTag(null);

        this.onlineTextView = (TextView) bindings[5];

        this.rightImageView = (ImageView) bindings[6];

        this.rightTextView = (TextView) bindings[8];

        this.roleTextView = (TextView) bindings[4];

        this.titleBarLayOut = (RelativeLayout) bindings[0];
        this.titleBarLayOut.setTag(null);

        this.unreadFlagTextView = (TextView) bindings[7];

        this.workspaceTitleTextView = (TextView) bindings[2];
        this.workspaceTitleTextView.setTag(null);

        setRootTag(root);

        // Marking everything dirty makes the first pass attach listeners, which are null if no
        // handler has been set yet.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns bit 2 outright rather than ORing it in, replacing any pending bits with a
            // full invalidation that mask 3 still covers.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Variable id 1 is the action handler, the same id passed to notifyPropertyChanged; any other
     * id returns false so the caller knows it was not consumed.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {

        if (1 == variableId) {
            setActionHandler((Presenter) variable);
        } else {
            return false;
        }
        return true;

    }

    public void setActionHandler(@Nullable Presenter ActionHandler) {

        // Only the flag update below is locked; the field itself is written outside the lock.
        this.mActionHandler = ActionHandler;
        synchronized (this) {
            // ORing keeps bit 2 set if a full invalidation is still pending.
            this.mDirtyFlags |= 1;
        }

        notifyPropertyChanged(1);
        super.requestRebind();

    }

    @Nullable
    public Presenter getActionHandler() {
        return this.mActionHandler;
    }

    /**
     * The binding observes no fields, so a field change never triggers a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Reading and clearing in one locked step means a change made during this pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OnClickListenerImpl androidViewViewOnClickListener = null;
        OnClickListenerImpl1 androidViewViewOnClickListener1 = null;
        OnClickListenerImpl2 androidViewViewOnClickListener2 = null;
        Presenter actionHandler = this.mActionHandler;

        // For example, flags are 2 after invalidateAll and 1 after setActionHandler on a clean
        // binding; 2 & 3 and 1 & 3 are both nonzero, so either case rebuilds the listeners.
        if ((dirtyFlags & 3) != 0) {
            // With a null handler the three locals stay null, so the views receive null listeners
            // and any earlier listeners are removed.
            if (actionHandler != null) {
                if (this.mActionHandlerOnClickChangeRoleAndroidViewViewOnClickListener == null) {
                    androidViewViewOnClickListener = new OnClickListenerImpl();
                    this.mActionHandlerOnClickChangeRoleAndroidViewViewOnClickListener = androidViewViewOnClickListener;
                } else {
                    androidViewViewOnClickListener = this.mActionHandlerOnClickChangeRoleAndroidViewViewOnClickListener;
                }
                // Because the cached object is reused, setting a new presenter also redirects a
                // listener that is already attached.
                androidViewViewOnClickListener = androidViewViewOnClickListener.setValue(actionHandler);

                if (this.mActionHandlerOnClickNotifyAndroidViewViewOnClickListener == null) {
                    androidViewViewOnClickListener1 = new OnClickListenerImpl1();
                    this.mActionHandlerOnClickNotifyAndroidViewViewOnClickListener = androidViewViewOnClickListener1;
                } else {
                    androidViewViewOnClickListener1 = this.mActionHandlerOnClickNotifyAndroidViewViewOnClickListener;
                }
                androidViewViewOnClickListener1 = androidViewViewOnClickListener1.setValue(actionHandler);

                if (this.mActionHandlerOnClickShakeActivityAndroidViewViewOnClickListener == null) {
                    androidViewViewOnClickListener2 = new OnClickListenerImpl2();
                    this.mActionHandlerOnClickShakeActivityAndroidViewViewOnClickListener = androidViewViewOnClickListener2;
                } else {
                    androidViewViewOnClickListener2 = this.mActionHandlerOnClickShakeActivityAndroidViewViewOnClickListener;
                }
                androidViewViewOnClickListener2 = androidViewViewOnClickListener2.setValue(actionHandler);
            }
        }
        if ((dirtyFlags & 3)  != 0) {
            // Clicks on the left image go to onClickShakeActivity, clicks on the notify container
            // to onClickNotify, and clicks on the title text to onClickChangeRole.
            this.leftImageView.setOnClickListener(androidViewViewOnClickListener2);
            this.notifyContainerRl.setOnClickListener(androidViewViewOnClickListener1);
            this.workspaceTitleTextView.setOnClickListener(androidViewViewOnClickListener);
        }
    }


    @NonNull
    public static FragmentWorkspaceTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWorkspaceTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentWorkspaceTitleBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_workspace_title, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentWorkspaceTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWorkspaceTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then applies the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_workspace_title, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentWorkspaceTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWorkspaceTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root is accepted; any other tag, including null,
        // throws a RuntimeException that reports the tag.
        if ("layout/fragment_workspace_title_0".equals(view.getTag())) {
            return new FragmentWorkspaceTitleBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl2 setValue(Presenter value) {
            this.value = value;
            // Returns null for a null presenter so that no listener gets installed, although the
            // stored value is still overwritten.
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            // There is no null check here; the code depends on executeBindings never attaching
            // this listener while its presenter is null.
            this.value.onClickShakeActivity(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl1 setValue(Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onClickNotify(arg0);
        }
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private Presenter value;

        public OnClickListenerImpl setValue(Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onClickChangeRole(arg0);
        }
    }
}
