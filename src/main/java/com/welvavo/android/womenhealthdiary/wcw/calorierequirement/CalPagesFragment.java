package com.welvavo.android.womenhealthdiary.wcw.calorierequirement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvavo.android.womenhealthdiary.R;

/**
 * Holds the pages Calculator | History | Settings of a calorie screen as child fragments, so each
 * page reaches this container through getParentFragment().
 */
public abstract class CalPagesFragment extends Fragment {
    public static final int PAGE_CALCULATOR = 0;
    public static final int PAGE_HISTORY = 1;
    public static final int PAGE_SETTINGS = 2;

    private ViewPager mPager;
    private final Button[] mTabs = new Button[3];
    private Fragment mHistory;

    protected abstract Fragment createPage(int position);

    /** Reloads the history page from its database. */
    protected abstract void reloadHistory(Fragment history);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wcw_fragment_cal_pages, container, false);
        mPager = (ViewPager) v.findViewById(R.id.pager);
        // All three pages stay alive, so a saved record must be pushed to the history page.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return mTabs.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object page = super.instantiateItem(container, position);
                if (position == PAGE_HISTORY) {
                    mHistory = (Fragment) page;
                }
                return page;
            }
        });

        int[] ids = {R.id.tabCalculator, R.id.tabHistory, R.id.tabSettings};
        for (int i = 0; i < mTabs.length; i++) {
            final int page = i;
            mTabs[i] = (Button) v.findViewById(ids[i]);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPager.setCurrentItem(page);
                }
            });
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(mPager.getCurrentItem());
        return v;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    /**
     * Called by the calculator after a save and by the settings page after clearing, so the
     * history page shows the change at once. A history page without its view yet reloads itself
     * in onResume.
     */
    public void refresh() {
        if (mHistory != null && mHistory.getView() != null) {
            reloadHistory(mHistory);
        }
    }
}
