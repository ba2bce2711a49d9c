/*
 * Runs the calculator tab. The user picks imperial or metric with a toggle group and enters height
 * and weight; onCalculate parses the fields, stores the BMI in the bmi field and swaps the input
 * panel for the result panel filled by showResult. onRecord then saves today's entry through
 * DatabaseHelper, always in inches and pounds. BMIAdapter reuses the static conversion, BMI and
 * category helpers to show saved rows in either unit.
 */
package com.welvavo.android.womenhealthdiary.bmi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norrolor.android.common.Utils;
import com.welvavo.android.womenhealthdiary.AlarmUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DashboardActivity2;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;

public class BMICalculateActivity extends BaseActivity{
	private View calcView, resultView, height2View;
	private EditText height1, height2, weight;
	private TextView resultDate, resultBMI;
	private TextView resultCategory, resultGain, resultHeight1, resultHeight2, resultWeight;
	private TextView heightUnit1, heightUnit2, weightUnit;
	/**
	 * Last computed BMI, set by onCalculate and read by showResult; editing the fields does not
	 * recompute it.
	 */
	private double bmi;
	
	/**
	 * Makes the group's ToggleButtons behave as radio buttons by checking only the child whose id
	 * matches. Every child is cast to ToggleButton, so the group must hold nothing else.
	 */
	static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener(){
	    @Override
	    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
	        for (int i=0; i<radioGroup.getChildCount(); i++) {
	            final ToggleButton view = (ToggleButton) radioGroup.getChildAt(i);
	            view.setChecked(view.getId() == checkedId);
	        }
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi_calculate);	
		
		calcView = findViewById(R.id.bmiCalculate);
		resultView = findViewById(R.id.bmiResult);
		
		calcView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);
		
		height1 = (EditText) findViewById(R.id.editText1);
		height2 = (EditText) findViewById(R.id.editText2);
		height2View = findViewById(R.id.viewHeightUnit2);
		weight = (EditText) findViewById(R.id.editText3);
		
		heightUnit1 = (TextView) findViewById(R.id.editTextUnit1);
		heightUnit2 = (TextView) findViewById(R.id.editTextUnit2);
		weightUnit = (TextView) findViewById(R.id.editTextUnit3);
		
		resultHeight1 = (TextView) findViewById(R.id.resultEditText1);
		resultHeight2 = (TextView) findViewById(R.id.resultEditText2);
		resultWeight = (TextView) findViewById(R.id.resultEditText3);
		
		resultDate = (TextView) findViewById(R.id.resultDate);
		resultBMI = (TextView) findViewById(R.id.resultBMI);
		resultCategory = (TextView) findViewById(R.id.resultCategory);
		resultGain = (TextView) findViewById(R.id.resultGain);

		// Checking the imperial toggle fires ToggleListener, but setMeasurement is not called
		// here, so the starting labels, paddings and input types come from the layout.
		RadioGroup rg = (RadioGroup) findViewById(R.id.toggleGroup);
		rg.setOnCheckedChangeListener(ToggleListener);
		rg.check(R.id.toggleBtnImperial);
	}
	
	public void onToggle(View v) {
		((ToggleButton) v).setChecked(true);
		((RadioGroup) v.getParent()).check(v.getId());
		if (((RadioGroup) v.getParent()).getCheckedRadioButtonId() == R.id.toggleBtnMetric)
			setMeasurement(getString(R.string.wcw_metric));
		else 
			setMeasurement(getString(R.string.wcw_imperial));
	}
	
	/**
	 * Clears all three fields so that a value typed in one unit is never parsed in the other, then
	 * sets labels, right paddings and input types. Any text other than the wcw_metric string
	 * selects imperial.
	 */
	private void setMeasurement(String measurement) {
		int standard_px = Utils.toPixel(this, 5);
		if (measurement.equals(getString(R.string.wcw_metric))) {
			height1.setText("");
			height2.setText("");
			weight.setText("");
			
			heightUnit1.setText(getString(R.string.wcw_m));
			heightUnit2.setText(getString(R.string.wcw_cm));
			weightUnit.setText(getString(R.string.wcw_kg));
			height1.setPadding(standard_px, standard_px, Utils.toPixel(this, 30), standard_px);
			// Metres may be fractional, such as 1.72, while the imperial feet field takes whole
			// numbers only.
			height1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			// Metric uses one height field; the centimetre field was cleared above, so
			// getMetricHeight adds nothing from it.
			height2View.setVisibility(View.GONE);
			weight.setPadding(standard_px, standard_px, Utils.toPixel(this, 30), standard_px);
		}
		else {
			height1.setText("");
			height2.setText("");
			weight.setText("");
			
			heightUnit1.setText(getString(R.string.wcw_feet));
			heightUnit2.setText(getString(R.string.wcw_inches));
			weightUnit.setText(getString(R.string.wcw_pounds));
			height1.setPadding(standard_px, standard_px, Utils.toPixel(this, 40), standard_px);
			height1.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			height2View.setVisibility(View.VISIBLE);
			height2.setPadding(standard_px, standard_px, Utils.toPixel(this, 60), standard_px);
			weight.setPadding(standard_px, standard_px, Utils.toPixel(this, 70), standard_px);
		}
	}

	public void onHome(View v) {
		startActivity(new Intent(this, DashboardActivity2.class));
		finish();
	}

	
	//if it doesnt have the correct value format
	//it will return 0.0 !!!!!!
	public double getMetricHeight () {
		// Adds metres from the first field and centimetres / 100 from the second, so 1 and 72 give
		// 1.72. An empty field adds nothing, and a parse failure keeps whatever was summed before
		// it.
		double ans = 0.0;
		try {
			if (height1.getText().toString().length() != 0)
				ans = Double.valueOf(height1.getText().toString());
			if (height2.getText().toString().length() != 0)
				ans += Double.valueOf(height2.getText().toString()) / 100;
		} catch (Exception e) {
		}
		return ans;
	}
	
	/**
	 * Empty or unparsable text yields 0.0, which onCalculate treats as missing input.
	 */
	public double getMetricWeight () {
		double ans = 0.0;
		try {
			if (weight.getText().toString().length() != 0)
				ans = Double.valueOf(weight.getText().toString());
		} catch (Exception e) {
		}
		return ans;
	}
	
	public double getImperialHeight () {
		// Converts feet and inches to total inches, so 5 and 6 give 5*12+6 = 66. If only the
		// inches text fails to parse, the 60 inches from the feet are kept.
		double ans = 0.0;
		try{
			if (height1.getText().toString().length() != 0)
				ans = Double.valueOf(height1.getText().toString()) * 12;
			if (height2.getText().toString().length() != 0)
				ans += Double.valueOf(height2.getText().toString());
		}catch (Exception e) {
		}
		return ans;
	}
	
	public double getImperialWeight () {
		double ans = 0.0;
		try {
			if (weight.getText().toString().length() != 0)
				ans = Double.valueOf(weight.getText().toString());
		}catch (Exception e) {
		}
		return ans;
	}
	
	public void onCalculate(View v) {
		playClickSound();
		hideKeyboard(v);
		
		if (((RadioGroup) findViewById(R.id.toggleGroup)).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
			double h = getMetricHeight();
			// A zero height, from an empty or unparsable field, stops here before the division in
			// the BMI formula. It also leaves bmi and the panels unchanged.
			if (h == 0.0) {
				Toast.makeText(this.getParent(), getString(R.string.toast_height), Toast.LENGTH_SHORT).show();;
				return;
			}
				
			double w = getMetricWeight();
			if (w == 0.0){
				Toast.makeText(this.getParent(), getString(R.string.toast_weight), Toast.LENGTH_SHORT).show();;
				return;
			}
				
			
			bmi = getMetricBMI(w, h);
		}
		else {
            double h = getImperialHeight();
            if (h == 0.0) {
                Toast.makeText(this.getParent(), getString(R.string.toast_height), Toast.LENGTH_SHORT).show();
                return;
            }

            double w = getImperialWeight();
            if (w == 0.0) {
                Toast.makeText(this.getParent(), getString(R.string.toast_weight), Toast.LENGTH_SHORT).show();
                return;
            }


			// Example: 5 ft 5 in is 65 inches; with 150 pounds, 703*150/(65*65) = 105450/4225 ≈
			// 24.96.
			bmi = getImperialBMI(w, h);
		}
		
		showResult();
	}
	


	/**
	 * Height in metres and weight in kilograms: 70 kg at 1.70 m gives 70/2.89 ≈ 24.22.
	 */
	public static double getMetricBMI (double weight, double height) {
		return (weight/(height*height));
	}
	
	/**
	 * Height in inches and weight in pounds; the factor 703 puts the result on the same kg/m²
	 * scale as getMetricBMI.
	 */
	public static double getImperialBMI (double weight, double height) {
		return ((703*weight/(height*height)));
	}
	
	/**
	 * Echoes the field text as typed, with unit suffixes, instead of the parsed or rounded values.
	 */
	private void showResult() {
		if (((RadioGroup) findViewById(R.id.toggleGroup)).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
			resultHeight1.setText(height1.getText().toString() + 
					getResources().getString(R.string.wcw_m));
			resultHeight2.setVisibility(View.GONE);
			resultHeight2.setText(height2.getText().toString() + 
					getResources().getString(R.string.wcw_cm));
			resultWeight.setText(weight.getText().toString() +
					getResources().getString(R.string.wcw_kg));
		}
		else {
			resultHeight1.setText(height1.getText().toString()+ 
					getResources().getString(R.string.wcw_feet));
			resultHeight2.setVisibility(View.VISIBLE);
			if (height2.getText().toString().length() != 0)
                resultHeight2.setText(height2.getText().toString()+
                        getResources().getString(R.string.wcw_inches));
            else
                resultHeight2.setText(getString(R.string.zero_inches));
			resultWeight.setText(weight.getText().toString() + 
					getResources().getString(R.string.wcw_pounds));
		}
		
		/****** Results: BMI ******/
		resultDate.setText(DateFormat.getDateInstance().format(Calendar.getInstance().getTime()));
		resultBMI.setText(String.format("%.1f", bmi));
		resultCategory.setText(getCategory(bmi));
		// getAdjustText reads the height fields again, so they must still hold the values just
		// calculated from.
		resultGain.setText(getAdjustText(bmi));
		
		calcView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks for a record dated today; if one exists, a dialog must confirm before saveRecord runs,
	 * and otherwise the record is saved at once.
	 */
	public void onRecord(View v) {
		playClickSound();
		
		DatabaseHelper db = new DatabaseHelper(this);
		if (db.isBMIexists(Calendar.getInstance())) {
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.record))
			.setMessage(getString(R.string.wcw_date_already_exists))
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton(getString(R.string.wcw_update),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							saveRecord();
						}
					}).create().show();
		}
		else {
			saveRecord();
		}
		// This helper is closed as soon as the dialog is shown, before the user answers;
		// saveRecord opens its own DatabaseHelper.
		db.close();
	}

	/**
	 * Reads the fields again rather than using bmi, stores the values with the current time, then
	 * calls AlarmUtil.setupBMIAlarms and confirms with a toast.
	 */
	public void saveRecord() {
		// get values
		double height, weight;
		if (((RadioGroup) findViewById(R.id.toggleGroup)).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
			height = getMetricHeight();
			weight = getMetricWeight();

			// Example: 1.70 m becomes 1.70*100*0.3937 ≈ 66.93 inches, and 70 kg becomes 70*2.2046
			// = 154.32 pounds.
			height = convertMeters2Inches(height);
			weight = convertKg2Pounds(weight);
		}
		else {
			height = getImperialHeight();
			weight = getImperialWeight();
		}
		
		// save insert to database
		DatabaseHelper db = new DatabaseHelper(this);
		
		db.insertBMI(Calendar.getInstance(), height, weight);
		
		db.close();
		
		AlarmUtil.setupBMIAlarms(this);
		
        Toast.makeText(this, getString(R.string.wcw_record_added_into_database), Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * The factors are rounded, so converting there and back drifts slightly: 70 kg becomes 154.322
	 * lb, which converts back to about 70.0005 kg.
	 */
	public static double convertMeters2Inches (double x) {
		return (x*100*0.3937);
	}
	
	public static double convertInches2Meters (double x) {
		return (2.54*x/100);
	}
	
	public static double convertKg2Pounds (double x) {
		return (x*2.2046);
	}
	
	public static double convertPounds2Kg (double x) {
		return (x*0.4536);
	}
	
	/**
	 * Clears the fields and shows the input panel again; the selected unit and bmi stay as they
	 * were.
	 */
	public void onRecalculate(View v) {
		playClickSound();
		height1.setText("");
		height2.setText("");
		weight.setText("");
		
		calcView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);
	}

	/**
	 * Ranges are half-open with an inclusive lower bound, so 18.5 is Normal Weight and 25 is
	 * Overweight. NaN matches no branch and gives the empty string.
	 */
	public static String getCategory (double bmi) {
		String ans = "";
		if (bmi < 15)
			ans = "Very severely underweight";
		else if (bmi >= 15 && bmi < 16)
			ans = "Severely underweight";
		else if (bmi >= 16 && bmi < 18.5)
			ans = "Underweight";
		else if (bmi >= 18.5 && bmi < 25)
			ans = "Normal Weight";
		else if (bmi >= 25 && bmi < 30)
			ans = "Overweight";
		else if (bmi >= 30 && bmi < 35)
			ans = "Obese Class I (Moderate Obesity)";
		else if (bmi >= 35 && bmi < 40)
			ans = "Obese Class II (Severe Obesity)";
		else if (bmi >= 40)
			ans = "Obese Class III (Morbid Obesity)";
			
		return ans;
	}
	
	/**
	 * Computes the weight change needed to bring BMI back into 18.5 to 24.9. Since BMI = w/h², the
	 * change is h²·diff, and imperial divides by 703. Example: BMI 27 at 1.70 m gives diff 2.1,
	 * and 1.7*1.7*2.1 ≈ 6.07 kg. Any BMI from 18.5 up to 25 returns the no-change text.
	 */
	private String getAdjustText(double bmi) {
		double diff;
		String msg;
		if (bmi < 18.5) {
			diff = 18.5 - bmi;
			msg = getString(R.string.wcw_gain);
		}
		else if (bmi >= 25) {
			diff = bmi - 24.9;
			msg = getString(R.string.loss);
		}
		else
			return getResources().getString(R.string.wcw_need_not_loss_or_gain);
			
		//adjust weight
		if (((RadioGroup) findViewById(R.id.toggleGroup)).getCheckedRadioButtonId() == R.id.toggleBtnMetric) {
			double height = getMetricHeight();
			msg = msg + String.format("%.2f", (height * height * diff)) + 
					getResources().getString(R.string.wcw_kg);
		}
		else {
			// Example: BMI 17.5 at 64 inches gives diff 1.0, and 64*64*1.0/703 ≈ 5.83 pounds.
			double height = getImperialHeight();
			msg = msg + String.format("%.2f", (height * height * diff/703)) + 
					getResources().getString(R.string.wcw_pounds);
		}
		return msg;
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Plays Tick.mp3 once with a new MediaPlayer for each click, and the player releases itself on
	 * completion. On an IOException the player is released at once and the error is only logged,
	 * so the action goes on without sound.
	 */
	private void playClickSound() {
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd("Tick.mp3");
			try {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				// Closed once the data source is set, whether or not setDataSource throws.
				afd.close();
			}
			mp.setLooping(false);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			if (mp != null)
				mp.release();
			e.printStackTrace();
		}
	}
}
