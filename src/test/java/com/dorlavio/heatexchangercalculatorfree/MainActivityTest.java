/*
 * Robolectric tests that drive the app only through its views and preferences. start runs
 * MainActivity through its whole start-up, calculate fills the eight inputs, picks a type and
 * clicks the button, and text and results read the shown values back. setUnit writes a unit
 * straight into the default shared preferences, and the tests then expect the open home screen to
 * have already reacted. The helpers are static so the rules tests can reuse them, and a unit
 * written by setUnit stays in force for the rest of that test.
 */
package com.dorlavio.heatexchangercalculatorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test for each thing the app does, each through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order here is the order in which calculate takes its values: hot flow, inlet, cp, then
     * cold flow, inlet, cp, then U and A.
     */
    static final int[] INPUTS = {R.id.hot_fluid_flowrate, R.id.hot_fluid_inlet_temperature,
            R.id.hot_fluid_specific_heat, R.id.cold_fluid_flowrate, R.id.cold_fluid_inlet_temperature,
            R.id.cold_fluid_specific_heat, R.id.heat_transfer_coefficient, R.id.area};
    /**
     * results returns values in this order, so index 4 is the conductance, the one value
     * assertSameCase checks apart.
     */
    static final int[] RESULTS = {R.id.hot_fluid_outlet_temperature, R.id.cold_fluid_outlet_temperature,
            R.id.mean_temperature_difference, R.id.lmtd, R.id.heat_transfer_conductance,
            R.id.heat_transfer_rate, R.id.number_of_transfer_units, R.id.heat_capacity_ratio,
            R.id.heat_exchanger_effectiveness};

    static MainActivity start() {
        // setup takes the activity through create, start and resume, so the fragment's views exist
        // when a test looks them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        // Works for the input fields as well as the result labels, since EditText is a TextView;
        // an id that is not a TextView throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the eight inputs in the order of INPUTS, picks the type and presses Calculate. */
    static void calculate(Activity activity, int type, String... inputs) {
        // inputs needs at least eight entries or this throws ArrayIndexOutOfBoundsException; any
        // extra entries are ignored.
        for (int i = 0; i < INPUTS.length; i++) {
            ((TextView) activity.findViewById(INPUTS[i])).setText(inputs[i]);
        }
        ((Spinner) activity.findViewById(R.id.heat_exchanger_type_spinner)).setSelection(type);
        // Runs queued main-thread work, such as a callback the spinner posts on selection, so the
        // chosen type is in effect before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // performClick calls the click listener at once, so the results can be read straight after
        // calculate returns.
        activity.findViewById(R.id.button).performClick();
    }

    static String[] results(Activity activity) {
        String[] shown = new String[RESULTS.length];
        for (int i = 0; i < RESULTS.length; i++) {
            shown[i] = text(activity, RESULTS[i]);
        }
        return shown;
    }

    static void setUnit(Activity activity, String key, String unit) {
        // commit returns only after the write, so the next assertion sees the screen after the new
        // unit has been applied.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, unit).commit();
    }

    @Test
    public void startShowsTitleDefaultUnitsAndTypes() {
        MainActivity activity = start();
        assertEquals("Heat Exchanger Calculator Free", activity.getSupportActionBar().getTitle());
        assertEquals("kg/h", text(activity, R.id.hot_fluid_flowrate_unit));
        assertEquals("°C", text(activity, R.id.lmtd_unit));
        assertEquals("kcal/kg.°C", text(activity, R.id.cold_fluid_specific_heat_unit));
        assertEquals("kcal/h.m2.°C", text(activity, R.id.heat_transfer_coefficient_unit));
        assertEquals("kcal/h.°C", text(activity, R.id.heat_transfer_conductance_unit));
        assertEquals("kcal/h", text(activity, R.id.heat_transfer_rate_unit));
        assertEquals("m2", text(activity, R.id.area_unit));
        Spinner types = (Spinner) activity.findViewById(R.id.heat_exchanger_type_spinner);
        assertEquals(8, types.getCount());
        assertEquals("Cross Flow - Both Fluid Mixed", types.getItemAtPosition(7));
    }

    @Test
    public void calculateShowsResultsAndGraph() {
        MainActivity activity = start();
        // Counter flow, C hot 1000 and C cold 2000 kcal/h.°C, UA 2000: cR 0.5, NTU 2,
        // ε = (1 − e^−1)/(1 − 0.5·e^−1) = 0.7746, Q = 1000·70·ε.
        calculate(activity, 1, "1000", "90", "1", "2000", "20", "1", "100", "20");
        // Traced: Q = 54222.023, cold outlet 20 + Q/2000 = 47.111, hot outlet 90 − Q/1000 =
        // 35.778; the end differences 42.889 and 15.778 have a ratio of about e, so the LMTD
        // equals their difference, 27.111. Conductance is U·A = 100·20.
        assertEquals("[35.778, 47.111, 27.111, 27.111, 2000.0, 54222.023, 2.0, 0.5, 0.775]",
                java.util.Arrays.toString(results(activity)));
        assertEquals(7, ((GraphView) activity.findViewById(R.id.graph)).getSeries().size());
    }

    @Test
    public void emptyFieldShowsNoResults() {
        MainActivity activity = start();
        // Only the area is blank, yet all nine results stay empty and no series is drawn.
        calculate(activity, 1, "1000", "90", "1", "2000", "20", "1", "100", "");
        for (String shown : results(activity)) {
            assertEquals("", shown);
        }
        assertTrue(((GraphView) activity.findViewById(R.id.graph)).getSeries().isEmpty());
    }

    @Test
    public void menuOpensSettingsThatShowAndFollowUnits() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Robolectric records the started intent rather than opening the screen, so the test reads
        // the target class from it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        // The settings screen is built by hand from that same intent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        ListPreference area = (ListPreference) settings.findPreference("pre_area_unit");
        assertEquals("Current Setting: m2", area.getSummary());
        assertEquals("Current Setting: °C", settings.findPreference("pre_temperature_unit").getSummary());
        // Setting the value goes through the preference's change handling, which rewrites its
        // summary.
        area.setValue("ft2");
        assertEquals("Current Setting: ft2", area.getSummary());
    }

    @Test
    public void unitChangeUpdatesLabelsAndClearsResults() {
        MainActivity activity = start();
        // A calculation first, so that the unit change has results to clear.
        calculate(activity, 1, "1000", "90", "1", "2000", "20", "1", "100", "20");
        setUnit(activity, "pre_temperature_unit", "°F");
        assertEquals("°F", text(activity, R.id.hot_fluid_inlet_temperature_unit));
        assertEquals("°F", text(activity, R.id.mean_temperature_difference_unit));
        assertEquals("", text(activity, R.id.heat_exchanger_effectiveness));
        assertTrue(((GraphView) activity.findViewById(R.id.graph)).getSeries().isEmpty());
    }
}
