package com.welvavo.android.womenhealthdiary.md.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.welvavo.android.womenhealthdiary.R;
import com.welvavo.android.womenhealthdiary.md.BaseActivity;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryCursor;
import com.welvavo.android.womenhealthdiary.provider.summary.SummarySelection;
import com.welvavo.android.womenhealthdiary.provider.summary.SummaryType;

/**
 * Hosts the editor of one slot, given by the "_id" extra: the allergy editor for an allergy slot,
 * the medication editor otherwise. The editors handle the Clear item of its menu.
 */
public class RecordDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_record_detail);

        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            SummaryCursor slot = new SummarySelection().id(args.getLong("_id", 1)).query(getContentResolver());
            boolean allergy = slot.moveToFirst() && slot.getSummaryType() == SummaryType.ALLERGY;
            slot.close();
            Fragment fragment = allergy ? AllergyDetailFragment.newInstance(args) : MedicationDetailFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.md_record_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** Back returns to the diary's home rather than to the dashboard. */
    @Override
    public void onBackPressed() {
        finish();
    }
}
