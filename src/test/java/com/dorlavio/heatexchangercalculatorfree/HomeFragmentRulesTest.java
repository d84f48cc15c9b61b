package com.dorlavio.heatexchangercalculatorfree;

import static com.dorlavio.heatexchangercalculatorfree.MainActivityTest.calculate;
import static com.dorlavio.heatexchangercalculatorfree.MainActivityTest.results;
import static com.dorlavio.heatexchangercalculatorfree.MainActivityTest.setUnit;
import static com.dorlavio.heatexchangercalculatorfree.MainActivityTest.start;
import static com.dorlavio.heatexchangercalculatorfree.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the calculation rests on, driven through the home screen's views. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentRulesTest {

    /** Hot 1000 kg/h at 90 °C, cold 2000 kg/h at 20 °C, cp 1, U 100, A 20: cR 0.5, NTU 2. */
    static final String CASE = "1000 90 1 2000 20 1 100 20";

    @Test
    public void eachTypeGivesItsEffectivenessAndLmtdPairing() {
        // One activity serves every case. Each calculate overwrites all eight fields and the type.
        MainActivity activity = start();
        // Worked by hand from each type's formula at NTU 2 and cR 0.5. The LMTD pairs inlet with
        // inlet for parallel flow (type 0) and crosswise for every other type.
        String[] effectiveness = {"0.633", "0.775", "0.693", "0.752", "0.739", "0.718", "0.702", "0.691"};
        String[] lmtd = {"22.172", "27.111", "32.099", "28.51", "29.34", "30.632", "31.566", "32.233"};
        for (int type = 0; type < 8; type++) {
            calculate(activity, type, CASE.split(" "));
            assertEquals("type " + type, effectiveness[type], text(activity, R.id.heat_exchanger_effectiveness));
            assertEquals("type " + type, lmtd[type], text(activity, R.id.lmtd));
        }
        // Counter flow at cR exactly 1 takes NTU/(1 + NTU), here 1/2; both ends' differences are
        // then 35, and the LMTD is that difference.
        calculate(activity, 1, "1000 90 1 1000 20 1 50 20".split(" "));
        assertEquals("0.5", text(activity, R.id.heat_exchanger_effectiveness));
        assertEquals("35.0", text(activity, R.id.lmtd));
        // At NTU 2 the two differences, 23.333 each, differ only by rounding.
        calculate(activity, 1, "1000 90 1 1000 20 1 100 20".split(" "));
        assertEquals("23.333", text(activity, R.id.lmtd));
        // Two shells at cR 1 combine the per-shell ε1 = 0.3244 (NTU 1/2 each) as 2ε1/(1 + ε1).
        calculate(activity, 3, "1000 90 1 1000 20 1 50 20".split(" "));
        assertEquals("0.49", text(activity, R.id.heat_exchanger_effectiveness));
        // The hot stream is the smaller capacity, so its outlet is 90 − 0.48987 × 70 = 55.709.
        assertEquals("55.709", text(activity, R.id.hot_fluid_outlet_temperature));
    }

    /**
     * Runs a case given in the calculation units, then the same case given in the unit of key:
     * they give the same results, and the conductance shows U times A as they were entered,
     * when both are in one system.
     */
    private static void assertSameCase(MainActivity activity, String key, String unit,
                                       String inCalculationUnits, String inUnit) {
        // The unit stored before is read so it can be put back at the end. Later calls in the same
        // test then start from it, not from the unit tried here.
        String before = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
        calculate(activity, 1, inCalculationUnits.split(" "));
        String[] expected = results(activity);
        setUnit(activity, key, unit);
        String[] entered = inUnit.split(" ");
        calculate(activity, 1, entered);
        String[] shown = results(activity);
        // Indices follow RESULTS. Index 4, the conductance, is U times A as entered rather than in
        // calculation units, so it is checked on its own below.
        for (int i : new int[] {0, 1, 2, 3, 5, 6, 7, 8}) {
            assertEquals(unit + " result " + i, expected[i], shown[i]);
        }
        // Positions 6 and 7 of INPUTS are the coefficient and the area.
        double conductance = Double.parseDouble(entered[6]) * Double.parseDouble(entered[7]);
        assertEquals(unit, String.valueOf(HomeFragment.round(conductance, 3)), shown[4]);
        setUnit(activity, key, before);
    }

    @Test
    public void eachInputUnitConvertsToTheCalculationUnits() {
        MainActivity activity = start();
        // 1 kg/s is 3600 kg/h, so 1 and 2 kg/s match 3600 and 7200 kg/h.
        assertSameCase(activity, "pre_massflowrate_unit", "kg/s", "3600 90 1 7200 20 1 100 20", "1 90 1 2 20 1 100 20");
        // 1000 and 2000 lb/h are 453.592 and 907.184 kg/h.
        assertSameCase(activity, "pre_massflowrate_unit", "lb/h", "453.592 90 1 907.184 20 1 100 20", CASE);
        assertSameCase(activity, "pre_massflowrate_unit", "lb/s", "1632.9312 90 1 3265.8624 20 1 100 20", "1 90 1 2 20 1 100 20");
        // BTU/lb.°F equals kcal/kg.°C, so both runs take the same numbers.
        assertSameCase(activity, "pre_specific_heat_unit", "BTU/lb.°F", "1000 90 1 2000 20 2 100 20", "1000 90 1 2000 20 2 100 20");
        // 1 kJ/kg.°K is 0.238845897 kcal/kg.°C.
        assertSameCase(activity, "pre_specific_heat_unit", "kJ/kg.°K", "1000 90 0.238845897 2000 20 0.477691794 100 20", "1000 90 1 2000 20 2 100 20");
        // 0.1 kW/m2.°K is 85.9845227859 kcal/h.m2.°C.
        assertSameCase(activity, "pre_heat_transfer_coefficient_unit", "kW/m2.°K", "1000 90 1 2000 20 1 85.9845227859 20", "1000 90 1 2000 20 1 0.1 20");
        // The area is set to ft2 first, so U and A share one system for the conductance check.
        // Only the coefficient converts: 100 BTU/h.ft2.°F is 488.2427636 kcal/h.m2.°C.
        setUnit(activity, "pre_area_unit", "ft2");
        assertSameCase(activity, "pre_heat_transfer_coefficient_unit", "BTU/h.ft2.°F", "1000 90 1 2000 20 1 488.2427636 20", CASE);
        setUnit(activity, "pre_area_unit", "m2");
        setUnit(activity, "pre_heat_transfer_coefficient_unit", "BTU/h.ft2.°F");
        // With U held in BTU/h.ft2.°F, only the area converts: 20 ft2 is 1.85806 m2.
        assertSameCase(activity, "pre_area_unit", "ft2", "1000 90 1 2000 20 1 100 1.85806", CASE);
    }

    @Test
    public void temperatureAndRateUnitsShowTheResultsConverted() {
        MainActivity activity = start();
        // The case's 90 °C and 20 °C: outlets 35.778 °C and 47.111 °C, LMTD 27.111 K, 54222.023 kcal/h.
        setUnit(activity, "pre_temperature_unit", "°F");
        calculate(activity, 1, "1000 194 1 2000 68 1 100 20".split(" "));
        // Temperatures in °F: 35.778 × 1.8 + 32 = 96.4 and 47.111 × 1.8 + 32 = 116.8. The
        // differences scale without the offset: 27.111 × 1.8 = 48.8. The rate stays in kcal/h.
        assertEquals("96.4", text(activity, R.id.hot_fluid_outlet_temperature));
        assertEquals("116.8", text(activity, R.id.cold_fluid_outlet_temperature));
        assertEquals("48.8", text(activity, R.id.lmtd));
        assertEquals("48.8", text(activity, R.id.mean_temperature_difference));
        assertEquals("54222.023", text(activity, R.id.heat_transfer_rate));

        setUnit(activity, "pre_temperature_unit", "°K");
        calculate(activity, 1, "1000 363.15 1 2000 293.15 1 100 20".split(" "));
        // Kelvin only shifts by 273.15, so the LMTD stays at 27.111.
        assertEquals("308.928", text(activity, R.id.hot_fluid_outlet_temperature));
        assertEquals("320.261", text(activity, R.id.cold_fluid_outlet_temperature));
        assertEquals("27.111", text(activity, R.id.lmtd));

        setUnit(activity, "pre_temperature_unit", "°C");
        setUnit(activity, "pre_heat_transfer_rate_unit", "BTU/h");
        calculate(activity, 1, CASE.split(" "));
        // 54222.023 kcal/h × 3.96567 is about 215026.6 BTU/h.
        assertEquals("215026.649", text(activity, R.id.heat_transfer_rate));
        // Changing the rate unit leaves the temperature difference in °C.
        assertEquals("27.111", text(activity, R.id.mean_temperature_difference));
        setUnit(activity, "pre_heat_transfer_rate_unit", "kW");
        calculate(activity, 1, CASE.split(" "));
        assertEquals("63.006", text(activity, R.id.heat_transfer_rate));
    }

    @Test
    public void conductanceUnitFollowsTheCoefficientUnit() {
        MainActivity activity = start();
        setUnit(activity, "pre_heat_transfer_coefficient_unit", "BTU/h.ft2.°F");
        assertEquals("BTU/h.°F", text(activity, R.id.heat_transfer_conductance_unit));
        setUnit(activity, "pre_heat_transfer_coefficient_unit", "kW/m2.°K");
        assertEquals("kW/°K", text(activity, R.id.heat_transfer_conductance_unit));
        setUnit(activity, "pre_heat_transfer_coefficient_unit", "kcal/h.m2.°C");
        assertEquals("kcal/h.°C", text(activity, R.id.heat_transfer_conductance_unit));
        // Its value is in that unit whatever the area unit: 100 × 20 ft2 = 185.806 kcal/h.°C.
        setUnit(activity, "pre_area_unit", "ft2");
        calculate(activity, 1, CASE.split(" "));
        assertEquals("185.806", text(activity, R.id.heat_transfer_conductance));
        setUnit(activity, "pre_area_unit", "m2");
        // A screen opened with a unit already stored takes its label at start.
        setUnit(activity, "pre_heat_transfer_coefficient_unit", "kW/m2.°K");
        assertEquals("kW/°K", text(start(), R.id.heat_transfer_conductance_unit));
    }

    @Test
    public void roundIsHalfUpAndRejectsNegativePlaces() {
        // Half-up takes −2.5 to −3, away from zero, where Math.round would give −2.
        assertEquals(-3.0, HomeFragment.round(-2.5, 0), 0);
        try {
            // A negative number of places must throw IllegalArgumentException.
            HomeFragment.round(1.5, -1);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
