/*
 * Abstract binding for the activity_app_guide layout: it exposes the guide button, the root
 * RelativeLayout, the dots indicator and the ViewPager of that layout, and keeps the
 * AppGuideActivity bound to it. Callers get an instance from inflate, which builds the layout, or
 * from bind, which wraps a view already inflated from it. Both go through ViewDataBinding with
 * R.layout.activity_app_guide and use the default binding component when none is passed. How the
 * activity is applied to the views is left to the subclass through setView.
 */
package com.symevan.android.smapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.symevan.android.smapp.R;
import com.symevan.android.smapp.activity.AppGuideActivity;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public abstract class ActivityAppGuideBinding extends ViewDataBinding {
  @NonNull
  public final Button appIntroBtn;

  @NonNull
  public final RelativeLayout appIntroLayout;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Activity last passed to setView; it stays null until then, and getView returns it unchanged.
   */
  @Bindable
  protected AppGuideActivity mView;

  protected ActivityAppGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button appIntroBtn, RelativeLayout appIntroLayout, DotsIndicator dotsIndicator,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIntroBtn = appIntroBtn;
    this.appIntroLayout = appIntroLayout;
    this.dotsIndicator = dotsIndicator;
    this.viewPager = viewPager;
  }

  /**
   * The concrete subclass stores the activity in mView and schedules a rebind so the button picks
   * up its click handler.
   */
  public abstract void setView(@Nullable AppGuideActivity view);

  @Nullable
  public AppGuideActivity getView() {
    return mView;
  }

  @NonNull
  public static ActivityAppGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so the layout is inflated under root and attached to it only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAppGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAppGuideBinding>inflateInternal(inflater, R.layout.activity_app_guide, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAppGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached and gets
    // no layout params from a parent.
    return ViewDataBinding.<ActivityAppGuideBinding>inflateInternal(inflater, R.layout.activity_app_guide, null, false, component);
  }

  public static ActivityAppGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAppGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding, and the view must
    // come from activity_app_guide.
    return (ActivityAppGuideBinding)bind(component, view, R.layout.activity_app_guide);
  }
}
