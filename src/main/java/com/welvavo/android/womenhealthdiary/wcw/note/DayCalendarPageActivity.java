/*
 * Shows a day's note in a three-page ViewPager that the user swipes through one day at a time,
 * stopping at the current day. A three-slot PageModel array holds the left, middle and right days.
 * onResume seeds it from the "date" extra, and when a swipe settles on an edge page the listener
 * moves every day by one, reloads each page's text from DatabaseHelper and jumps back to the
 * middle without animation, so the strip seems endless. If the day after the right page would be
 * in the future, the move is refused: the pager stays on the right page and the next label is
 * blanked. Save and clear buttons on each page start background tasks that replace or delete that
 * day's note.
 */
package com.welvavo.android.womenhealthdiary.wcw.note;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.Utils;

import java.util.Calendar;
import java.util.Date;

public class DayCalendarPageActivity extends BaseActivity {
	/**
	 * Pager slot indices; the adapter always has exactly these three pages.
	 */
	private static final int PAGE_LEFT =  0;
	private static final int PAGE_MIDDLE = 1;
	private static final int PAGE_RIGHT = 2;
	
	/**
	 * Set by onPageSelected and read once scrolling goes idle to decide which way to move the
	 * days.
	 */
	private int mSelectedPageIndex = PAGE_MIDDLE;
	
	private ViewPager viewPager;
	private Context mContext;
	/**
	 * Shared by the adapter, the scroll listener and setContent; instantiateItem stores each
	 * page's views here so setContent can refresh them after the days move.
	 */
	private PageModel[] mPageModel = new PageModel[3];
	private TextView prev,now,next;
	private Button prevBtn,nextBtn;
	
	private Date date;
	private Calendar cal;
	private Calendar prevCal;
	private Calendar nextCal;
	
	/**
	 * Set by initPageModel when the day after the given date is already in the future; the given
	 * day then sits on the right page instead of the middle.
	 */
	private boolean initWithRight;
	/**
	 * Result of the last idle check: false when moving right was refused because the next day is
	 * in the future.
	 */
	private boolean scrollAllow;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.wcw_activity_daycalendar);


	        getSupportActionBar().setIcon(R.drawable.wcw_personalnote_icon);
	    	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF9256B2));
	    	getSupportActionBar().setDisplayShowTitleEnabled(false);
	    	getSupportActionBar().setDisplayShowTitleEnabled(true);
	    	getSupportActionBar().setTitle(getString(R.string.personal_notes));
	    	
		    prev = (TextView) findViewById(R.id.prevText);
		    prev.setOnClickListener(onPrev);
		    now = (TextView) findViewById(R.id.nowText);
		    next = (TextView) findViewById(R.id.nextText);
		    next.setOnClickListener(onNext);
		    prevBtn = (Button) findViewById(R.id.prevBtn);
		    prevBtn.setOnClickListener(onPrev);
		    nextBtn = (Button) findViewById(R.id.nextBtn);
		    nextBtn.setOnClickListener(onNext);
	    }
	 
	 @Override
		protected void onNewIntent(Intent intent) {
			// Replacing the intent lets onResume read the newest "date" extra when this activity
			// is brought back with a new request.
			setIntent(intent);
			super.onNewIntent(intent);
		}
	      
	 @Override
	 protected void onResume() {
	        super.onResume();
	        // Both launches in PersonalNotesActivity put this long, in milliseconds.
	        Long dateTime = getIntent().getExtras().getLong("date");
			date = new Date(dateTime);
			cal = Calendar.getInstance();
			cal.setTime(date);
	        // The models must exist before the adapter is set, because instantiateItem reads
	        // mPageModel.
	        initPageModel(cal);
			
	        mContext = this;
	       

	        // A new adapter on every resume rebuilds all three pages, so notes saved elsewhere are
	        // reloaded.
	        MypagerAdaper adapter = new MypagerAdaper();

	        viewPager = (ViewPager) findViewById(R.id.viewpager);
	        viewPager.setAdapter(adapter);

	        // When the given day is the last one allowed it shows on the right page: prev is the
	        // day before, next is empty and the next button is hidden.
	        if (initWithRight) {
	        	viewPager.setCurrentItem(PAGE_RIGHT, false);
		        prevCal = (Calendar)cal.clone();
		        prevCal.add(Calendar.DAY_OF_YEAR, -1);
		        prev.setText(TimeUtil.getDateString(prevCal.getTime()));
		        now.setText(TimeUtil.getDateString(cal.getTime()));
		        next.setText("");
		        nextBtn.setVisibility(View.INVISIBLE);
			}else {
				viewPager.setCurrentItem(PAGE_MIDDLE, false);
		        prevCal = (Calendar)cal.clone();
		        prevCal.add(Calendar.DAY_OF_YEAR, -1);
		        prev.setText(TimeUtil.getDateString(prevCal.getTime()));
		        now.setText(TimeUtil.getDateString(cal.getTime()));
		        nextCal = (Calendar)cal.clone();
		        nextCal.add(Calendar.DAY_OF_YEAR, 1);
		        next.setText(TimeUtil.getDateString(nextCal.getTime()));
		        nextBtn.setVisibility(View.VISIBLE);
			}
	        
	        // Records the starting page, since setCurrentItem ran before the listener was
	        // attached.
	        mSelectedPageIndex = viewPager.getCurrentItem();
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					mSelectedPageIndex = position;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
					// Acting only once scrolling is idle moves the days after the swipe animation
					// has finished.
					if (state == ViewPager.SCROLL_STATE_IDLE) {
						PageModel leftPage = mPageModel[PAGE_LEFT];
						PageModel middlePage = mPageModel[PAGE_MIDDLE];
						PageModel rightPage = mPageModel[PAGE_RIGHT];
						
						Calendar oldLeftDate = leftPage.getDate();
						Calendar oldMiddleDate = middlePage.getDate();
						Calendar oldRightDate = rightPage.getDate();
						
						// Days D-1, D, D+1 with the user on the left page become D-2, D-1, D;
						// moving back in time is never limited.
						if(mSelectedPageIndex == PAGE_LEFT) {	
							Calendar temp = (Calendar)oldLeftDate.clone();
							temp.add(Calendar.DAY_OF_YEAR, -1);
							leftPage.setDate(temp);
							
							middlePage.setDate(oldLeftDate);
							rightPage.setDate(oldMiddleDate);
							// Each page is refreshed after all three days are set, so every page
							// reads the note for its new day.
							setContent(PAGE_RIGHT);
							setContent(PAGE_MIDDLE);
							setContent(PAGE_LEFT);
							scrollAllow = true;
							
						} else if (mSelectedPageIndex == PAGE_RIGHT) {

							Calendar temp = (Calendar)oldRightDate.clone();
							temp.add(Calendar.DAY_OF_YEAR, 1);
							
							// Compares against the current time, e.g. right page = today's
							// midnight gives temp = tomorrow's midnight, which is after now, so
							// the move is refused; right page = yesterday gives today's midnight,
							// which is not after now, so the days move.
							if (temp.after(Calendar.getInstance())) {
								// The days stay as they were and the pager is left on the right
								// page.
								scrollAllow = false;
							} else {
								rightPage.setDate(temp);

								leftPage.setDate(oldMiddleDate);
								middlePage.setDate(oldRightDate);
								setContent(PAGE_LEFT);
								setContent(PAGE_MIDDLE);
								setContent(PAGE_RIGHT);
								scrollAllow = true;
							}
							
						}else if (mSelectedPageIndex == PAGE_MIDDLE) {
							// Landing on the middle page needs no move, only a label refresh.
							scrollAllow = true;
						}
						
						if(scrollAllow) {
							// The jump back to the middle is instant, and the middle page now
							// shows the day the user swiped to, so nothing visibly changes.
							viewPager.setCurrentItem(PAGE_MIDDLE, false);
							 prev.setText(TimeUtil.getDateString(leftPage.getDate().getTime()));
						     now.setText(TimeUtil.getDateString(middlePage.getDate().getTime()));
						     next.setText(TimeUtil.getDateString(rightPage.getDate().getTime()));
						     nextBtn.setVisibility(View.VISIBLE);
						}else {
							 // The labels shift so the right page reads as "now", the middle as
							 // "prev", and "next" is blanked.
							 prev.setText(TimeUtil.getDateString(middlePage.getDate().getTime()));
								next.setText("");
							    now.setText(TimeUtil.getDateString(rightPage.getDate().getTime()));
							    nextBtn.setVisibility(View.INVISIBLE);
						}
					}
				}
			});		
	 }
	 
	 /**
	  * Reloads a page's note and date label for its current day; it relies on instantiateItem
	  * having already stored that page's views in the model.
	  */
	 private void setContent(int index) {
		 PageModel model = mPageModel[index];
		 DatabaseHelper db = new DatabaseHelper(mContext);
		    model.editText.setText(db.getNote(model.date));
		    model.debugText.setText(TimeUtil.getDateString(model.date.getTime()));
		 db.close();
	 }
	 
	 View.OnClickListener onPrev = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// From the right page, going back means the middle page; otherwise it goes to the
				// left page, and landing there moves the days.
				if (viewPager.getCurrentItem() == PAGE_RIGHT) {
					viewPager.setCurrentItem(PAGE_MIDDLE, true);
				}else 
				 viewPager.setCurrentItem(PAGE_LEFT, true);
			}
		};
		
		View.OnClickListener onNext = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Always aims at the right page; whether the days then move is decided in the
				// scroll listener.
				viewPager.setCurrentItem(PAGE_RIGHT, true);
				
			}
		};
		
		/**
		 * E.g. if cal is today, the next day is in the future, so the pages get cal-2, cal-1, cal
		 * (offset i-2); otherwise they get cal-1, cal, cal+1 (offset i-1).
		 */
		private void initPageModel(Calendar cal) {
			
		  Calendar nextDay = (Calendar) cal.clone();
		  nextDay.add(Calendar.DAY_OF_YEAR, 1);
		  
		  if (nextDay.after(Calendar.getInstance())) {
			  for (int i = 0; i < mPageModel.length; i++) {
					Calendar temp = (Calendar) cal.clone();
					temp.add(Calendar.DAY_OF_YEAR, i-2);
					mPageModel[i] = new PageModel(temp);
			  }
			  initWithRight = true;
		  } else {
			  for (int i = 0; i < mPageModel.length; i++) {
					Calendar temp = (Calendar) cal.clone();
					temp.add(Calendar.DAY_OF_YEAR, i-1);
					mPageModel[i] = new PageModel(temp);
			  }
			  initWithRight = false;
		  }
		    
			
		}
		
		private class MypagerAdaper extends PagerAdapter {

	            @Override
	            public Object instantiateItem(ViewGroup container , int position) {
	                View view = getLayoutInflater().inflate(R.layout.wcw_content, null);
	                final EditText note = (EditText) view.findViewById(R.id.notes);
	                TextView tv = (TextView) view.findViewById(R.id.date);
	                final PageModel currentPage = mPageModel[position];
	                // Keeping the views on the model lets later day moves refresh this same page
	                // without inflating it again.
	                currentPage.editText = note;
	                currentPage.debugText = tv;
	                
	                DatabaseHelper db = new DatabaseHelper(mContext);
	                note.setText(db.getNote(currentPage.date));
	                tv.setText(TimeUtil.getDateString(currentPage.date.getTime()));
	                db.close();
	                
	                Button btn = (Button) view.findViewById(R.id.saveBtn);
	                btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.hideKeyboard(mContext, v);
							// currentPage.date is read at click time, so after the days have moved
							// the save goes to the day the page now shows.
							SaveNoteTask task = new SaveNoteTask(currentPage.date);
							// The note is trimmed before it is stored.
							task.execute(note.getText().toString().trim());
						}
					});
	                
	                Button clear = (Button) view.findViewById(R.id.clearBtn);
	                clear.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.hideKeyboard(mContext, v);
							ClearNoteTask task = new ClearNoteTask(currentPage.date);
							// The editor is emptied first; the empty string passed on is ignored,
							// since the clear task only deletes.
							note.setText("");
							task.execute(note.getText().toString().trim());
						}
					});
	               
	                container.addView(view);
	                return view;
	            }

	            @Override
	            public int getItemPosition(Object object) {
	                // Treating every page as changed means any notifyDataSetChanged rebuilds all
	                // three pages rather than reusing their views.
	                return POSITION_NONE;
	            }

	            @Override
	            public CharSequence getPageTitle(int position) {
	            	PageModel currentPage = mPageModel[position];
	                return TimeUtil.getDateString(currentPage.getDate().getTime());
	            }

	            @Override
	            public void destroyItem(ViewGroup container , int position , Object object) {
	                container.removeView((View) object);
	            }
	            @Override
	            public int getCount() {
	                return 3;
	            }
	            @Override
	            public boolean isViewFromObject(View view , Object obj) {
	                return view == obj;
	            }
	        }
		
		/**
		 * Shows a non-cancellable progress dialog, then in the background removes the day's note
		 * and inserts the new text, so the day keeps a single row.
		 */
		private class SaveNoteTask extends AsyncTask<String, Void, Void> {

			ProgressDialog dialog;
			Calendar date;
			
			SaveNoteTask(Calendar cal) {
				date = cal;
			}
			
			@Override
			public void onPreExecute() {
				dialog = ProgressDialog.show(mContext, "", getString(R.string.mpc_saving));
				dialog.setCancelable(false);
			}

			@Override
			protected Void doInBackground(String... params) {
	
				// Each task opens its own helper and closes it when done.
				DatabaseHelper db = new DatabaseHelper(mContext);
				db.removeNote(date);
				db.insertNote(params[0], date);
				db.close();
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (dialog != null) dialog.dismiss();
			}
		}
		
		/**
		 * Same dialog flow as SaveNoteTask, but the background work only deletes the day's note.
		 */
		private class ClearNoteTask extends AsyncTask<String, Void, Void> {

			ProgressDialog dialog;
			Calendar date;
			
			ClearNoteTask(Calendar cal) {
				date = cal;
			}
			
			@Override
			public void onPreExecute() {
				dialog = ProgressDialog.show(mContext, "", getString(R.string.mpc_saving));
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
				if (dialog != null) dialog.dismiss();
			}
		}
}
