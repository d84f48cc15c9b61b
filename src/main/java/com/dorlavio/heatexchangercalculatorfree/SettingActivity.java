/*
 * Shows the app's unit settings as a preference screen whose entries come from the settings XML
 * resource, and keeps each unit entry's summary showing its stored value. onCreate builds the
 * screen, registers this activity as a shared-preference listener and fills the summaries once.
 * Each later change to one of six unit keys makes onSharedPreferenceChanged redraw the summaries,
 * and onDestroy removes the listener.
 */
package com.dorlavio.heatexchangercalculatorfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class	SettingActivity
	extends	PreferenceActivity
	implements	SharedPreferences.OnSharedPreferenceChangeListener
{

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The preferences must be added before displayCurrentName runs, or findPreference would
		// return null and setSummary would throw.
		addPreferencesFromResource(R.xml.settings);
		SharedPreferences	settings = PreferenceManager.getDefaultSharedPreferences(this);
		settings.registerOnSharedPreferenceChangeListener(this);
		// The listener fires only on later changes, so the summaries are filled here for the
		// values already stored.
		displayCurrentName(settings);
	}
	@Override protected void onDestroy()
	{
		// A closed or recreated screen takes no more changes.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Each of the six unit keys triggers the same full refresh, and changes to any other key
		// are ignored.
		if ( key.equals("pre_massflowrate_unit") )
			displayCurrentName(sharedPreferences);
		if ( key.equals("pre_temperature_unit") )
			displayCurrentName(sharedPreferences);
		if ( key.equals("pre_specific_heat_unit") )
			displayCurrentName(sharedPreferences);
		if ( key.equals("pre_heat_transfer_coefficient_unit") )
			displayCurrentName(sharedPreferences);
		if ( key.equals("pre_heat_transfer_rate_unit") )
			displayCurrentName(sharedPreferences);
		if ( key.equals("pre_area_unit") )
			displayCurrentName(sharedPreferences);

	}
	/**
	 * Rewrites all six summaries rather than only the changed one; a key with no stored value
	 * falls back to the empty default, so its summary is just the prefix.
	 */
	private void	displayCurrentName(SharedPreferences sharedPreferences)
	{
		Preference	pre_massflowrate_unit_namePerf = findPreference("pre_massflowrate_unit");
		pre_massflowrate_unit_namePerf.setSummary("Current Setting: " + sharedPreferences.getString("pre_massflowrate_unit", ""));
		Preference	pre_temperature_unit_namePerf = findPreference("pre_temperature_unit");
		pre_temperature_unit_namePerf.setSummary("Current Setting: " + sharedPreferences.getString("pre_temperature_unit", ""));
		Preference	pre_specific_heat_unit_namePerf = findPreference("pre_specific_heat_unit");
		pre_specific_heat_unit_namePerf.setSummary("Current Setting: " + sharedPreferences.getString("pre_specific_heat_unit", ""));
		Preference	pre_heat_transfer_coefficient_unit_namePerf = findPreference("pre_heat_transfer_coefficient_unit");
		pre_heat_transfer_coefficient_unit_namePerf.setSummary("Current Setting: " + sharedPreferences.getString("pre_heat_transfer_coefficient_unit", ""));
		Preference	pre_heat_transfer_rate_unit_namePerf = findPreference("pre_heat_transfer_rate_unit");
		pre_heat_transfer_rate_unit_namePerf.setSummary("Current Setting: " + sharedPreferences.getString("pre_heat_transfer_rate_unit", ""));
		Preference	pre_area_unit_namePerf = findPreference("pre_area_unit");
		pre_area_unit_namePerf.setSummary("Current Setting: " + sharedPreferences.getString("pre_area_unit", ""));
	}

}
