/*
 * Concrete binding for activity_app_guide that connects the guide button's click to the bound
 * AppGuideActivity. The constructor maps the layout's four views into an array, with the root at
 * 0, the button at 1, and the ViewPager and dots indicator at 2 and 3. It passes them to the
 * parent class, then marks everything dirty and requests a rebind. setView, or setVariable with id
 * 1, sets a dirty flag. executeBindings later reads and clears the flags under the lock and then
 * installs or clears the button's listener.
 */
package com.symevan.android.smapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.symevan.android.smapp.R;

public class ActivityAppGuideBindingImpl extends ActivityAppGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The ViewPager and dots indicator are found by id and land at indices 2 and 3; the root
        // and button fill indices 0 and 1 without an entry here.
        sViewsWithIds.put(R.id.viewPager, 2);
        sViewsWithIds.put(R.id.dots_indicator, 3);
    }
    /**
     * Created on the first non-null activity and reused afterwards, so each rebind retargets the
     * same listener instead of allocating a new one.
     */
    private OnClickListenerImpl mViewOnClickAndroidViewViewOnClickListener;

    // OnClickListener for user binding expression.
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.symevan.android.smapp.activity.AppGuideActivity value;
        public OnClickListenerImpl setValue(com.symevan.android.smapp.activity.AppGuideActivity value) {
            this.value = value;
            // Returning null for a null activity lets executeBindings clear the button's listener
            // rather than install one whose onClick would call through a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Bit 0x1 marks a change of the view variable and 0x2 a full rebind; starting at -1 leaves
     * every bit dirty until the first pass.
     */
    private long mDirtyFlags = -1L;

    public ActivityAppGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAppGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.tbuonomo.viewpagerdotsindicator.DotsIndicator) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            );
        // Removes the tags the mapping step read, and setRootTag then ties the root view to this
        // binding.
        this.appIntroBtn.setTag(null);
        this.appIntroLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the view variable; any other id leaves everything untouched and returns false.
        if (1 == variableId) {
            setView((com.symevan.android.smapp.activity.AppGuideActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.symevan.android.smapp.activity.AppGuideActivity View) {
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock means a setView arriving during a bind sets a
            // fresh flag and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final com.symevan.android.smapp.activity.AppGuideActivity view = mView;
        OnClickListenerImpl viewOnClickListener = null;

        // The mask 0x3 accepts either the view flag or the full-rebind flag; with a null view,
        // viewOnClickListener stays null and the button loses its listener.
        if ((dirtyFlags & 0x3L) != 0) {

            // read view != null
            boolean viewJavaLangObjectNull = false;
            viewJavaLangObjectNull = (view) != (null);
            if (viewJavaLangObjectNull) {
                if (this.mViewOnClickAndroidViewViewOnClickListener == null) {
                    this.mViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                viewOnClickListener = this.mViewOnClickAndroidViewViewOnClickListener.setValue(view);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.appIntroBtn.setOnClickListener(viewOnClickListener);
        }
    }
}
