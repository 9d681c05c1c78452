/*
 * Inflates the guide layout through data binding and binds this activity as its view variable. It
 * fills the pager with one ImageFragment per drawable in GUIDE_PAGES and ties the dots indicator
 * to that pager. onClick stores the guide flag and closes the screen.
 */
package com.symevan.android.smapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.symevan.android.smapp.R;
import com.symevan.android.smapp.databinding.ActivityAppGuideBinding;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.utils.ImageFragment;

/**
 * The app guide shown once after the first start: its pages in a ViewPager with dots; the button
 * ends it for good.
 */
public class AppGuideActivity extends FragmentActivity {
    private static final int[] GUIDE_PAGES = {R.drawable.app_guide_1, R.drawable.app_guide_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAppGuideBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_app_guide);
        // Gives the layout its view variable, the object the layout's bindings call into.
        binding.setView(this);
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // The page's drawable goes through the arguments rather than a constructor, so it
                // survives the fragment being re-created.
                args.putInt("imgRes", GUIDE_PAGES[position]);
                Fragment fragment = new ImageFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return GUIDE_PAGES.length;
            }
        });
        binding.dotsIndicator.setViewPager(binding.viewPager);
    }

    public void onClick(View view) {
        // The flag is saved as the string "false", not as a boolean, so any code reading
        // firstCheckAppUseGuide must compare that same string.
        PreferenceManager.getInstance(this).savePreferencesString("firstCheckAppUseGuide", "false");
        finish();
    }
}
