/*
 * Shows the saved BMI history as a list and as two time charts, one of BMI and one of weight, with
 * a toggle between imperial and metric units. Each onResume reloads every database row into the
 * shared array, then rebuilds the list adapter and both chart series from it. Buttons swap which
 * of the table, the BMI chart and the weight chart is visible. A long press on a row deletes that
 * record after confirmation, then reloads everything and reschedules the BMI alarms. The unit
 * toggle redraws only the list and the weight chart, because BMI is computed from the stored
 * values the same way in either unit.
 */
package com.welvavo.android.womenhealthdiary.wcw.bmi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.AlarmUtil;
import com.welvavo.android.womenhealthdiary.wcw.TimeUtil;
import com.welvavo.android.womenhealthdiary.wcw.Utils;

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

public class BMIHistoryFragment extends Fragment {
	
	public static final String TYPE = "type";
	
	/**
	 * Rebuilt from the database by updateDBArray; the list adapter and both charts all read from
	 * this same list.
	 */
	private ArrayList<BMI> array;
	
	private BMIAdapter adapter;
	
	private ListView listView;
	private RadioGroup toggleBtnGroup;
	private ToggleButton toggleBtnImperial;
	private ToggleButton toggleBtnMatric;

	/**
	 * Dataset and renderer for the BMI chart; they are kept across configuration changes through
	 * onSaveInstanceState and onActivityCreated.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private GraphicalView mChartView;
	private XYSeries mCurrentSeries;
    private XYSeriesRenderer mCurrentRenderer;
    private String mDateFormat;
    
	/**
	 * The weight chart is not saved in the bundle; its series is refilled by setupWeightGraph on
	 * every resume.
	 */
	private XYMultipleSeriesDataset mWeightDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mWeightRenderer = new XYMultipleSeriesRenderer();
	private GraphicalView mWeightChartView;
	
	private Button switchView;
	private Button weightGraph;
    
	private View tableView;
	private View graphView;
	/**
	 * Holds the value as text when the BMI chart has only a flat range to draw.
	 */
	private TextView hackText;
	
	private View weightGraphView;
	private TextView weightHackText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v =  inflater.inflate(R.layout.wcw_fragment_bmi_history, container, false);
		// Reset so setupGraph and setupWeightGraph build new chart views inside this new layout
		// instead of repainting views from an earlier layout.
		mChartView = null;
		mWeightChartView = null;
		
		AdsUtil.setupAds(getActivity(), (LinearLayout) v.findViewById(R.id.adLayout));
		
		tableView = v.findViewById(R.id.tableView);
		graphView = v.findViewById(R.id.graphView);
		weightGraphView = v.findViewById(R.id.weightGraphView);
		
		switchView = (Button) v.findViewById(R.id.tableGraphBtn);
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchView(v);
			}
			
		});
		
		weightGraph = (Button) v.findViewById(R.id.tableWeightGraphBtn);
		weightGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchWeightView(v);
			}
			
		});
		
		// Must run after tableView, graphView, weightGraphView, weightGraph and switchView are
		// looked up, because setView touches all five.
		setView("table");
		
		hackText = (TextView) v.findViewById(R.id.hackValue);
		
		weightHackText = (TextView) v.findViewById(R.id.weightHackValue);

		toggleBtnImperial = (ToggleButton) v.findViewById(R.id.toggleBtnImperial);
		toggleBtnMatric = (ToggleButton) v.findViewById(R.id.toggleBtnMetric);
		toggleBtnImperial.setOnClickListener(onToggleBtnClick);
		toggleBtnMatric.setOnClickListener(onToggleBtnClick);
		
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The date is captured here so the dialog deletes the record that was long-pressed
				// even if the list changes before the user confirms.
				final Calendar cal = adapter.getItem(position).date;
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.delete))
						.setMessage(getString(R.string.wcw_do_you_want_to_remove_record_on) + TimeUtil.getDateString(cal.getTime()) + "?")
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(getString(R.string.delete),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										removeRecord(cal);
									}
								})
						.create().show();
				
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
			
		});
		
		toggleBtnGroup = (RadioGroup) v.findViewById(R.id.toggleGroup);
		toggleBtnGroup.setOnCheckedChangeListener(ToggleListener);
		// The listener is set first, so this initial check also brings both toggle buttons into
		// line, leaving imperial as the starting unit.
		toggleBtnGroup.check(R.id.toggleBtnImperial);
		
		int[] colors = new int[] { Color.rgb(77, 77, 77) };

		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		// One colour and one point style give one series renderer, matching the single series each
		// chart holds.
		setRenderer(mRenderer, colors, styles);
		
		setRenderer(mWeightRenderer, colors, styles);

		return v;
	}
	
	/**
	 * Any value other than "table" or "weightGraph" shows the BMI graph; both graph modes hide the
	 * weight button, so switchView is the only way back to the table.
	 */
	private void setView(String showView) {
		if (showView.equals("table")) {
			tableView.setVisibility(View.VISIBLE);
			graphView.setVisibility(View.GONE);
			weightGraphView.setVisibility(View.GONE);
			
			weightGraph.setVisibility(View.VISIBLE);
			weightGraph.setText(getString(R.string.wcw_WEIGHT_GRAPH));
			
			switchView.setText(getString(R.string.wcw_BMI_GRAPH));
		} else if (showView.equals("weightGraph")) {
			tableView.setVisibility(View.GONE);
			graphView.setVisibility(View.GONE);
			weightGraphView.setVisibility(View.VISIBLE);
			
			weightGraph.setVisibility(View.GONE);
			
            switchView.setText(getString(R.string.wcw_view_in_table));
		} else {
			tableView.setVisibility(View.GONE);
			graphView.setVisibility(View.VISIBLE);
			weightGraphView.setVisibility(View.GONE);
			
			weightGraph.setVisibility(View.GONE);
			
            switchView.setText(getString(R.string.wcw_view_in_table));
		}
	}
	
	public void switchView(View v) {
		// From either graph this returns to the table; from the table it opens the BMI graph.
		if (tableView.getVisibility() == View.GONE) {
			setView("table");
		} else {
			setView("graph");
		}
	}
	
	public void switchWeightView(View v) {
		// The weight button is visible only in table mode, so in practice this call always opens
		// the weight graph.
		if (tableView.getVisibility() == View.GONE) {
			setView("table");
		} else {
			setView("weightGraph");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		if (savedState != null) {
			// This runs after onCreateView, so the restored renderer replaces the one just
			// configured by setRenderer there.
			mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
			mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
			mCurrentSeries = (XYSeries) savedState.getSerializable("current_series");
			mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
			mDateFormat = savedState.getString("date_format");
		}
		super.onActivityCreated(savedState);
	}
	
	  @Override
	public void onPause() {
		super.onPause();
	}
	
	  @Override
	public void onDestroy() {
		super.onDestroy();
	}
	  
		@Override
		public void onDetach() {
			super.onDetach();
		}
	 
	  @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    outState.putSerializable("dataset", mDataset);
	    outState.putSerializable("renderer", mRenderer);
	    outState.putSerializable("current_series", mCurrentSeries);
	    outState.putSerializable("current_renderer", mCurrentRenderer);
	    outState.putString("date_format", mDateFormat);
	  }
	  
	  @Override
		public void onResume() {
			super.onResume();
			// Reloading here refreshes the data each time the fragment returns to the screen;
			// getView() is already set by now, which the chart setup needs.
			updateDBArray();
		}

	private void setupGraph() {
		
		TimeSeries series = new TimeSeries("BMI");
		
		Date minDate = null;
		Date maxDate = null;
		double minBMI = 0;
		double maxBMI = 0;
		
		// Walks the list from its last element to its first, so points are added in the reverse of
		// the cursor order.
		for (int i = array.size() - 1; i >= 0; i--) {
			BMI item = array.get(i);
			
			// Stored weight and height go through the imperial formula whatever the toggle shows.
			// The result is rounded to one decimal, e.g. 22.46 becomes 224.6, rounds to 225, and
			// ends as 22.5.
			double bmi = BMICalculatorFragment.getImperialBMI(item.weight, item.height);
			bmi = Math.round(bmi * 10);
			bmi = bmi/10;
			
			series.add(item.date.getTime(), bmi);
			if (minDate == null || item.date.getTime().before(minDate)) {
				minDate = item.date.getTime();
			}
			if (maxDate == null || item.date.getTime().after(maxDate)) {
				maxDate = item.date.getTime();
			}
			// Zero marks "no value yet", so a computed value of exactly 0 is never kept as the
			// minimum or the maximum.
			if (minBMI == 0 || bmi < minBMI) {
				minBMI = bmi;
			}
			if (maxBMI == 0 || bmi > maxBMI) {
				maxBMI = bmi;
			}
		}
		
		// Replacing index 0 keeps the dataset at exactly one series across repeated reloads.
		if (mDataset.getSeries().length > 0)
			mDataset.removeSeries(0);
		mDataset.addSeries(series);
		
		// With an empty list the min and max dates stay null, so the axis limits are left as they
		// were and only the empty series is drawn.
		if (array.size() > 0) {
			// The same millisecond padding goes on both sides of the date range, so the first and
			// last points do not sit on the chart edges.
			double axisPadding = 1.626E08;
			double minX = minDate.getTime() - axisPadding;
			double maxX = maxDate.getTime() + axisPadding;
			
			// a single value gives a flat axis range, so widen it and show the value as text
			if (maxBMI == minBMI) {
				hackText.setText(String.valueOf(minBMI));
				// A single BMI of 22.5 gives a y range of 19.5 to 25.5.
				maxBMI += 3;
				minBMI -= 3;
			}
			
			mRenderer.setXAxisMin(minX);
			mRenderer.setXAxisMax(maxX);
			mRenderer.setYAxisMin(minBMI);
			mRenderer.setYAxisMax(maxBMI);
			// Pan and zoom limits match the axis range, so the user cannot scroll away from the
			// data.
			mRenderer.setPanLimits(new double[] {minX, maxX, minBMI, maxBMI});
			mRenderer.setZoomLimits(new double[] {minX, maxX, minBMI, maxBMI});
		}
		
		// The chart view is created once per layout and added to the chart container; later
		// reloads only repaint it, since the chart keeps the same dataset and renderer objects.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) getView().findViewById(R.id.chart);
			CustomTimeChart chart = new CustomTimeChart(mDataset, mRenderer);
			chart.setDateFormat("MMM dd");
			chart.setXAxisSmart(true);
			mChartView = new GraphicalView(getActivity(), chart);
			layout.addView(mChartView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			mChartView.repaint();
		}
		
		// The text is shown only when every point shares one timestamp, such as with a single
		// record; otherwise the chart itself shows the points.
		if (minDate != null && maxDate != null && minDate.equals(maxDate)) {
			hackText.setVisibility(View.VISIBLE);
		} else {
			hackText.setVisibility(View.GONE);
		}
	}
	
	private void setupWeightGraph() {
		
		TimeSeries series = new TimeSeries("WEIGHT");
		
		Date minDate = null;
		Date maxDate = null;
		double minWeight = 0;
		double maxWeight = 0;
		
		for (int i = array.size() - 1; i >= 0; i--) {
			BMI item = array.get(i);
			
			double weight = item.weight;
			// Stored weight is treated as pounds and converted only when metric is selected, so
			// this chart follows the toggle while the BMI chart does not.
			if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
				weight = BMICalculatorFragment.convertPounds2Kg(item.weight);
			}
			weight = Math.round(weight * 10);
			weight = weight/10;
			
			series.add(item.date.getTime(), weight);
			if (minDate == null || item.date.getTime().before(minDate)) {
				minDate = item.date.getTime();
			}
			if (maxDate == null || item.date.getTime().after(maxDate)) {
				maxDate = item.date.getTime();
			}
			if (minWeight == 0 || weight < minWeight) {
				minWeight = weight;
			}
			if (maxWeight == 0 || weight > maxWeight) {
				maxWeight = weight;
			}
		}
		
		if (mWeightDataset.getSeries().length > 0)
			mWeightDataset.removeSeries(0);
		mWeightDataset.addSeries(series);
		
		if (array.size() > 0) {
			double axisPadding = 1.626E08;
			double minX = minDate.getTime() - axisPadding;
			double maxX = maxDate.getTime() + axisPadding;
			
			// a single value gives a flat axis range, so widen it and show the value as text
			if (maxWeight == minWeight) {
				weightHackText.setText(String.valueOf(minWeight));
				maxWeight += 3;
				minWeight -= 3;
			}
			
			mWeightRenderer.setXAxisMin(minX);
			mWeightRenderer.setXAxisMax(maxX);
			mWeightRenderer.setYAxisMin(minWeight);
			mWeightRenderer.setYAxisMax(maxWeight);
			mWeightRenderer.setPanLimits(new double[] {minX, maxX, minWeight, maxWeight});
			mWeightRenderer.setZoomLimits(new double[] {minX, maxX, minWeight, maxWeight});
		}
		
		if (mWeightChartView == null) {
			LinearLayout layout = (LinearLayout) getView().findViewById(R.id.weightChart);
			CustomTimeChart chart = new CustomTimeChart(mWeightDataset, mWeightRenderer);
			chart.setDateFormat("MMM dd");
			chart.setXAxisSmart(true);
			mWeightChartView = new GraphicalView(getActivity(), chart);
			layout.addView(mWeightChartView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			mWeightChartView.repaint();
		}
		
		if (minDate != null && maxDate != null  && minDate.equals(maxDate)) {
			weightHackText.setVisibility(View.VISIBLE);
		} else {
			weightHackText.setVisibility(View.GONE);
		}
	}

	public void updateDBArray() {
		// Every row is read into a new list; on an empty cursor moveToFirst leaves isAfterLast
		// true and the loop is skipped.
		DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
		Cursor c = db.getBMI();
		array = new ArrayList<BMI>();
		c.moveToFirst();
		while (! c.isAfterLast()) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
			double h = c.getDouble(c.getColumnIndex("height"));
			double w = c.getDouble(c.getColumnIndex("weight"));
			array.add(new BMI(cal, h, w));
			c.moveToNext();
		}
		// The cursor is closed before the helper, and both are released before the list and charts
		// are rebuilt from the array.
		c.close();
		db.close();
		
		showList();
		
		setupGraph();
		
		setupWeightGraph();
	}

	private void showList() {
		if (toggleBtnGroup.getCheckedRadioButtonId() == R.id.toggleBtnImperial) {
			// A new adapter is made on each reload, carrying the unit currently checked in the
			// toggle group.
			adapter = new BMIAdapter(getActivity(), array, true);
		} else {
			adapter = new BMIAdapter(getActivity(), array, false);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void removeRecord(Calendar date) {
		DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
		// The record is removed first, so the reload and the alarm setup both see the data without
		// it.
		db.removeBMI(date);
		db.close();
		
		updateDBArray();
		AlarmUtil.setupBMIAlarms(getActivity());
	}
	
	/**
	 * Keeps exactly one toggle in the group checked; every child is cast to ToggleButton, so the
	 * group must contain only toggle buttons.
	 */
	static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				final ToggleButton view = (ToggleButton) radioGroup.getChildAt(i);
				view.setChecked(view.getId() == checkedId);
			}
		}
	};
	
	View.OnClickListener onToggleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((ToggleButton) v).setChecked(true);
			(((RadioGroup) v.getParent())).check(v.getId());
			if (((RadioGroup) v.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
				adapter.setImperial(false);
				adapter.notifyDataSetChanged();
				// Only the list and the weight chart depend on the unit, so the BMI chart is not
				// rebuilt here.
				setupWeightGraph();
			} else {
				adapter.setImperial(true);
				adapter.notifyDataSetChanged();
				setupWeightGraph();
			}
		}
	};
	
	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {
		renderer.setXLabels(4);
	    // Zero y labels hide the value axis, while chart values are drawn beside each point
	    // instead.
	    renderer.setYLabels(0);
		renderer.setApplyBackgroundColor(true);
	    renderer.setMarginsColor(Color.rgb(0, 0, 0));
	    renderer.setBackgroundColor(0); //Color.TRANSPARENT
	    renderer.setAxisTitleTextSize(16);
	    renderer.setChartTitleTextSize(20);
	    renderer.setLabelsTextSize(22);
	    renderer.setXLabelsColor(Color.WHITE);
	    renderer.setShowGridY(false);
	    renderer.setShowLegend(false);
	    renderer.setLegendTextSize(15);
	    // All four margins come out as zero, since the dp value passed is 0.
	    renderer.setMargins(new int[] { 0, 0, Utils.dpToPx(getActivity(), 0), 0 });
	    renderer.setZoomButtonsVisible(false);
	    renderer.setPointSize(8);
	    renderer.setPanEnabled(true, true);
	    // Panning works on both axes, but zooming only along the time axis.
	    renderer.setZoomEnabled(true, false);

		int length = colors.length;
		// colors and styles are read as parallel arrays, so styles needs at least as many entries
		// as colors; each pair becomes one series renderer.
		for (int i = 0; i < length; i++) {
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
