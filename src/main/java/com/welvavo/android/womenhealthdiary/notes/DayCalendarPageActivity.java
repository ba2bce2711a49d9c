/*
 * A day-by-day note editor built on a three-page ViewPager, where each page shows and edits the
 * note for one date. onResume reads the "date" extra, initPageModel fills mPageModel with three
 * consecutive dates, and the adapter binds each page's EditText and date label to its PageModel.
 * When a swipe settles on a side page, the listener shifts all three dates by one day, reloads
 * every page from DatabaseHelper through setContent and jumps back to the middle page without
 * animation, so the pager seems endless. Moving forward stops once the next date would lie after
 * the present moment. Saving and clearing run in AsyncTasks behind a non-cancelable progress
 * dialog.
 */
package com.welvavo.android.womenhealthdiary.notes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wha.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.wha.PageModel;

import java.util.Calendar;
import java.util.Date;

public class DayCalendarPageActivity extends BaseActivity  {
	/**
	 * Indexes into mPageModel, equal to the pager positions; getCount always reports exactly these
	 * three pages.
	 */
	private static final int PAGE_LEFT = 0;
	private static final int PAGE_MIDDLE = 1;
	private static final int PAGE_RIGHT = 2;

	private TextView prev, now, next;
	private Button prevBtn, nextBtn;
	private ViewPager viewPager;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_daycalendar);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.mpc_notes));
		
		prev = ((TextView)findViewById(R.id.prevText));
		prev.setOnClickListener(onPrev);
		
		now = ((TextView)findViewById(R.id.nowText));
		next = ((TextView)findViewById(R.id.nextText));
		next.setOnClickListener(onNext);
		
		prevBtn = ((Button)findViewById(R.id.prevBtn));
		prevBtn.setOnClickListener(onPrev);
		
		nextBtn = ((Button)findViewById(R.id.nextBtn));
		nextBtn.setOnClickListener(onNext);
	}
	
	/**
	 * Last position the pager landed on; the idle handler reads it to decide which way to shift
	 * the dates.
	 */
	private int mSelectedPageIndex = PAGE_MIDDLE;
	/**
	 * One model per pager position; instantiateItem stores the page's widgets in it, and the swipe
	 * handler changes the dates of these same objects, so setContent can reach the widgets
	 * afterwards.
	 */
	private final PageModel[] mPageModel = new PageModel[3];
	/**
	 * False only after a refused forward swipe, when the pager stays on the right page instead of
	 * recentering.
	 */
	private boolean scrollAllow;
	private boolean initWithRight;

	@Override
	protected void onNewIntent(Intent intent) {
		// onResume reads the "date" extra from getIntent(), so the newest intent must replace the
		// old one when this activity is reused.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	public void onBack(View view) {
		Utils.hideKeyboard(this, view);
		// Opens the notes list as a new activity instead of finishing this one.
		startActivity(new Intent(DayCalendarPageActivity.this, PersonalNotesActivity.class));		
	}
	
	@Override
	public void onBackPressed() {
		Log.d("WHA", "DayCalendarPageActivity onBackPressed()");
		onBack(findViewById(R.id.backRecordBtn));
	}

	private Calendar prevCal;
	private Calendar nextCal;
	private Calendar cal;
	private Date date;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Epoch milliseconds, supplied by PersonalNotesActivity as either a note's date or the
		// current time.
		long dateTime = getIntent().getExtras().getLong("date");
		
		date = new Date(dateTime);
		cal = Calendar.getInstance();
		cal.setTime(date);
		
		// All three models are rebuilt on every resume, and a new adapter is attached below to
		// match them.
		initPageModel(cal);
	
		// Set before the adapter is attached, since instantiateItem, setContent and the tasks open
		// DatabaseHelper with it.
		mContext = this;
		MypagerAdaper adapter = new MypagerAdaper();
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);

		// Example: when the date is today, tomorrow is after now, so the models hold day-2, day-1
		// and today; the pager opens on the right page, the header shows yesterday and today, and
		// the next button is hidden.
		if (initWithRight) {
			viewPager.setCurrentItem(PAGE_RIGHT, false);
			mSelectedPageIndex = PAGE_RIGHT;
			
			prevCal = (Calendar)cal.clone();
			prevCal.add(Calendar.DAY_OF_YEAR, -1);
			prev.setText(Utils.getShortDateString(prevCal.getTime()));
			now.setText(Utils.getShortDateString(cal.getTime()));
			next.setText("");
			
			nextBtn.setVisibility(View.INVISIBLE);
		}
		else {
			viewPager.setCurrentItem(PAGE_MIDDLE, false);
			
			prevCal = (Calendar)cal.clone();
			prevCal.add(Calendar.DAY_OF_YEAR, -1);
			prev.setText(Utils.getShortDateString(prevCal.getTime()));
			now.setText(Utils.getShortDateString(cal.getTime()));
			nextCal = (Calendar)cal.clone();
			nextCal.add(Calendar.DAY_OF_YEAR, 1);
			next.setText(Utils.getShortDateString(nextCal.getTime()));
			
			nextBtn.setVisibility(View.VISIBLE);
		}
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only records the position; the date shift waits for the idle state so it does
				// not happen mid-animation.
				mSelectedPageIndex = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				// Once scrolling settles, shift the three page dates and recenter on the middle page
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					PageModel leftPage = mPageModel[PAGE_LEFT];
					PageModel middlePage = mPageModel[PAGE_MIDDLE];
					PageModel rightPage = mPageModel[PAGE_RIGHT];
					
					Calendar oldLeftDate = leftPage.getDate();
					Calendar oldMiddleDate = middlePage.getDate();
					Calendar oldRightDate = rightPage.getDate();
					
					// Example: pages at days 9, 10 and 11, and a swipe left lands on 9; the models
					// become 8, 9 and 10. The left date is cloned before subtracting because the
					// middle page takes over the old object.
					if (mSelectedPageIndex == PAGE_LEFT) {
						
						Calendar temp = (Calendar) oldLeftDate.clone();
						temp.add(Calendar.DAY_OF_YEAR, -1);							
						leftPage.setDate(temp);
						middlePage.setDate(oldLeftDate);
						rightPage.setDate(oldMiddleDate);
						
						// Reloads each page's text for its new date before the jump to the middle,
						// so the recentered page already shows the right note.
						setContent(PAGE_RIGHT);
						setContent(PAGE_MIDDLE);
						setContent(PAGE_LEFT);							
						
						scrollAllow = true;
					}
					else if (mSelectedPageIndex == PAGE_RIGHT) {
						
						// Mirror of the left case: days 9, 10 and 11 become 10, 11 and 12, but
						// only if day 12 is not after now.
						Calendar temp = (Calendar) oldRightDate.clone();
						temp.add(Calendar.DAY_OF_YEAR, 1);

						// Never move past today
						if(!temp.after(Calendar.getInstance())){
							rightPage.setDate(temp);
							leftPage.setDate(oldMiddleDate);
							middlePage.setDate(oldRightDate);
							
							setContent(PAGE_LEFT);
							setContent(PAGE_MIDDLE);
							setContent(PAGE_RIGHT);
							
							scrollAllow = true;
						}
						else
							scrollAllow = false;
					}
					else if (mSelectedPageIndex == PAGE_MIDDLE) {
						// Settling on the middle page, for example after moving back from a
						// refused right swipe, needs no shift.
						scrollAllow = true;
					}						
					
					if (scrollAllow) {
						// The middle page now holds the date just swiped to, so the jump without
						// animation looks like staying in place.
						viewPager.setCurrentItem(PAGE_MIDDLE, false);
						
						prev.setText(Utils.getShortDateString(leftPage.getDate().getTime()));
						now.setText(Utils.getShortDateString(middlePage.getDate().getTime()));
						next.setText(Utils.getShortDateString(rightPage.getDate().getTime()));
						
						nextBtn.setVisibility(View.VISIBLE);
					}
					else {
						// The user is left on the right page, so its date becomes the current
						// label and the middle date becomes the previous one.
						prev.setText(Utils.getShortDateString(middlePage.getDate().getTime()));
						now.setText(Utils.getShortDateString(rightPage.getDate().getTime()));
						next.setText("");
						
						nextBtn.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	View.OnClickListener onPrev = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// From the right page one step back is the middle; from anywhere else the pager
			// animates left and the idle handler then shifts the dates.
			if(viewPager.getCurrentItem() == PAGE_RIGHT)
				viewPager.setCurrentItem(PAGE_MIDDLE, true);
			else
				viewPager.setCurrentItem(PAGE_LEFT, true);	
		}
	};
	
	View.OnClickListener onNext = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			// Always aims at the right page; the future limit is enforced in the idle handler, and
			// the button is hidden while there is no next day.
			viewPager.setCurrentItem(PAGE_RIGHT, true);	
		}
	};
	
	/**
	 * Requires the page to have been instantiated so editText and debugText are set; any unsaved
	 * text in the field is overwritten with the stored note.
	 */
	private void setContent(int position) {
		PageModel model = mPageModel[position];
		DatabaseHelper db = new DatabaseHelper(mContext);
		model.editText.setText(db.getNote(model.date));
		model.debugText.setText(Utils.getNameDateString(model.date));
		db.close();
	}

	// If the next day would be in the future, the given date becomes the right page instead of the middle one
	private void initPageModel(Calendar cal) {
		Calendar nextDay = (Calendar)cal.clone();
		nextDay.add(Calendar.DAY_OF_YEAR, 1);
		
		if(nextDay.after(Calendar.getInstance())){
			for(int i = 0; i < mPageModel.length; i++){
				Calendar temp = (Calendar) cal.clone();
				// Offsets -2, -1 and 0 put the given date on PAGE_RIGHT, while the branch below
				// uses -1, 0 and 1 to centre it.
				temp.add(Calendar.DAY_OF_YEAR, i-2);							
				mPageModel[i] = new PageModel(temp);
			}
			initWithRight = true;
		}
		else{
			for(int i = 0; i < mPageModel.length; i++){
				Calendar temp = (Calendar) cal.clone();
				temp.add(Calendar.DAY_OF_YEAR, i-1);							
				mPageModel[i] = new PageModel(temp);
			}
			
			initWithRight = false;
		}
	}

	private class MypagerAdaper extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager to destroy and rebuild a page whenever the data set is
			// reported changed.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			PageModel currentPage = mPageModel[position];
			return Utils.getShortDateString(currentPage.getDate().getTime());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = getLayoutInflater().inflate(R.layout.content, null);
			
			final EditText note = (EditText)view.findViewById(R.id.notes);

			final TextView tv = (TextView)view.findViewById(R.id.date);
			
			final PageModel currentPage = mPageModel[position];
			// Stored so that setContent can later rewrite the same widgets after a date shift.
			currentPage.editText = note;
			currentPage.debugText = tv;
			
			DatabaseHelper db = new DatabaseHelper(mContext);
			note.setText(db.getNote(currentPage.date));
			
			tv.setText(Utils.getNameDateString(currentPage.date));
			db.close();
			
			final Button btn = (Button)view.findViewById(R.id.saveBtn);
			
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.hideKeyboard(mContext, v);
					// Takes the model's date at click time and the trimmed text, so it saves for
					// whatever day the page shows now.
					SaveNoteTask task = new SaveNoteTask(currentPage.date);
					task.execute(new String[] {note.getText().toString().trim()});
				}
			});
			
			final Button clear = (Button)view.findViewById(R.id.clearBtn);
			
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.hideKeyboard(mContext, v);
					ClearNoteTask task = new ClearNoteTask(currentPage.date);
					// The field is emptied first; ClearNoteTask ignores the passed text and only
					// removes the stored note.
					note.setText("");
					task.execute(new String[] {note.getText().toString().trim()});
				}
			});
			
			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	
	private class ClearNoteTask extends AsyncTask<String, Void, Void> {
		
		ProgressDialog dialog;
		Calendar date;
		
		ClearNoteTask(Calendar cal){
			date = cal;
		}
		
		@Override
		public void onPreExecute() {
			// Shown on the UI thread before the work starts and dismissed in onPostExecute once
			// the database call returns.
			dialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.mpc_saving));
			dialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			DatabaseHelper db = new DatabaseHelper(mContext);
			db.removeNote(date);
			db.close();

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (dialog != null)
				dialog.dismiss();
		}
	}
	
	private class SaveNoteTask extends AsyncTask<String, Void, Void> {
		
		ProgressDialog dialog;
		Calendar date;
		
		SaveNoteTask(Calendar cal){
			date = cal;
		}
		
		@Override
		public void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.mpc_saving));
			dialog.setCancelable(false);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			DatabaseHelper db = new DatabaseHelper(mContext);
			// Runs the same removal as ClearNoteTask and then inserts the new text, so saving
			// replaces the old note instead of adding another; an empty trimmed string is still
			// inserted.
			db.removeNote(date);
			db.insertNote(params[0], date);
			db.close();

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (dialog != null)
				dialog.dismiss();
		}
	}	
}
