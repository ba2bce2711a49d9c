/*
 * Shows and edits one medication summary record. A loader reads the summary row named by the "_id"
 * argument, populateView copies it into the form, and onSaveRecord checks the form and writes it
 * back in one content-provider batch. The frequency spinner controls the reminder-time rows: each
 * new choice rebuilds mTimeList with one TimeViewRow per row, kept as that row view's tag.
 * TimeViewRow and DateViewRow hold the chosen Date values, which are built from clones of mCal
 * (today's date). Saving replaces every stored time for the summary, adds a history entry and
 * restarts the alarm scheduler.
 */
package com.welvavo.android.womenhealthdiary.md.record;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.model.Duration;
import com.welvavo.android.womenhealthdiary.md.service.AlarmSchedulerService;
import com.welvavo.android.womenhealthdiary.md.util.Util;
import com.welvavo.android.womenhealthdiary.md.widget.NoDefaultSpinner;
import com.welvavo.android.womenhealthdiary.provider.history.HistoryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.AdministrationRoute;
import com.welvavo.android.womenhealthdiary.provider.summary.Frequency;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryColumns;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryContentValues;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeColumns;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeContentValues;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeCursor;
import com.welvavo.android.womenhealthdiary.provider.summarytime.SummaryTimeSelection;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

public class MedicationDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * ButterKnife.inject in onViewCreated fills the annotated fields below, and onDestroyView sets
     * them to null again, so they are valid only while the view exists.
     */
    @InjectView(R.id.medicine_name)
    EditText mMedicineName;

    @InjectView(R.id.dosage_layout)
    View mDosageLayout;
    @InjectView(R.id.dosage_value)
    EditText mDosageValue;

    @InjectView(R.id.number_layout)
    View mNumberLayout;
    @InjectView(R.id.number_value)
    EditText mNumberValue;

    @InjectView(R.id.route_value)
    NoDefaultSpinner mRouteValue;
    @InjectView(R.id.route_value_other)
    EditText mRouteOthers;

    @InjectView(R.id.frequency_value)
    NoDefaultSpinner mFrequencyValue;

    @InjectView(R.id.date_layout)
    LinearLayoutCompat mDateLayout;

    @InjectView(R.id.time_layout)
    LinearLayoutCompat mTimeLayout;
    @InjectView(R.id.time_list_layout)
    LinearLayout mTimeList;

    @InjectView(R.id.duration_value)
    NoDefaultSpinner mDurationValue;

    @InjectView(R.id.reminder_layout)
    LinearLayout mReminderLayout;
    @InjectView(R.id.reminder_switch)
    Switch mReminderSwitch;

    /**
     * URI of the single summary row being edited. It has to be set before the loader starts,
     * because onCreateLoader reads it.
     */
    private Uri mMedUri;
    /**
     * Today's date after Util.dateOnly. Pickers and rows clone it instead of changing it, and
     * onResume moves it to the current day.
     */
    private Calendar mCal;
    /**
     * Start-date row built over mDateLayout. Its date stays null until a date is picked or loaded.
     */
    DateViewRow mStartDateView;

    /**
     * The bundle should carry the summary id under "_id". Every lookup in this class falls back to
     * id 1 when it is missing.
     */
    public static MedicationDetailFragment newInstance(Bundle bundle) {
        MedicationDetailFragment fragment = new MedicationDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MedicationDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.md_fragment_medication_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Injection has to run first, because the DateViewRow and the listeners set up below use
        // the injected views.
        ButterKnife.inject(this, view);

        mStartDateView = new DateViewRow(mDateLayout);

        // For example, id 42 gives the summary content URI with "42" appended as a path segment.
        // With no "_id" the segment is "1".
        String summaryId = String.valueOf(getArguments().getLong("_id", 1));
        mMedUri = Uri.withAppendedPath(SummaryColumns.CONTENT_URI, summaryId);

        mCal = Calendar.getInstance();
        Util.dateOnly(mCal);

        // This listener is attached by hand rather than through an annotation, because
        // populateView detaches it and attaches it again.
        mFrequencyValue.setOnItemSelectedListener(onFrequencySelected);
        // populateView picks the duration position by index in Util.generateDuration, and saving
        // casts the selected item to Duration, so this adapter's items have to follow that list's
        // order.
        mDurationValue.setAdapter(new DurationAdapter(getActivity()));

        // onLoadFinished fills the form from the loaded row, and it fills it again whenever the
        // loader delivers a new cursor.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps pickers opened after the day has changed starting from the new date.
        mCal.setTimeInMillis(System.currentTimeMillis());
        Util.dateOnly(mCal);
    }

    @Override
    public void onDestroyView() {
        // Drops the injected view references so that the fragment does not keep views after they
        // are destroyed.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Clear empties the stored summary through Util, then puts in a new fragment with the same
        // arguments so the form reloads from the cleared row.
        if (item.getItemId() == R.id.action_clear) {
            long id = getArguments().getLong("_id", 1);
            Util.clearSingleSummary(getActivity(), id);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, MedicationDetailFragment.newInstance(getArguments()))
                    .commit();
            // Restarts the alarm scheduler after the data has changed, in the same
            // cancel-then-start order that a save uses.
            AlarmSchedulerService.cancelAlarm(getActivity());
            AlarmSchedulerService.start(getActivity());
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Fills the form from the first cursor row. A null column leaves its field empty or
     * unselected.
     */
    private void populateView(SummaryCursor summary) {
        // An empty cursor means there is no row for this URI, so the host activity is closed
        // instead.
        if (!summary.moveToFirst()) {
            getActivity().finish();
            return;
        }

        String medName = summary.getMedicationName();
        // With no stored name, the title shows the default text built from the id and the field
        // stays empty, so saving still asks for a name.
        if (medName == null) {
            medName = Util.getDefaultMedicineText(getActivity(), summary.getId());
            getActivity().setTitle(medName);
            mMedicineName.setText("");
        } else {
            medName = summary.getMedicationName();
            mMedicineName.setText(medName);
        }

        if (summary.getDosage() == null) {
            mDosageValue.setText("");
        } else {
            mDosageValue.setText(summary.getDosage());
        }

        if (summary.getNumber() == null) {
            mNumberValue.setText("");
        } else {
            mNumberValue.setText(summary.getNumber());
        }

        if (summary.getRoute() == null) {
            mRouteValue.setSelection(-1);
            mRouteOthers.setText("");
        } else {
            // The spinner position is the enum ordinal. The route adapter has to list its entries
            // in AdministrationRoute order, because generateContentValue maps the position back
            // with values()[position].
            mRouteValue.setSelection(summary.getRoute().ordinal());
            mRouteOthers.setText(summary.getRouteOthers());
        }

        if (summary.getFrequency() == null) {
            mFrequencyValue.setSelection(-1);
        } else {
            // Detach the listener so the time rows are built once, directly, before the stored times are filled in
            mFrequencyValue.setOnItemSelectedListener(null);
            // The false argument selects the entry without animation.
            mFrequencyValue.setSelection(summary.getFrequency().ordinal(), false);
            // Calling the handler directly builds the time rows at once, so mTimeList already
            // holds them for the loop below.
            onFrequencySelected.onItemSelected(mFrequencyValue, mFrequencyValue.getSelectedView(), mFrequencyValue.getSelectedItemPosition(), mFrequencyValue.getSelectedItemId());
            mFrequencyValue.setOnItemSelectedListener(onFrequencySelected);

            // Working on a clone leaves mCal unchanged while the stored start date is read.
            Calendar cal = (Calendar) mCal.clone();
            cal.setTime(summary.getStartDate());
            // onDateSet does not use its dialog argument, so null works here. The call stores the
            // date and shows it as text.
            mStartDateView.onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

            if (mTimeList.getChildCount() > 0) {
                SummaryTimeCursor time = new SummaryTimeSelection()
                        .summaryId(summary.getId())
                        .query(getActivity().getContentResolver());
                // Stored times go to the rows in the order the cursor returns them, one per row.
                // For example, 08:00 and 20:00 with two rows give row 1 08:00 and row 2 20:00.
                if (time.moveToFirst()) {
                    for (int i = 0; i < mTimeList.getChildCount(); i++) {
                        cal.setTime(time.getReminderTime());
                        TimeViewRow timeRow = (TimeViewRow) mTimeList.getChildAt(i).getTag();
                        timeRow.onTimeSet(null, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                        time.moveToNext();
                    }
                }
                // The close sits outside the moveToFirst check, so an empty result is closed too.
                time.close();
            }
        }

        if (summary.getDuration() == null) {
            mDurationValue.setSelection(-1);
        } else {
            // Rebuilds the saved duration and finds its position by equality in
            // Util.generateDuration. indexOf returns -1 when no entry matches, which is the same
            // position used when no duration is stored.
            Duration temp = new Duration(summary.getDurationValue(), summary.getDuration());
            int idx = Util.generateDuration().indexOf(temp);
            mDurationValue.setSelection(idx);
        }

        mReminderSwitch.setChecked(summary.getAlert());
    }

    /**
     * Rebuilds the time rows for the chosen frequency. populateView also calls it directly.
     */
    private AdapterView.OnItemSelectedListener onFrequencySelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The last position handled is cached as a keyed tag on the spinner, so choosing the
            // same frequency again keeps the times already entered. The first call finds no tag
            // and always builds the rows.
            Integer tag = (Integer) adapterView.getTag(R.id.frequency_value);
            if (tag == null || tag != position) {
                // A position outside the enum range, such as -1 for no selection, hides the
                // reminder, time and date sections and removes every row.
                if (position >= 0 && position < Frequency.values().length) {
                    mTimeLayout.setVisibility(View.VISIBLE);
                    mDateLayout.setVisibility(View.VISIBLE);
                    // Only the DAY_ frequencies get more than one row. Any other value, such as
                    // WEEK_1_TIME, falls through to default and gets one row. DAY_3_TIMES, for
                    // example, builds three rows hinted 1 to 3.
                    switch (Frequency.values()[position]) {
                        case DAY_12_TIMES:
                            populateTimeView(12);
                            break;
                        case DAY_8_TIMES:
                            populateTimeView(8);
                            break;
                        case DAY_6_TIMES:
                            populateTimeView(6);
                            break;
                        case DAY_5_TIMES:
                            populateTimeView(5);
                            break;
                        case DAY_4_TIMES:
                            populateTimeView(4);
                            break;
                        case DAY_3_TIMES:
                            populateTimeView(3);
                            break;
                        case DAY_2_TIMES:
                            populateTimeView(2);
                            break;
                        case DAY_1_TIME:
                        default:
                            populateTimeView(1);
                            break;
                    }

                    // Stores the position under the same key read above, on mFrequencyValue, the
                    // spinner this handler serves.
                    mFrequencyValue.setTag(R.id.frequency_value, position);
                } else {
                    mReminderLayout.setVisibility(View.GONE);
                    mTimeLayout.setVisibility(View.GONE);
                    mDateLayout.setVisibility(View.GONE);
                    mTimeList.removeAllViews();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Keeps the activity title equal to the typed name. An empty name switches it to the default
     * text for the summary id.
     */
    @OnTextChanged(value = R.id.medicine_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterMedicineNameChanged(Editable s) {
        if (s.length() == 0) {
            long id = getArguments().getLong("_id", 1);
            getActivity().setTitle(Util.getDefaultMedicineText(getActivity(), id));
        } else {
            getActivity().setTitle(s);
        }
    }

    /**
     * The extra text field shows only for OTHERS. Hiding it keeps its text, which
     * generateContentValue ignores for every other route.
     */
    @OnItemSelected(R.id.route_value)
    void onAdministrationRouteSelected(int position) {
        if (AdministrationRoute.OTHERS.ordinal() == position) {
            mRouteOthers.setVisibility(View.VISIBLE);
        } else {
            mRouteOthers.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every row with count new, empty rows, which throws away any times already entered.
     * Each row's TimeViewRow is stored as the view tag, and populateView, generateTimeContentValue
     * and generateHistoryTimeString read it back by child index.
     */
    private void populateTimeView(int count) {
        // This reads the spinner's current selection, so it has to run after the selection is set.
        mReminderLayout.setVisibility(shouldReminderShow() ? View.VISIBLE : View.GONE);
        mTimeList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < count; i++) {
            // Passing the list as parent with attachToRoot false gives the row the list's layout
            // params. The row is then added by the next line.
            View view = inflater.inflate(R.layout.md_list_item_time, mTimeList, false);
            view.setTag(new TimeViewRow(view, i));
            mTimeList.addView(view);
        }
    }

    @OnClick(R.id.reminder_layout)
    void onReminderLayoutClicked() {
        // Tapping anywhere on the reminder row flips the switch.
        mReminderSwitch.setChecked(!mReminderSwitch.isChecked());
    }

    @OnClick(R.id.record)
    void onSaveRecord() {
        // The batch is: update the summary row, delete and reinsert its reminder times, then
        // insert a history row. Nothing is written unless both checks pass.
        SummaryContentValues cv = generateContentValue();
        // A null result means a field failed the check and the user has already been prompted.
        if (cv != null) {
            List<ContentProviderOperation> timeList = generateTimeContentValue();
            // A null result here means a time row is empty or there are no rows, and the matching
            // picker or spinner has already been opened.
            if (timeList != null) {
                ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

                ContentProviderOperation op = ContentProviderOperation
                        .newUpdate(mMedUri)
                        .withValues(cv.values())
                        .build();
                list.add(op);

                list.addAll(timeList);

                String times = generateHistoryTimeString();
                // The history row reuses the summary values and adds the sorted time string and
                // the save time in milliseconds.
                ContentValues historyValues = cv.values();
                historyValues.put("reminder_time", times);
                historyValues.put("date_recorded", System.currentTimeMillis());
                op = ContentProviderOperation
                        .newInsert(HistoryColumns.CONTENT_URI)
                        .withValues(historyValues)
                        .build();

                list.add(op);

                try {
                    // applyBatch sends every operation to the provider authority in one call. Only
                    // when it succeeds are alarms rescheduled and the screen closed.
                    getActivity().getContentResolver().applyBatch("com.welvavo.android.womenhealthdiary.provider", list);
                    AlarmSchedulerService.cancelAlarm(getActivity());
                    AlarmSchedulerService.start(getActivity());
                    getActivity().finish();
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                    Crouton.makeText(getActivity(), R.string.error_save, Style.ALERT).show();
                }
            }
        }
    }

    /**
     * Checks fields in this order: name, route, other-route text, frequency, duration, start date,
     * time rows. The first failure marks or opens that field and gives null, and later fields are
     * not checked. Dosage and number are optional and are stored as null when blank.
     */
    private SummaryContentValues generateContentValue() {
        SummaryContentValues cv = new SummaryContentValues();
        String medName = mMedicineName.getText().toString().trim();
        if (medName.isEmpty()) {
            // For example, a name of only spaces trims to empty, gets this error, and no other
            // field is checked.
            mMedicineName.setError(getString(R.string.field_is_empty));
            cv = null;
        } else {
            cv.putMedicationName(medName);

            String dosage = mDosageValue.getText().toString().trim();
            if (dosage.isEmpty()) {
                cv.putDosageNull();
            } else {
                cv.putDosage(dosage);
            }

            String number = mNumberValue.getText().toString().trim();
            if (number.isEmpty()) {
                cv.putNumberNull();
            } else {
                cv.putNumber(number);
            }

            if (mRouteValue.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                // performClick opens the spinner's dropdown so the user can pick a value.
                mRouteValue.performClick();
                cv = null;
            } else {
                AdministrationRoute route = AdministrationRoute.values()[mRouteValue.getSelectedItemPosition()];
                cv.putRoute(route);
                if (AdministrationRoute.OTHERS == route) {
                    String otherRoutes = mRouteOthers.getText().toString().trim();
                    if (otherRoutes.isEmpty()) {
                        mRouteOthers.setError(getString(R.string.field_is_empty));
                        // An empty other-route text returns at once, unlike the other failures,
                        // which set cv to null and fall through to the end.
                        return null;
                    } else {
                        cv.putRouteOthers(otherRoutes);
                    }
                }

                if (mFrequencyValue.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    mFrequencyValue.performClick();
                    cv = null;
                } else {
                    cv.putFrequency(Frequency.values()[mFrequencyValue.getSelectedItemPosition()]);

                    if (mDurationValue.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        mDurationValue.performClick();
                        cv = null;
                    } else {
                        Duration duration = (Duration) mDurationValue.getSelectedItem();
                        cv.putDurationValue(duration.getValue());
                        cv.putDuration(duration.getDuration());

                        // With no start date the date picker opens, and the user has to save again
                        // after picking one.
                        if (mStartDateView.date == null) {
                            mStartDateView.launchCalendarPicker();
                            cv = null;
                        } else {
                            cv.putStartDate(mStartDateView.date);

                            // No rows means no frequency has built them yet, so the frequency
                            // spinner is opened again.
                            if (mTimeList.getChildCount() <= 0) {
                                mFrequencyValue.performClick();
                                cv = null;
                            } else {
                                cv.putAlert(mReminderSwitch.isChecked());
                                cv.putSummaryType(SummaryType.MEDICATION);
                            }
                        }
                    }
                }
            }
        }

        return cv;
    }

    /**
     * Builds a delete of every stored time for this summary, followed by one insert per row in
     * ascending order, so the batch replaces the whole set of times. Gives null when there are no
     * rows or when any row has no time.
     */
    private List<ContentProviderOperation> generateTimeContentValue() {
        List<ContentProviderOperation> list = null;

        if (mTimeList.getChildCount() > 0) {
            list = new ArrayList<>(mTimeList.getChildCount());

            SummaryTimeSelection where = new SummaryTimeSelection()
                    .summaryId(getArguments().getLong("_id", 1));
            ContentProviderOperation op = ContentProviderOperation
                    .newDelete(SummaryTimeColumns.CONTENT_URI)
                    .withSelection(where.sel(), where.args())
                    .build();

            list.add(op);

            long id = getArguments().getLong("_id", 1);
            List<Date> orderedTime = new ArrayList<>(mTimeList.getChildCount());
            for (int i = 0; i < mTimeList.getChildCount(); i++) {
                TimeViewRow timeRow = (TimeViewRow) mTimeList.getChildAt(i).getTag();
                // The first empty row opens its picker and stops here, and the operations built so
                // far are dropped.
                if (timeRow.time == null) {
                    timeRow.launchTimePicker();
                    return null;
                }

                orderedTime.add(timeRow.time);
            }

            // Each Date comes from a clone of mCal with only the hour and minute set, so for
            // example 20:00, 08:00 and 14:00 sort to 08:00, 14:00, 20:00.
            Collections.sort(orderedTime);

            for (Date time : orderedTime) {
                SummaryTimeContentValues cv = new SummaryTimeContentValues()
                        .putSummaryId(id)
                        .putReminderTime(time);

                op = ContentProviderOperation
                        .newInsert(SummaryTimeColumns.CONTENT_URI)
                        .withValues(cv.values())
                        .build();

                list.add(op);
            }
        } else {
            // With no rows the frequency spinner opens, and list stays null.
            mFrequencyValue.performClick();
        }

        return list;
    }

    /**
     * Sorts the times in the same ascending order as the inserts. It is called only after
     * generateTimeContentValue has confirmed that every row has a time.
     */
    private String generateHistoryTimeString() {
        List<Date> orderedTime = new ArrayList<>(mTimeList.getChildCount());
        for (int i = 0; i < mTimeList.getChildCount(); i++) {
            TimeViewRow timeRow = (TimeViewRow) mTimeList.getChildAt(i).getTag();
            orderedTime.add(timeRow.time);
        }

        Collections.sort(orderedTime);

        return Util.generateTimeListString(orderedTime);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Queries the single summary row with every column.
        return new CursorLoader(getActivity(), mMedUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Wraps the raw cursor so the columns can be read as typed values.
        populateView(new SummaryCursor(cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * One reminder-time row. position is its zero-based index, shown one-based in the hint.
     */
    class TimeViewRow implements TimePickerDialog.OnTimeSetListener {
        @InjectView(R.id.time)
        Button mTime;

        /**
         * The chosen time, null until one is set and again after onClear.
         */
        Date time;
        private final int position;

        TimeViewRow(View view, int pos) {
            ButterKnife.inject(this, view);
            position = pos;
            mTime.setHint(getString(R.string.set_time_n, pos + 1));
        }

        @OnClick(R.id.time)
        void launchTimePicker() {
            // The picker opens at the stored time, or at the current time when none is set.
            Calendar calendar = (Calendar) mCal.clone();
            if (time == null) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                calendar.setTime(time);
            }

            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                    this,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    false,
                    false
            );
            timePickerDialog.show(getFragmentManager(), null);
        }

        @OnClick(R.id.action_delete)
        void onClear() {
            mTime.setText("");
            time = null;
            mTime.setError(null);
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            // Only the hour and minute change and the date comes from mCal, so for example 7 and
            // 30 give 07:30 on mCal's day.
            Calendar calendar = (Calendar) mCal.clone();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            time = calendar.getTime();
            mTime.setText(Util.dairyTime(time));
        }
    }

    /**
     * Start-date row. date holds the chosen day after Util.dateOnly.
     */
    class DateViewRow implements DatePickerDialog.OnDateSetListener {
        @InjectView(R.id.time)
        Button mDate;

        Date date;

        DateViewRow(View view) {
            ButterKnife.inject(this, view);
            mDate.setHint(getString(R.string.date_of_commencement));
        }

        @OnClick(R.id.time)
        void launchCalendarPicker() {
            // The picker always opens at mCal's date, today, not at the date already chosen.
            Calendar calendar = (Calendar) mCal.clone();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE),
                    false
            );
            // The dialog closes as soon as a day is tapped.
            datePickerDialog.setCloseOnSingleTapDay(true);
            // Offers years from the current one up to 2036.
            datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), 2036);
            datePickerDialog.show(getFragmentManager(), null);
        }

        @OnClick(R.id.action_delete)
        void onClear() {
            mDate.setText("");
            date = null;
            mDate.setError(null);
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            // month is zero-based, as Calendar expects. Both the picker and populateView pass
            // Calendar.MONTH values.
            Calendar cal = (Calendar) mCal.clone();
            cal.set(year, month, day);
            Util.dateOnly(cal);
            date = cal.getTime();
            mDate.setText(Util.dairyFullDate(date));
        }
    }

    /**
     * True for each frequency listed below, and false for any other value or when nothing is
     * selected.
     */
    private boolean shouldReminderShow() {
        boolean shouldShow = false;

        if (mFrequencyValue.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            switch (Frequency.values()[mFrequencyValue.getSelectedItemPosition()]) {
                case DAY_12_TIMES:
                case DAY_8_TIMES:
                case DAY_6_TIMES:
                case DAY_5_TIMES:
                case DAY_4_TIMES:
                case DAY_3_TIMES:
                case DAY_2_TIMES:
                case DAY_1_TIME:
                    shouldShow = true;
                    break;

                case WEEK_1_TIME:
                    shouldShow = true;
                    break;

                case MONTH_1_TIME:
                    shouldShow = true;
                    break;

                case MONTH_3_ONCE:
                    shouldShow = true;
                    break;

                case YEAR_ONCE:
                    shouldShow = true;
                    break;

                default:
                    break;
            }
        }

        return shouldShow;
    }
}
