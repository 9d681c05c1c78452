/*
 * Turns a layout id plus its root view's tag into a generated binding, and a tag back into a
 * layout id. Only activity_app_guide is known here. Any other layout gives null or 0, which leaves
 * the lookup to other mappers.
 */
package androidx.databinding;

import android.view.View;

import com.symevan.android.smapp.R;
import com.symevan.android.smapp.databinding.ActivityAppGuideBindingImpl;

/**
 * What the data-binding compiler would generate for this app: DataBindingUtil looks this class up
 * to bind the app's one data-binding layout, activity_app_guide.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_app_guide) {
            if ("layout/activity_app_guide_0".equals(view.getTag())) {
                return new ActivityAppGuideBindingImpl(component, view);
            }
            // A view from this layout id that lacks the expected root tag is refused rather than
            // given a binding that may not match it.
            throw new IllegalArgumentException("The tag for activity_app_guide is invalid. Received: " + view.getTag());
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_app_guide_0".equals(tag) ? R.layout.activity_app_guide : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR ids: 0 is the all-properties id and 1 is the view variable that AppGuideActivity
        // sets; any other id has no name.
        return id == 0 ? "_all" : id == 1 ? "view" : null;
    }
}
