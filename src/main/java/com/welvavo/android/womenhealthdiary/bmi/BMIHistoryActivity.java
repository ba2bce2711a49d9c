/*
 * Shows the stored BMI records as a list and as a time chart, with a button that switches between
 * the two views. Each onResume reloads every record from DatabaseHelper into the array field.
 * showList then builds a BMIAdapter using the imperial/metric toggle, and setupGraph rebuilds the
 * single chart series from the same array. Tapping a row opens a QuickAction whose only item asks
 * to confirm a delete. A confirmed delete removes the row by date, reloads the list and chart, and
 * reschedules the BMI alarms.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import com.welvavo.android.womenhealthdiary.wcw.bmi.CustomTimeChart;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrolor.android.common.ActionItem;
import com.norrolor.android.common.QuickAction;
import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The chart dataset and renderer are kept in fields and saved in the instance state, so a
 * recreated activity draws its chart from the restored objects.
 */
public class BMIHistoryActivity extends BaseActivity
{
    //=========================================================================
    // Constants
    //=========================================================================

    public static final String TYPE = "type";

    //=========================================================================
    // Variables
    //=========================================================================

    private String mDateFormat;
    /**
     * Created lazily by the first setupGraph call; after that the same view is only repainted.
     */
    private GraphicalView mChartView;
    /**
     * Replaced by the restored copy in onRestoreInstanceState, which Android calls after onCreate
     * has already styled this instance.
     */
    private XYMultipleSeriesRenderer mRenderer =
            new XYMultipleSeriesRenderer();
    private XYMultipleSeriesDataset mDataset =
            new XYMultipleSeriesDataset();
    /**
     * Written and read only through the saved instance state in the code shown.
     */
    private XYSeries mCurrentSeries;
    private XYSeriesRenderer mCurrentRenderer;

    /**
     * Rebuilt on every showList call, so other code must not keep an old reference to it; null
     * until the first onResume.
     */
    private BMIAdapter adapter;
    private ListView listView;
    /**
     * A fresh list built by each updateDBArray call; the adapter and setupGraph both read it.
     */
    private ArrayList<BMI> array;
    /**
     * Set by the list click listener just before the QuickAction opens; the delete handler reads
     * it to find the record.
     */
    private int selected;
    /**
     * Kept so that the popup's dismiss listener can hide the highlight on the row that was tapped.
     */
    private View selectedView;

    private Button switchView;
    private View tableView;
    private View graphView;

    /**
     * Holds the BMI value shown as text when every record shares one value; setupGraph only makes
     * it visible when all records also share one date.
     */
    private TextView hackText;

    //=========================================================================
    // UI Events
    //=========================================================================

    /**
     * Changes to the correct ToggleButton state when a ToggleButton is checked.
     */
    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener()
    {
        // Works like a radio group for ToggleButtons: only the toggle whose id matches checkedId
        // stays checked. Every child of the group must be a ToggleButton, or the cast throws.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            for (int i = 0; i < group.getChildCount(); i++)
            {
                ToggleButton button = (ToggleButton) group.getChildAt(i);
                button.setChecked(button.getId() == checkedId);
            }
        }
    };

    //=========================================================================
    // Activity Callbacks / Overrides
    //=========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_history);

        tableView = findViewById(R.id.tableView);
        graphView = findViewById(R.id.graphView);

        switchView = (Button) findViewById(R.id.tableGraphBtn);
        // The activity starts on the table view, so the switch button is labelled with the graph
        // option.
        setView(getString(R.string.table));

        hackText = (TextView)findViewById(R.id.hackValue);

        // Setup deletion options
        ActionItem item = new ActionItem();
        item.setTitle(getString(R.string.delete));

        // Uses the older getDrawable below API 22 and the themed overload from 22 on.
        if (Build.VERSION.SDK_INT < 22)
		{
            item.setIcon(getResources().getDrawable(R.drawable.delete_icon));
		}
		else
		{
            item.setIcon(getResources().getDrawable(R.drawable.delete_icon, null));
		}

        final QuickAction quickAction = new QuickAction(this);
        quickAction.addActionItem(item);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
        {
            @Override
            public void onItemClick(int pos)
            {
                // Only one ActionItem was added, so position 0 is the delete action.
                if (pos == 0)
                {
                    // The date is read before the dialog opens and is captured as final. Because
                    // of this, the record that gets removed is the one that was tapped, even if
                    // selected changes later.
                    final Calendar cal = adapter.getItem(selected).date;
                    // The dialog is built on the parent activity's context, not on this activity.
                    AlertDialog dialog = new AlertDialog.Builder(
                            BMIHistoryActivity.this.getParent())
                            .setTitle(getString(R.string.delete))
                            .setMessage(getString(R.string.remove_record) +
                                    DateFormat.getDateInstance().format(cal.getTime()) + "?")
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(getString(R.string.delete),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            removeRecord(cal);
                                        }
                                    })
                            .create();
                    dialog.show();
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Both fields must be set before the popup is shown, because the delete and
                // dismiss callbacks read them later.
                selected = position;
                selectedView = view;

                /*
                 * Using findViewById since this is not
                 * inside getView(). For better performance,
                 * selected item shadow trigger could be made
                 * inside getView().
                 */
                selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.VISIBLE);
                selectedView.invalidate();

                quickAction.show(view);
                quickAction.setAnimStyle(4);
                // A new dismiss listener is set on each tap, replacing the old one, so it always
                // hides the highlight on the row tapped last.
                quickAction.setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        selectedView.findViewById(R.id.selectedAlpha).setVisibility(View.GONE);
                    }
                });
            }
        });

        // Start on imperial option
        ((RadioGroup)findViewById(R.id.toggleGroup))
                .setOnCheckedChangeListener(ToggleListener);
        ((RadioGroup)findViewById(R.id.toggleGroup)).check(R.id.toggleBtnImperial);

        // Setup graph line colours and point styles
        int[] colors = new int[] {Color.rgb(77, 77, 77)};
        // Paired by index with colors; setRenderer reads styles[i] for each color, so this array
        // must be at least as long.
        PointStyle[] styles = new PointStyle[] {PointStyle.CIRCLE};
        setRenderer(mRenderer, colors, styles);
    }

    /**
     * Shows the table for the R.string.table text and the graph for any other string. The button
     * label always names the view that is not shown.
     */
    private void setView(String currentState)
    {
        if (currentState.equals(getString(R.string.table)))
        {
            tableView.setVisibility(View.VISIBLE);
            graphView.setVisibility(View.GONE);
            switchView.setText(getString(R.string.view_graph));
        }
        else
        {
            tableView.setVisibility(View.GONE);
            graphView.setVisibility(View.VISIBLE);
            switchView.setText(getString(R.string.wcw_view_in_table));
        }
    }

    public void switchView(View v)
    {
        // If the table is GONE, the graph is showing, so the button goes back to the table.
        if (tableView.getVisibility() == View.GONE)
        {
            setView(getString(R.string.table));
        }
        else
        {
            setView(getString(R.string.graph));
        }
    }

    // Preserve graph when activity is destroyed
    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);
        // The keys must match the ones written in onSaveInstanceState.
        mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
        mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
        mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
        mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
        mDateFormat = savedState.getString("date_format");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dataset", mDataset);
        outState.putSerializable("renderer", mRenderer);
        outState.putSerializable("current_series", mCurrentSeries);
        outState.putSerializable("current_renderer", mCurrentRenderer);
        outState.putString("date_format", mDateFormat);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateDBArray();
    }

    /**
     * Creates a new series based on the stored BMI array. The useful thing about the mDataset field
     * is that individual series do not need to be saved, and so the entire array can be wiped and
     * a new data set added in the event of a change e.g. new record added.
     */
    private void setupGraph()
    {
        // Data
        TimeSeries series = new TimeSeries("BMI");
        // When the array is empty, these stay null and the zero BMI values are never used, because
        // axis setup and the visibility check both need a record.
        Date minDate = null;
        Date maxDate = null;
        double minBMI = 0,
               maxBMI = 0;

        // Walk the array from the last element to the first
        for (int i = array.size() - 1; i >= 0; i--)
        {
            BMI element = array.get(i);
            // Rounds to one decimal place. For example, 22.46 becomes 224.6, which Math.round
            // turns into 225, and dividing by 10.0 gives 22.5.
            double bmi = BMICalculateActivity.getImperialBMI(element.weight, element.height);
            bmi = Math.round(10 * bmi) / 10.0; // round to 1 decimal place
            series.add(element.date.getTime(), bmi);

            // The min/max dates and BMIs are found in this same pass, so the axes fit the data
            // without a second loop.
            if (minDate == null || element.date.getTime().before(minDate))
            {
                minDate = element.date.getTime();
            }

            if (maxDate == null || element.date.getTime().after(maxDate))
            {
                maxDate = element.date.getTime();
            }

            if (minBMI == 0 || bmi < minBMI)
            {
                minBMI = bmi;
            }

            if (maxBMI == 0 || bmi > maxBMI)
            {
                maxBMI = bmi;
            }
        }

        // Delete series if it exists
        if (mDataset.getSeries().length > 0)
        {
            // Removing index 0 before adding keeps exactly one series in the dataset, matching the
            // single series renderer added by setRenderer.
            mDataset.removeSeries(0);
        }
        mDataset.addSeries(series);

        // Padding on x-axis and build graph
        if (array.size() > 0)
        {
            // Padding in milliseconds
            double axisPadding = 1.626E08;
            // The time axis is widened by the same amount on both sides, so the first and last
            // points sit inside the plot.
            double minX = minDate.getTime() - axisPadding;
            double maxX = maxDate.getTime() + axisPadding;

            // Widen the y-axis range when all points share one value
            if (maxBMI == minBMI)
            {
                // When min and max are equal, the y range would have zero height. Widening it by 3
                // on each side gives a usable range; for example, a single value 24.0 plots on an
                // axis from 21.0 to 27.0.
                hackText.setText(String.valueOf(minBMI));
                maxBMI += 3.0;
                minBMI -= 3.0;
            }

            mRenderer.setXAxisMin(minX);
            mRenderer.setXAxisMax(maxX);
            mRenderer.setYAxisMin(minBMI);
            mRenderer.setYAxisMax(maxBMI);

            // Minimum and maximum panning / zooming limits
            mRenderer.setPanLimits(new double[] {minX, maxX, minBMI, maxBMI});
            mRenderer.setZoomLimits(new double[] {minX, maxX, minBMI, maxBMI});
        }

        if (mChartView == null)
        {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            CustomTimeChart chart = new CustomTimeChart(mDataset, mRenderer);
            // CustomTimeChart is built once over the shared dataset and renderer; later calls only
            // change those objects and then repaint.
            chart.setDateFormat("MMM dd");
            chart.setXAxisSmart(true);
            mChartView = new GraphicalView(this, chart);

            layout.addView(mChartView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
        }
        else
        {
            mChartView.repaint();
        }

        // Hack
        if (minDate != null && maxDate != null && minDate.equals(maxDate))
        {
            // The text label is shown only when every record falls on the same date, which is the
            // case where the x range is just the padding around one point.
            hackText.setVisibility(View.VISIBLE);
        }
        else
        {
            hackText.setVisibility(View.GONE);
        }
    }

    //=========================================================================
    // Internal Methods
    //=========================================================================

    private void updateDBArray()
    {
        DatabaseHelper db = new DatabaseHelper(this);
        Cursor cursor = db.getBMI();
        array = new ArrayList<BMI>();
        // With an empty cursor, moveToFirst fails and isAfterLast is true, so the loop is skipped
        // and the list and chart show no records.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            Calendar cal = Calendar.getInstance();
            // The date column holds epoch milliseconds, which is turned into a Calendar for the
            // BMI object.
            cal.setTime(new Date(cursor.getLong(cursor.getColumnIndex("date"))));

            double height = cursor.getDouble(cursor.getColumnIndex("height"));
            double weight = cursor.getDouble(cursor.getColumnIndex("weight"));
            array.add(new BMI(cal, height, weight));
            cursor.moveToNext();
        }

        // The cursor and the database are closed before the UI is rebuilt from the in-memory
        // array.
        cursor.close();
        db.close();
        showList();

        setupGraph();
    }

    private void showList()
    {
        // The checked toggle decides the unit mode of the new adapter, so a reload keeps whichever
        // unit the user last chose.
        if (((RadioGroup) findViewById(R.id.toggleGroup)).getCheckedRadioButtonId()
                == R.id.toggleBtnImperial)
        {
            adapter = new BMIAdapter(this, array, true);
        }
        else
        {
            adapter = new BMIAdapter(this, array, false);
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //=========================================================================
    // UI Events
    //=========================================================================

    /**
     * Changes the checked state of the ToggleButton that initiates the onClick method.
     */
    public void onToggle(View view)
    {
        ((ToggleButton) view).setChecked(true);
        ((RadioGroup) view.getParent()).check(view.getId());
        // The check call above fires ToggleListener, which unchecks the other toggle; the adapter
        // then switches units in place without a reload. The adapter must already exist, so this
        // works only after onResume has run.
        if (((RadioGroup) view.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric)
        {
            adapter.setImperial(false);
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.setImperial(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void onHome(View v)
    {
        startActivity(new Intent(BMIHistoryActivity.this, DashboardActivity2.class));
        finish();
    }

    //=========================================================================
    // Internal Methods / Other
    //=========================================================================

    private void removeRecord(Calendar date)
    {

        // The record is matched by its date in removeBMI.
        DatabaseHelper db = new DatabaseHelper(this);
        db.removeBMI(date);
        db.close();

        // Update list and graph
        updateDBArray();
        // Alarms are rescheduled after the reload, so they are based on the records that remain.
        AlarmUtil.setupBMIAlarms(this);
    }

    //=========================================================================
    // Graph Customisation
    //=========================================================================

    /**
     * Sets up the rendering options for colours, line graph appearance and axes display.
     */
    protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles)
    {
        // Axes text customisation
        renderer.setXLabels(4);
        // With zero Y labels, no numbers appear on the BMI axis; the values show as point labels
        // instead, set by setDisplayChartValues below.
        renderer.setYLabels(0);

        // Background and margins colour
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(Color.rgb(0xe2, 0x34, 0x88));
        renderer.setBackgroundColor(Color.TRANSPARENT);

        // Graph text customisation
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(22);
        renderer.setXLabelsColor(Color.WHITE);
        renderer.setShowGridY(false);
        renderer.setShowLegend(false);
        renderer.setLegendTextSize(15);
        renderer.setMargins(new int[] { 0, 0, Utils.toPixel(this,  0), 0 });
        renderer.setZoomButtonsVisible(false);

        // Plot customisation
        renderer.setPointSize(8);
        renderer.setPanEnabled(true, true);
        // Both axes can be panned, but only the x axis can be zoomed.
        renderer.setZoomEnabled(true, false); // disable y-axis zoom

        // One XYSeriesRenderer is added per color, all with the same line and label settings.
        int length = colors.length;
        for (int i = 0; i < length; i++)
        {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            r.setDisplayChartValues(true);
            r.setChartValuesSpacing(15);
            r.setChartValuesTextSize(25);
            r.setLineWidth(2);
            r.setFillPoints(true);
            renderer.addSeriesRenderer(r);
        }
    }
}
