/*
 * Builds the settings screen: feedback, review and link buttons, the installed version label, and
 * two export buttons that turn stored records into a PDF table and hand it to a print or share
 * app. An export starts with a click that picks a module index (0 BMI, 1 calorie requirement, 2
 * intake, 3 notes), checks that module's database has records, and starts a CreateCSVTask with
 * that index. The task shows a progress dialog and calls writePDF on a background thread, which
 * picks a file name and table builder by the same index. It then calls printIntent with that index
 * on the main thread to send the file out. The index mapping must agree across the click handlers,
 * writePDF and printIntent, and the progress dialog lives in a field shared by the task and
 * onDestroy.
 */
package com.welvavo.android.womenhealthdiary.wcw.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.wcw.SocialUtil;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMI;
import com.welvavo.android.womenhealthdiary.wcw.bmi.BMICalculatorFragment;
import com.welvavo.android.womenhealthdiary.wcw.bmi.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.CalorieIntakeRecord;
import com.welvavo.android.womenhealthdiary.wcw.calorieIE.IntakeDatabaseHelper;
import com.welvavo.android.womenhealthdiary.wcw.calorierequirement.CalorieRecord;
import com.welvavo.android.womenhealthdiary.wcw.note.Note;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;

public class SettingsFragment extends Fragment {
	/**
	 * Progress dialog shown while a PDF is written; set by CreateCSVTask.onPreExecute, dismissed
	 * in onPostExecute and again in onDestroy so it is not left on screen when the fragment goes
	 * away mid-export.
	 */
	private ProgressDialog dialog;

	public SettingsFragment() {

	}

	/**
	 * Factory for the host to get a new instance; it takes no arguments, so nothing is passed in a
	 * bundle.
	 */
	public static Fragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because a fragment returns its view to the framework rather
		// than adding it to the container itself.
		View v = inflater.inflate(R.layout.wcw_fragment_settings, container, false);

		Button feedback = (Button) v.findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialUtil.onFeedback(getActivity(), "feedback@mail.example", R.string.weight_calorie_watch);
			}
		});

		Button review = (Button) v.findViewById(R.id.review);
		review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialUtil.onReview(getActivity());
			}
		});

		Button printHistory = (Button) v.findViewById(R.id.printHistory);
		printHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Item order fixes the index passed to the dialog callback: 0 BMI, 1 calorie
				// requirement, 2 intake; these indexes must match the cases in writePDF and
				// printIntent.
				ArrayList<String> array = new ArrayList<String>();
				array.add(getActivity().getString(R.string.wcw_BMI));
				array.add(getActivity().getString(R.string.wcw_Calories));
				array.add(getActivity().getString(R.string.wcw_intake));

				String[] moduleNames = array.toArray(new String[array.size()]);
				AlertDialog optionsDialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.wcw_select_a_module_to_email_or_print_the_history_page)
						.setItems(moduleNames, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// result starts true and is cleared only when the chosen module's
								// database reports no records, so an empty module shows a toast
								// and starts no task.
								boolean result = true;
								switch (id) {
								case 0: {
									if (!DatabaseHelper.getInstance(getActivity()).containBMIRecord()) {
										Toast.makeText(getActivity(), R.string.wcw_your_bmi_records_is_empty, Toast.LENGTH_SHORT).show();
										result = false;
									}
								}
									break;
								case 1: {
									// Fully qualified because the calorie requirement package has
									// its own DatabaseHelper class, which clashes with the
									// imported BMI one.
									if (!com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper.getInstance(
											getActivity()).containRecord()) {
										Toast.makeText(getActivity(), R.string.wcw_your_calorie_records_is_empty, Toast.LENGTH_SHORT).show();
										result = false;
									}
								}
									break;
								case 2: {
									if (!IntakeDatabaseHelper.getInstance(getActivity()).containRecord()) {
										Toast.makeText(getActivity(), R.string.wcw_your_intake_records_is_empty, Toast.LENGTH_SHORT).show();
										result = false;
									}
								}
									break;
								}

								// A fresh task is created per pick, since an AsyncTask instance
								// can be executed only once.
								if (result) {
									new CreateCSVTask().execute(id);
								}
							}
						}).setNeutralButton(android.R.string.cancel, null).create();

				optionsDialog.show();
			}
		});

		Button printNote = (Button) v.findViewById(R.id.printNotes);
		printNote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notes have no picker; the note database is checked directly and index 3 is used,
				// which selects the note table and PersonalNote.pdf downstream.
				if (!com.welvavo.android.womenhealthdiary.wcw.note.DatabaseHelper.getInstance(getActivity()).containRecord()) {
					Toast.makeText(getActivity(), R.string.mpc_your_personal_notes_is_empty, Toast.LENGTH_SHORT).show();
				}
				else {
					new CreateCSVTask().execute(3);
				}
			}
		});

		v.findViewById(R.id.agmoLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialUtil.onUrl(getActivity(), "http://www.studio.example");
			}
		});

		v.findViewById(R.id.copyright).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialUtil.onUrl(getActivity(), "http://www.publisher.example/");
			}
		});

		v.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialUtil.onUrl(getActivity(), "http://www.publisher.example/");
			}
		});

		// Stays empty if the package lookup fails, so the label then reads the version word
		// followed by a space.
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView tv = (TextView) v.findViewById(R.id.version);
		tv.setText(getString(R.string.version) + " " + version);

		return v;
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the fragment if it is destroyed
		// while a task is still running.
		if (dialog != null) {
			dialog.dismiss();
		}

		super.onDestroy();
	}

	private void sentEmail() {
		// CREATE OUR EMAIL INTENT.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		File file = getTempFile("BMIHistory.csv");
		if (file != null)
			uris.add(Uri.fromFile(file));

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.weight_calorie_watch));
		sendIntent.putExtra(Intent.EXTRA_TEXT, R.string.wcw_bmi_history);
		sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		sendIntent.setType("text/html");
		startActivityForResult(sendIntent, 1);
	}

	/**
	 * Sends an already written PDF out. It first tries a print action; when no app handles it,
	 * startActivityForResult throws, and the catch falls back to a plain ACTION_SEND share of the
	 * same file, then to a toast if nothing can share it. It runs only after writePDF returned
	 * true for the same index.
	 */
	private void printIntent(int value) {
		File file;
		String fileName = "";
		String subject = "";
		// Same index mapping as writePDF, so the file name here points at the file just written;
		// the module's history title goes in EXTRA_TEXT.
		switch (value) {
		case 0:
			fileName = "BMIHistory.pdf";
			subject = getActivity().getString(R.string.wcw_bmi_history);
			break;
		case 1:
			fileName = "CalorieHistory.pdf";
			subject = getActivity().getString(R.string.wcw_calorie_history);
			break;
		case 2:
			fileName = "IntakeHistory.pdf";
			subject = getActivity().getString(R.string.wcw_intake_history);
			break;
		case 3:
			fileName = "PersonalNote.pdf";
			subject = getActivity().getString(R.string.personal_notes);
			break;
		}
		file = getTempFile(fileName);

		Intent intent = new Intent("org.androidprinting.intent.action.PRINT");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.weight_calorie_watch));
		intent.putExtra(Intent.EXTRA_TEXT, subject);

		try {
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.weight_calorie_watch));
			shareIntent.putExtra(Intent.EXTRA_TEXT, subject);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareIntent.setType("application/pdf");
			try {
				startActivityForResult(shareIntent, 1);
			} catch (Exception e2) {
				Toast.makeText(getActivity(), R.string.mpc_no_sharing_option_available_for_current_selection, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Writes the chosen module's records to a PDF on external storage and reports success. Returns
	 * false when storage is not writable or when any step of building or writing the document
	 * throws; the exception message is logged, not rethrown. Runs on the AsyncTask background
	 * thread.
	 */
	private boolean writePDF(int value) {
		File file;
		String fileName = "";
		boolean result = true;

		switch (value) {
		case 0:
			fileName = "BMIHistory.pdf";
			break;
		case 1:
			fileName = "CalorieHistory.pdf";
			break;
		case 2:
			fileName = "IntakeHistory.pdf";
			break;
		case 3:
			fileName = "PersonalNote.pdf";
			break;
		}

		file = getTempFile(fileName);
		if (file != null) {
			// An older export of the same module is deleted first, so each run starts from an
			// empty file.
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream out = null;
			try {
				Document document = new Document();
				out = new FileOutputStream(file);
				// The writer is bound to the document before open(), so content added afterwards
				// streams into out.
				PdfWriter.getInstance(document, out);

				document.open();
				// One chapter numbered 0 holds the single table built for the module.
				Chapter catPart = new Chapter(0);
				switch (value) {
				case 0: {
					createBMITable(catPart);
				}
					break;
				case 1: {
					createCalorieTable(catPart);
				}
					break;
				case 2: {
					createIntakeTable(catPart);
				}
					break;
				case 3: {
					createPersonalNoteTable(catPart);
				}
					break;
				}

				document.add(catPart);
				// close() finishes the PDF; the stream is closed separately in finally so it is
				// released whether or not writing threw.
				document.close();
			} catch (Exception e) {
				Log.e("TAG", String.valueOf(e.getMessage()));
				// Any failure, including one from a table builder, ends here, and onPostExecute
				// turns false into the storage-error toast.
				result = false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log.e("TAG", String.valueOf(e.getMessage()));
					}
				}
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Five-column table: date, BMI, category, and the normal-weight text in metric and imperial.
	 * setHeaderRows(1) marks the first row as a header that iText repeats on each page; each
	 * record adds one row of five cells in order, so the column count and the addCell calls per
	 * row must stay equal.
	 */
	private void createBMITable(Section subCatPart) throws BadElementException {
		PdfPTable table = new PdfPTable(5);

		PdfPCell date = new PdfPCell(new Phrase(getActivity().getString(R.string.date)));
		date.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(date);
		PdfPCell bmi = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_BMI)));
		bmi.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(bmi);
		PdfPCell category = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_category)));
		category.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(category);
		PdfPCell normalMetric = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_normal_weight_in_metric)));
		normalMetric.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(normalMetric);
		PdfPCell normalImperial = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_normal_weight_in_imperial)));
		normalImperial.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(normalImperial);
		table.setHeaderRows(1);

		ArrayList<BMI> bmiList = DatabaseHelper.getInstance(getActivity()).getBMIArray();
		for (int i = 0; i < bmiList.size(); i++) {
			BMI item = bmiList.get(i);

			// BMI is recomputed from stored weight and height, then rounded to one decimal: 23.456
			// becomes round(234.56) = 235, then 23.5. The rounded value feeds the shown number,
			// the category and both adjust texts, so they agree.
			double bmi1 = BMICalculatorFragment.getImperialBMI(item.weight, item.height);
			bmi1 = Math.round(bmi1 * 10d) / 10d;

			// getDateInstance formats with the device's default locale and default date style.
			table.addCell(DateFormat.getDateInstance().format(item.date.getTime()));
			table.addCell(String.format("%.1f", bmi1));
			table.addCell(BMICalculatorFragment.getCategory(getActivity(), bmi1));
			// The boolean picks the variant: false fills the metric column and true the imperial
			// one, matching the header order.
			table.addCell(BMICalculatorFragment.getAdjustText(item.height, bmi1, false));
			table.addCell(BMICalculatorFragment.getAdjustText(item.height, bmi1, true));
		}

		subCatPart.add(table);
	}

	/**
	 * Five columns: date, then maintain and desired calories, each in calories and in kilojoules.
	 */
	private void createCalorieTable(Section subCatPart) throws BadElementException {
		PdfPTable table = new PdfPTable(5);

		PdfPCell date = new PdfPCell(new Phrase(getActivity().getString(R.string.date)));
		date.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(date);

		PdfPCell maintainCalorie = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_maintain_calorie)));
		maintainCalorie.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(maintainCalorie);

		PdfPCell maintainCalorieInKJ = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_maintain_calorie_in_kilojoules)));
		maintainCalorieInKJ.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(maintainCalorieInKJ);

		PdfPCell desiredCalorie = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_desired_calorie)));
		desiredCalorie.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(desiredCalorie);

		PdfPCell desiredCalorieInKJ = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_desired_calorie_in_kilojoules)));
		desiredCalorieInKJ.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(desiredCalorieInKJ);
		table.setHeaderRows(1);

		ArrayList<CalorieRecord> calorieList = com.welvavo.android.womenhealthdiary.wcw.calorierequirement.DatabaseHelper
				.getInstance(getActivity()).getArray();
		for (int i = 0; i < calorieList.size(); i++) {
			CalorieRecord item = calorieList.get(i);

			table.addCell(DateFormat.getDateInstance().format(item.date.getTime()));
			table.addCell(String.format("%.2f ", item.calorie) + getActivity().getString(R.string.wcw_cal_day));
			// Kilojoules are the calorie value times 4.184, so 2000 becomes 8368.00. String.format
			// uses the default locale, so the decimal separator follows the device, and a trailing
			// space sits before the unit string.
			table.addCell(String.format("%.2f ", item.calorie * 4.184) + getActivity().getString(R.string.wcw_kJ_per_day));
			table.addCell(String.format("%.2f ", item.desireCalorie) + getActivity().getString(R.string.wcw_cal_day));
			table.addCell(String.format("%.2f ", item.desireCalorie * 4.184) + getActivity().getString(R.string.wcw_kJ_per_day));
		}

		subCatPart.add(table);
	}

	/**
	 * Seven columns: date, then desired, total and balance, each as calories and kilojoules, one
	 * row per record in the order getArray returns them.
	 */
	private void createIntakeTable(Section subCatPart) throws BadElementException {
		PdfPTable table = new PdfPTable(7);

		PdfPCell date = new PdfPCell(new Phrase(getActivity().getString(R.string.date)));
		date.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(date);

		PdfPCell desired = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_desired)));
		desired.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(desired);

		PdfPCell desiredCalorieInKJ = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_desired_in_kilojoules)));
		desiredCalorieInKJ.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(desiredCalorieInKJ);
		
		PdfPCell totalCalorie = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_total_calorie_per_day)));
		totalCalorie.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(totalCalorie);
		
		PdfPCell totalCalorieInKJ = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_total_calorie_per_day_in_kilojoules)));
		totalCalorieInKJ.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(totalCalorieInKJ);

		PdfPCell balance = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_balance)));
		balance.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(balance);

		PdfPCell balanceInKJ = new PdfPCell(new Phrase(getActivity().getString(R.string.wcw_balance_in_kilojoules)));
		balanceInKJ.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(balanceInKJ);
		table.setHeaderRows(1);

		ArrayList<CalorieIntakeRecord> list = IntakeDatabaseHelper.getInstance(getActivity()).getArray();
		for (int i = 0; i < list.size(); i++) {
			CalorieIntakeRecord item = list.get(i);

			table.addCell(DateFormat.getDateInstance().format(item.date.getTime()));
			table.addCell(String.format("%.2f ", item.calorie) + getActivity().getString(R.string.wcw_cal_day));
			table.addCell(String.format("%.2f ", item.calorie * 4.184) + getActivity().getString(R.string.wcw_kJ_per_day));
			table.addCell(String.format("%.2f ", item.total_calorie) + getActivity().getString(R.string.wcw_cal_day));
			table.addCell(String.format("%.2f ", item.total_calorie * 4.184) + getActivity().getString(R.string.wcw_kJ_per_day));			
			table.addCell(String.format("%.2f ", item.balance) + getActivity().getString(R.string.wcw_cal_day));
			table.addCell(String.format("%.2f ", item.balance * 4.184) + getActivity().getString(R.string.wcw_kJ_per_day));
			
		}

		subCatPart.add(table);
	}

	/**
	 * Two columns, date and note text; each note's whole text goes into a single cell, which iText
	 * wraps across lines.
	 */
	private void createPersonalNoteTable(Section subCatPart) throws BadElementException {
		PdfPTable table = new PdfPTable(2);

		PdfPCell date = new PdfPCell(new Phrase(getActivity().getString(R.string.date)));
		date.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(date);

		PdfPCell notes = new PdfPCell(new Phrase(getActivity().getString(R.string.mpc_notes)));
		notes.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(notes);
		table.setHeaderRows(1);

		ArrayList<Note> list = com.welvavo.android.womenhealthdiary.wcw.note.DatabaseHelper.getInstance(getActivity()).getArray();
		for (int i = 0; i < list.size(); i++) {
			Note item = list.get(i);
			table.addCell(DateFormat.getDateInstance().format(item.date.getTime()));
			table.addCell(item.str);			
		}

		subCatPart.add(table);
	}

	/**
	 * Returns a file in a hidden cache folder at the root of external storage, or null when that
	 * root is not writable. mkdirs creates the folder on first use and leaves an existing one
	 * alone; its result is not checked, so if creation fails the later file open throws instead.
	 * For example, "BMIHistory.pdf" resolves to the root, then .WCWCache, then BMIHistory.pdf.
	 */
	private File getTempFile(String fileName) {
		File root = Environment.getExternalStorageDirectory();
		if (!root.canWrite())
			return null;

		File myDir = new File(root + "/.WCWCache");
		myDir.mkdirs();

		return new File(myDir, fileName);
	}

	/**
	 * Runs writePDF off the main thread and then printIntent on it. Takes the module index as its
	 * one parameter; result and choices are written in doInBackground and read in onPostExecute,
	 * which AsyncTask runs after it on the main thread.
	 */
	private class CreateCSVTask extends AsyncTask<Integer, Void, Void> {
		boolean result = true;
		int choices = 0;

		public void onPreExecute() {
			dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wcw_loading));
			// Not cancelable, so the user cannot dismiss it while the file is being written.
			dialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// With no index passed the write is skipped, leaving result at true and choices at 0.
			if (params != null && params.length > 0) {
				choices = params[0];

				result = writePDF(choices);
			}

			return null;
		}

		public void onPostExecute(Void none) {
			if (dialog != null)
				dialog.dismiss();
			// The fragment may be detached by the time writing ends; with no activity neither a
			// toast nor an intent can be started, so the task stops after dismissing the dialog.
			if (getActivity() == null)
				return;
			if (!result) {
				Toast.makeText(getActivity(), R.string.fail_to_create_record_please_check_your_phone_storage_and_try_again_, Toast.LENGTH_SHORT).show();
			} else {
				// choices carries the same index back so printIntent picks the file name that
				// writePDF just wrote.
				printIntent(choices);
			}
		}
	}
}
