package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavo.android.womenhealthdiary.R;

/**
 * Pages Calculator | History | Settings as child fragments. History sits next to both others,
 * so it stays alive while they show and refresh() can reload it at once.
 */
public class BMIFragment extends Fragment {

	private BMIHistoryFragment mHistory;

	public static Fragment newInstance() {
		return new BMIFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wcw_fragment_pager, container, false);
		ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new BMICalculatorFragment();
				case 1:
					return new BMIHistoryFragment();
				default:
					return new SettingsFragment();
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object item = super.instantiateItem(container, position);
				if (position == 1) {
					mHistory = (BMIHistoryFragment) item;
				}
				return item;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				switch (position) {
				case 0:
					return getString(R.string.wcw_calculator);
				case 1:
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
	 * Reloads the history page after a record was saved or the history cleared.
	 */
	public void refresh() {
		if (mHistory != null && mHistory.getView() != null) {
			mHistory.updateDBArray();
		}
	}
}
