package com.welvavo.android.womenhealthdiary.wcw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavo.android.womenhealthdiary.R;

/**
 * Pages Calculator | History | Settings of a wcw screen as child fragments, so each page
 * reaches this container through getParentFragment(). History sits next to both others, so it
 * stays alive while they show and refresh() can reload it at once.
 */
public abstract class PagesFragment extends Fragment {
    public static final int PAGE_CALCULATOR = 0;
    public static final int PAGE_HISTORY = 1;

    private Fragment mHistory;

    protected abstract Fragment createPage(int position);

    /** Reloads the history page from its database. */
    protected abstract void reloadHistory(Fragment history);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wcw_fragment_pager, container, false);
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object page = super.instantiateItem(container, position);
                if (position == PAGE_HISTORY) {
                    mHistory = (Fragment) page;
                }
                return page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case PAGE_CALCULATOR:
                        return getString(R.string.wcw_calculator);
                    case PAGE_HISTORY:
                        return getString(R.string.history);
                    default:
                        return getString(R.string.settings);
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        return v;
    }

    /**
     * Called by the calculator after a save and by the settings page after clearing. A history
     * page without its view yet reloads itself in onResume.
     */
    public void refresh() {
        if (mHistory != null && mHistory.getView() != null) {
            reloadHistory(mHistory);
        }
    }
}
