/*
 * A plain data holder for one vaccine's status and dates, filled by HISummaryActivity and read
 * directly through public fields by both adapters. Dates are epoch milliseconds, with 0 for none.
 */
package com.welvavo.android.womenhealthdiary.whi;

/**
 * Vaccine summary entry
 * 
 *
 */
public class HIVaccineSummary {
	/**
	 * The display name lives in the private vaccineName, which getName, setName and toString use,
	 * and the constructors never assign the public name field.
	 */
	public HIUtils.VACCINE vaccine;
	public String name;
	private String vaccineName;
	public boolean isRequired;
	public boolean isVaccinated;
	public boolean isBoosterRequired;
	public long lastDate;
	public long nextDate;
	public long boosterDate;
	public boolean isNew;

	public HIVaccineSummary() {

	}

	/**
	 * Leaves isBoosterRequired and isNew false and boosterDate 0.
	 */
	public HIVaccineSummary(HIUtils.VACCINE vaccine, String name, boolean isRequired, boolean isVaccinated,
			long lastDate, long nextDate) {
		this.vaccine = vaccine;
		this.setName(name);
		this.vaccineName = name;
		this.isRequired = isRequired;
		this.isVaccinated = isVaccinated;
		this.lastDate = lastDate;
		this.nextDate = nextDate;
	}

	public HIVaccineSummary(HIUtils.VACCINE vaccine, String name, boolean isRequired, boolean isVaccinated,
			boolean isBoosterRequired, long lastDate, long nextDate, long boosterDate, boolean isNew) {
		this.vaccine = vaccine;
		this.setName(name);
		this.vaccineName = name;
		this.isRequired = isRequired;
		this.isVaccinated = isVaccinated;
		this.isBoosterRequired = isBoosterRequired;
		this.boosterDate = boosterDate;
		this.lastDate = lastDate;
		this.nextDate = nextDate;
		this.isNew = isNew;
	}

	public HIUtils.VACCINE getDisciple() {
		return vaccine;
	}

	/**
	 * Returns the stored display name, which is what HistoryAdapter shows as the row text.
	 */
	@Override
	public String toString() {
		return getName();
	}

	public String getName() {
		return vaccineName;
	}

	public void setName(String name) {
		this.vaccineName = name;
	}
}
