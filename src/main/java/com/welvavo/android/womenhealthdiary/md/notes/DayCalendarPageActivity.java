/*
 * Shows a notes editor for one day at a time, in a three-page pager whose pages are recycled. When
 * a swipe settles on an outer page, the days in the three PageModel entries shift by one and the
 * pages reload. The pager then jumps back to the middle without animation, which makes scrolling
 * look endless. mPageModel is shared by the adapter, the scroll handler and the save handler: it
 * holds each page's day and the views that instantiateItem stores there. Swiping right never adds
 * a day later than the current time, so the right page can become pinned. scrollAllow records that
 * pinned state, and onSaveNote uses it to pick the visible page before writing, updating or
 * deleting that day's note row.
 */
package com.welvavo.android.womenhealthdiary.md.notes;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.BaseActivity;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesColumns;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesContentValues;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesCursor;
import com.welvavo.android.womenhealthdiary.provider.notes.NotesSelection;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Date;

public class DayCalendarPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * These are the three fixed pager positions that the day shifting relies on.
     */
    private static final int PAGE_LEFT = 0;
    private static final int PAGE_MIDDLE = 1;
    private static final int PAGE_RIGHT = 2;

    @InjectView(R.id.viewpager) ViewPager viewPager;
    @InjectView(R.id.prevDate) TextView prev;
    @InjectView(R.id.nextDate) TextView next;
    @InjectView(R.id.nextBtn) LinearLayout nextBtn;

    /**
     * onPageSelected sets this value, and the scroll handler reads it only when scrolling goes
     * idle.
     */
    private int mSelectedPageIndex = PAGE_MIDDLE;
    /**
     * initPageModel creates these entries before the adapter is set. Each entry's views are
     * attached later, in instantiateItem.
     */
    private PageModel[] mPageModel = new PageModel[3];
    // true while the middle page is the current one; false when the right page (today) is pinned
    private boolean scrollAllow;
    /**
     * initPageModel sets this to true when the day after the start day is later than now. In that
     * case the start day is placed on the right page.
     */
    private boolean initWithRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_daycalendar);
        ButterKnife.inject(this);
        // The "date" extra is in milliseconds and defaults to the current time.
        final Long millis = getIntent().getLongExtra("date", System.currentTimeMillis());
        Date startDate = new Date(millis);
        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        // This must run before setAdapter, because instantiateItem reads the mPageModel entries.
        initPageModel(startCalendar);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(myPagerAdapter);
        // Pinned start: the right page shows the start day, there is no next label and the next
        // button is hidden. scrollAllow stays false, so saving targets the right page.
        if (initWithRight) {
            viewPager.setCurrentItem(PAGE_RIGHT, false);
            mSelectedPageIndex = PAGE_RIGHT;
            Calendar prevCalendar = (Calendar) startCalendar.clone();
            prevCalendar.add(Calendar.DAY_OF_YEAR, -1);
            prev.setText(Util.dairyFullDate(prevCalendar));
            next.setText("");
            nextBtn.setVisibility(View.INVISIBLE);
        } else {
            // The start day sits in the middle with a day on each side, so both labels and the
            // next button are shown.
            viewPager.setCurrentItem(PAGE_MIDDLE, false);
            scrollAllow = true;
            Calendar prevCalendar = (Calendar) startCalendar.clone();
            prevCalendar.add(Calendar.DAY_OF_YEAR, -1);
            prev.setText(Util.dairyFullDate(prevCalendar));
            Calendar nextcalendar = (Calendar) startCalendar.clone();
            nextcalendar.add(Calendar.DAY_OF_YEAR, +1);
            next.setText(Util.dairyFullDate(nextcalendar));
            nextBtn.setVisibility(View.VISIBLE);
        }
        // The listener is attached after the first setCurrentItem call, so the initial positioning
        // does not reach onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        mPageModel = null;
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // The shift is deferred until the scroll goes idle. Clearing croutons removes a "saved"
        // message left from the previous page.
        mSelectedPageIndex = i;
        Crouton.clearCroutonsForActivity(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // shift the three recycled pages so the selected day ends up in the middle
            PageModel left = mPageModel[PAGE_LEFT];
            PageModel middle = mPageModel[PAGE_MIDDLE];
            PageModel right = mPageModel[PAGE_RIGHT];
            Calendar oldLeftDay = left.getCalendar();
            Calendar oldMiddleDay = middle.getCalendar();
            Calendar oldRightDay = right.getCalendar();
            // Left page settled. For example, pages 9, 10 and 11 become 8, 9 and 10, and all three
            // are reloaded. After the jump to the middle, the user still sees day 9.
            if (mSelectedPageIndex == PAGE_LEFT) {
                Calendar prevCalendar = (Calendar) oldLeftDay.clone();
                prevCalendar.add(Calendar.DAY_OF_YEAR, -1);
                left.setCalendar(prevCalendar);
                middle.setCalendar(oldLeftDay);
                right.setCalendar(oldMiddleDay);
                setContent(PAGE_RIGHT);
                setContent(PAGE_MIDDLE);
                setContent(PAGE_LEFT);
                scrollAllow = true;
            } else if (mSelectedPageIndex == PAGE_RIGHT) {
                Calendar nextCalendar = (Calendar) oldRightDay.clone();
                nextCalendar.add(Calendar.DAY_OF_YEAR, +1);
                if (!nextCalendar.after(Calendar.getInstance())) {
                    right.setCalendar(nextCalendar);
                    left.setCalendar(oldMiddleDay);
                    middle.setCalendar(oldRightDay);
                    setContent(PAGE_LEFT);
                    setContent(PAGE_MIDDLE);
                    setContent(PAGE_RIGHT);
                    scrollAllow = true;
                } else {
                    scrollAllow = false;
                }
            } else if (mSelectedPageIndex == PAGE_MIDDLE) {
                // Returning to the middle, for example from the pinned right page, allows
                // scrolling and saving on the middle page again.
                scrollAllow = true;
            }
            // In the normal case the labels name the days on either side of the middle. When
            // pinned, the previous label names the middle page and the next label is blanked.
            if (scrollAllow) {
                viewPager.setCurrentItem(PAGE_MIDDLE, false);
                prev.setText(Util.dairyFullDate(left.getDate()));
                next.setText(Util.dairyFullDate(right.getDate()));
                nextBtn.setVisibility(View.VISIBLE);
            } else {
                prev.setText(Util.dairyFullDate(middle.getDate()));
                next.setText("");
                nextBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Refreshes a page whose entry was just given a new day. It needs the views that
     * instantiateItem attached.
     */
    private void setContent(int i) {
        PageModel model = mPageModel[i];
        model.dateTextView.setText(Util.dairyFullDate(model.getDate()));
        // Any "field is empty" error from the previous day on this recycled editor is cleared.
        model.editText.setError(null);
        final NotesCursor cursor = new NotesSelection().period(model.getDate()).query(getContentResolver());
        // Only the first note row found for the day is shown.
        if (cursor.moveToFirst()) {
            model.editText.setText(cursor.getNotes());
        } else {
            // Clearing the editor keeps the previous day's text from staying on the reused view.
            model.editText.setText("");
        }
        cursor.close();
    }

    private void initPageModel(Calendar startCalendar) {
        Calendar nextcalendar = (Calendar) startCalendar.clone();
        nextcalendar.add(Calendar.DAY_OF_YEAR, +1);
        // If tomorrow is later than now, for example when the start day is today, the pages become
        // today-2, today-1 and today. Otherwise they become start-1, start and start+1.
        if (nextcalendar.after(Calendar.getInstance())) {
            for (int i = 0; i < mPageModel.length; i++) {
                Calendar cal = (Calendar) startCalendar.clone();
                cal.add(Calendar.DAY_OF_YEAR, i - 2);
                mPageModel[i] = new PageModel(cal);
            }
            initWithRight = true;
        } else {
            for (int i = 0; i < mPageModel.length; i++) {
                Calendar cal = (Calendar) startCalendar.clone();
                cal.add(Calendar.DAY_OF_YEAR, i - 1);
                mPageModel[i] = new PageModel(cal);
            }
            initWithRight = false;
        }
    }

    @OnClick(R.id.prevBtn) void onPreviousButtonClick() {
        // From the pinned right page this moves to the middle, and nothing shifts when the scroll
        // settles. Otherwise it animates to the left page, which shifts the days when the scroll
        // goes idle.
        if (viewPager.getCurrentItem() == PAGE_RIGHT) {
            viewPager.setCurrentItem(PAGE_MIDDLE, true);
        } else {
            viewPager.setCurrentItem(PAGE_LEFT, true);
        }
    }

    @OnClick(R.id.nextBtn) void onNextButtonClick() {
        // This always targets the right page. The button is hidden while that page is pinned.
        viewPager.setCurrentItem(PAGE_RIGHT, true);
    }

    @OnClick(R.id.save) void onSaveNote() {
        // The visible page is the middle one unless the right page is pinned.
        final PageModel current = scrollAllow ? mPageModel[PAGE_MIDDLE] : mPageModel[PAGE_RIGHT];
        final NotesCursor cursor = new NotesSelection().period(current.getDate()).query(getContentResolver());
        // For blank text: if the day has no note, an error is shown and nothing changes; if it has
        // one, that row is deleted by id. For non-blank text, the trimmed text updates the first
        // existing row, or a new row is inserted.
        if (current.editText.getText().toString().trim().length() == 0) {
            if (!cursor.moveToFirst()) {
                current.editText.setError(getString(R.string.field_is_empty));
                cursor.close();
                return;
            }
            final NotesSelection del = new NotesSelection().id(cursor.getId());
            getContentResolver().delete(NotesColumns.CONTENT_URI, del.sel(), del.args());
        } else {
            final NotesContentValues values = new NotesContentValues()
                    .putPeriod(current.getDate())
                    .putNotes(current.editText.getText().toString().trim());
            if (cursor.moveToFirst()) {
                final NotesSelection update = new NotesSelection().id(cursor.getId());
                getContentResolver().update(NotesColumns.CONTENT_URI, values.values(), update.sel(), update.args());
            } else {
                getContentResolver().insert(NotesColumns.CONTENT_URI, values.values());
            }
        }
        cursor.close();
        // The same confirmation is shown after a delete, an update or an insert.
        Crouton.makeText(this, R.string.notes_saved, Style.INFO).show();
    }

    /**
     * The adapter always has three pages, one for each PageModel entry.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed, so a
            // notifyDataSetChanged call would rebuild all three.
            return POSITION_NONE;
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
            final View view = getLayoutInflater().inflate(R.layout.md_fragment_note_content, container, false);
            final EditText notes = (EditText) view.findViewById(R.id.notes);
            final TextView dateTextView = (TextView) view.findViewById(R.id.date);
            // Each page's views are stored in its model so that setContent and onSaveNote can
            // reach them later.
            PageModel current = mPageModel[position];
            current.dateTextView = dateTextView;
            current.editText = notes;
            dateTextView.setText(Util.dairyFullDate(current.getDate()));
            final NotesCursor cursor = new NotesSelection().period(current.getDate()).query(getContentResolver());
            // A fresh view starts empty, so no else branch is needed here, unlike in setContent.
            if (cursor.moveToFirst()) {
                notes.setText(cursor.getNotes());
            }
            cursor.close();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the inflated view itself.
            return view == o;
        }
    }
}
