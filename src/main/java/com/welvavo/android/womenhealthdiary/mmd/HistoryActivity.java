/*
 * Lists past periods from the MenstrualDiary singleton, one row per Period with start date, end
 * date, duration and interval. The adapter is rebuilt on every onResume from getAllHistory, so the
 * list shows whatever the diary holds each time the screen returns. Rows keep their text views in
 * a ViewHolder stored as the row's tag.
 */
package com.welvavo.android.womenhealthdiary.mmd;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.AdsUtil;
import com.welvavo.android.womenhealthdiary.BaseActivity;
import com.welvavo.android.womenhealthdiary.DatabaseHelper;
import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {

	ListView lv;
	DatabaseHelper helper;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmd_history);
		
		// Ads are placed into the layout's adLayout container.
		AdsUtil.setupAds(this, (LinearLayout) findViewById(R.id.adLayout));

		Typeface font = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
		TextView tv = (TextView) findViewById(R.id.app3);
		tv.setTypeface(font);

		lv = (ListView) findViewById(R.id.listview);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is set on the hosting parent activity.
		getParent().setTitle(getString(R.string.history));
			
		MenstrualDiary diary = MenstrualDiary.getInstance();
		ArrayList<Period> historyList = diary.getAllHistory();
		
		// A new adapter is built on every resume; the resource id 0 goes unused because getView
		// inflates history_item itself.
		HistoryAdapter adapter = new HistoryAdapter(this, 0, historyList);
		lv.setAdapter(adapter);
	}

    public void onHome(View v) {
    	super.onBackPressed();
    	showInterstitial();
    }

	/**
	 * Caches a row's four text views so findViewById runs once per inflated row, not on every
	 * bind.
	 */
	private class ViewHolder {
		public TextView startDate;
		public TextView endDate;
		public TextView interval;
		public TextView duration;
	}

	private class HistoryAdapter extends ArrayAdapter<Period> {

		private Context mContext;
		private ArrayList<Period> mList;

		public HistoryAdapter(Context context, int textViewResourceId,
				ArrayList<Period> list) {
			// The superclass gets no items; getCount and getView read mList directly instead.
			super(context, textViewResourceId);
			this.mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;

			Period item = mList.get(position);

			// New rows are inflated and tagged with their holder, while recycled rows get the
			// holder back from the tag.
			if (row == null) { // if view is null, initialize view object
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				row = inflater.inflate(R.layout.history_item, null);

				holder.startDate = (TextView) row
						.findViewById(R.id.historyStartDate);
				holder.endDate = (TextView) row
						.findViewById(R.id.historyEndDate);
				holder.duration = (TextView) row
						.findViewById(R.id.historyDuration);
				holder.interval = (TextView) row
						.findViewById(R.id.historyInterval);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.startDate.setText(Util.getDateString(item.getStartDate()));
			holder.endDate.setText(Util.getDateString(item.getEndDate()));
			// Numbers are joined to the Days string with nothing between them; a duration of 5
			// shows as "5" followed by that resource text.
			holder.duration
					.setText(String.valueOf(item.getDuration())
							+ getResources().getString(
									R.string.Days));
			holder.interval.setText(String.valueOf(item.getInterval())
					+ getResources().getString(R.string.Days));
			
			return row;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
