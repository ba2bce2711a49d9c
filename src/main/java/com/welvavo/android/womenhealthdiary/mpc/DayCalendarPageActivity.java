/*
 * Keeps three PageModel days in a fixed three-page ViewPager, each page editing the note stored
 * for its day through DatabaseHelper. Instead of an endless adapter, the pager keeps returning to
 * the middle page: once a swipe ends, every date moves one day toward the chosen page and the
 * pages reload their notes. The labels above the pager show the dates, and the next button hides
 * when no later day may be shown.
 */
package com.welvavo.android.womenhealthdiary.mpc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.R;

import java.util.Calendar;

/**
 * Note pager of three consecutive days on moc.db, opened with a "date" extra (epoch millis).
 * After a swipe settles the page dates shift a day and the pager recentres, never past today.
 */
public class DayCalendarPageActivity extends BaseActivity {
	/**
	 * These indexes are both ViewPager positions and indexes into mPageModel.
	 */
	private static final int PAGE_LEFT = 0;
	private static final int PAGE_MIDDLE = 1;
	private static final int PAGE_RIGHT = 2;

	private final PageModel[] mPageModel = new PageModel[3];
	private TextView prev, now, next;
	private Button nextBtn;
	private ViewPager viewPager;
	/**
	 * Written by onPageSelected and read by shiftPages once scrolling stops.
	 */
	private int mSelectedPageIndex = PAGE_MIDDLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daycalendar);

		((TextView) findViewById(R.id.title)).setText(getString(R.string.mpc_notes));
		prev = (TextView) findViewById(R.id.prevText);
		now = (TextView) findViewById(R.id.nowText);
		next = (TextView) findViewById(R.id.nextText);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		prev.setOnClickListener(onPrev);
		next.setOnClickListener(onNext);
		findViewById(R.id.prevBtn).setOnClickListener(onPrev);
		nextBtn.setOnClickListener(onNext);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mSelectedPageIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Shifting waits for IDLE so the dates under the pages change only after the
				// scroll has settled.
				if (state == ViewPager.SCROLL_STATE_IDLE)
					shiftPages();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stored so onResume reads the "date" of the latest launch rather than the first.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Calendar cal = Calendar.getInstance();
		// Without a "date" extra the pages are built around now.
		cal.setTimeInMillis(getIntent().getLongExtra("date", cal.getTimeInMillis()));

		// The given day sits on the right page when the day after it is still to come.
		Calendar nextDay = (Calendar) cal.clone();
		nextDay.add(Calendar.DAY_OF_YEAR, 1);
		// Example: opened with today, the next day is after now, so shift is 2 and the pages are
		// today-2, today-1 and today, with today on the right page; opened with yesterday, the
		// next day is not after now, so shift is 1 and yesterday sits in the middle.
		int shift = nextDay.after(Calendar.getInstance()) ? 2 : 1;
		for (int i = 0; i < mPageModel.length; i++) {
			Calendar temp = (Calendar) cal.clone();
			temp.add(Calendar.DAY_OF_YEAR, i - shift);
			mPageModel[i] = new PageModel(temp);
		}
		// A new adapter on each resume, so the pages are built again for the recomputed dates.
		viewPager.setAdapter(new NotePagerAdapter());
		mSelectedPageIndex = shift == 2 ? PAGE_RIGHT : PAGE_MIDDLE;
		viewPager.setCurrentItem(mSelectedPageIndex, false);
		// shift 1 is the centred layout; shift 2 is the today limit.
		updateLabels(shift == 1);
	}

	/**
	 * Left moves all dates back a day; right moves them forward only if the day after the right
	 * page is not after now; middle changes no date but still reloads and recentres. Example: with
	 * pages 4, 5, 6 and the user on 6, if day 7 is still to come nothing moves, page 6 stays
	 * selected and the labels take the limit layout.
	 */
	private void shiftPages() {
		boolean allow = true;
		if (mSelectedPageIndex == PAGE_LEFT) {
			for (PageModel m : mPageModel)
				m.getDate().add(Calendar.DAY_OF_YEAR, -1);
		} else if (mSelectedPageIndex == PAGE_RIGHT) {
			Calendar temp = (Calendar) mPageModel[PAGE_RIGHT].getDate().clone();
			temp.add(Calendar.DAY_OF_YEAR, 1);
			allow = !temp.after(Calendar.getInstance());
			if (allow) {
				for (PageModel m : mPageModel)
					m.getDate().add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		if (allow) {
			// Notes are reloaded before recentring, so the middle page already shows its new date
			// when the pager jumps back without animation.
			for (int i = 0; i < mPageModel.length; i++)
				setContent(i);
			viewPager.setCurrentItem(PAGE_MIDDLE, false);
			mSelectedPageIndex = PAGE_MIDDLE;
		}
		updateLabels(allow);
	}

	/**
	 * With centred pages the labels are left, middle and right; at the today limit they are
	 * middle, right and nothing, and the next button hides.
	 */
	private void updateLabels(boolean centred) {
		// Example: centred on pages 4, 5, 6 the labels read 4, 5, 6; at the limit they read 5, 6
		// and blank.
		int first = centred ? PAGE_LEFT : PAGE_MIDDLE;
		prev.setText(Utils.getShortDateString(mPageModel[first].getDate().getTime()));
		now.setText(Utils.getShortDateString(mPageModel[first + 1].getDate().getTime()));
		next.setText(centred ? Utils.getShortDateString(mPageModel[PAGE_RIGHT].getDate().getTime()) : "");
		nextBtn.setVisibility(centred ? View.VISIBLE : View.INVISIBLE);
	}

	private void setContent(int position) {
		PageModel model = mPageModel[position];
		// Pages not yet instantiated have no views; instantiateItem loads them itself.
		if (model.editText == null)
			return;
		// A fresh helper per load, closed right after the read.
		DatabaseHelper db = new DatabaseHelper(this);
		model.editText.setText(db.getNote(model.getDate()));
		db.close();
		model.debugText.setText(HomeActivity.getNameDateString(model.getDate()));
	}

	private final View.OnClickListener onPrev = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// From the right page one step back is the middle; otherwise it goes to the left page
			// and the idle shift then moves the dates.
			viewPager.setCurrentItem(viewPager.getCurrentItem() == PAGE_RIGHT ? PAGE_MIDDLE : PAGE_LEFT, true);
		}
	};

	private final View.OnClickListener onNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Always aims at the right page; shiftPages refuses the move when that would go past
			// now.
			viewPager.setCurrentItem(PAGE_RIGHT, true);
		}
	};

	public void onBack(View view) {
		Utils.hideKeyboard(this, view);
		((MyPregnancyCalculatorActivity) getParent()).setCurrentTab(1);
	}

	/**
	 * Always three pages; each view is tied to its mPageModel entry in instantiateItem, so the
	 * dates move while the pages stay.
	 */
	private class NotePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.content, container, false);
			// Final so the button listeners read this model's date when clicked, which reflects
			// any shift made after the page was built, since shiftPages changes the dates in
			// place.
			final PageModel page = mPageModel[position];
			page.editText = (EditText) view.findViewById(R.id.notes);
			page.debugText = (TextView) view.findViewById(R.id.date);
			setContent(position);

			view.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.hideKeyboard(DayCalendarPageActivity.this, v);
					// One note per day: the day's notes are replaced by the trimmed text.
					DatabaseHelper db = new DatabaseHelper(DayCalendarPageActivity.this);
					db.removeNote(page.getDate());
					db.insertNote(page.editText.getText().toString().trim(), page.getDate());
					db.close();
				}
			});
			// Empties the field and deletes the stored note at once, with no confirmation.
			view.findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.hideKeyboard(DayCalendarPageActivity.this, v);
					page.editText.setText("");
					DatabaseHelper db = new DatabaseHelper(DayCalendarPageActivity.this);
					db.removeNote(page.getDate());
					db.close();
				}
			});
			// ViewPager expects the view added to the container here and the same view returned as
			// the key that isViewFromObject compares.
			container.addView(view);
			return view;
		}
	}
}
