/*
 * Calculates heat exchanger performance by the effectiveness–NTU method from eight typed inputs
 * and a chosen exchanger type, then shows the results and plots effectiveness against NTU.
 * onCreateView reads the unit labels from shared preferences, binds the views, fills the type
 * spinner, fixes the graph axes and installs a click listener that does the whole calculation.
 * That listener converts every input into kg/h, °C, kcal/kg.°C, kcal/h.m2.°C and m2, and computes
 * capacity rates, NTU, effectiveness and heat rate. It then converts temperatures and outputs back
 * to the chosen units and redraws seven series. onSharedPreferenceChanged keeps the labels and the
 * stored unit strings in step with the settings and clears old results, and onDestroyView
 * unregisters it.
 */
package com.dorlavio.heatexchangercalculatorfree;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Registered as a preference listener in onCreateView and removed in onDestroyView, so unit
 * changes made in the settings reach this view only while it exists.
 */
public class HomeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Constant names must equal the preference strings after the click handler rewrites them: "/"
     * becomes "_", "°" becomes "deg" for temperatures, and "°" and "." are dropped for specific
     * heat and coefficient, so "kcal/kg.°C" becomes kcal_kgC. Renaming a constant breaks the
     * valueOf lookup for that unit.
     */
    public enum UnitofMassFlowRate {kg_h,kg_s,lb_h,lb_s};
    public enum UnitofTemperature {degC,degF,degK};
    public enum UnitofSpecificHeat {kcal_kgC,BTU_lbF,kJ_kgK};
    public enum UnitofHeatTransferCoefficient {kcal_hm2C,BTU_hft2F,kW_m2K};
    public enum UnitofArea {m2,ft2};
    public enum UnitofHeatTransferRate {kcal_h,BTU_h,kW};

    private TextView unitHotMassFlowRate,unitColdMassFlowRate,unitHotInletFlowTemperature,unitColdInletFlowTemperature,unitHotSpecificHeat,unitColdSpecificHeat;
    private TextView unitHeatTransferCoefficient,unitArea,unitHotOutletFlowTemperature,unitColdOutletFlowTemperature,unitMTDTemperature,unitLMTDTemperature;
    private TextView unitHeatTransferConductance,unitHeatTransferRate;
    /**
     * Result views, written after a successful calculation and emptied whenever a unit preference
     * changes.
     */
    private TextView resultHotFluidOutletTemperature,resultColdFluidOutletTemperature,resultMeanTemperatureDifference,resultLmtd,resultHeatTransferConductance,resultHeatTransferRate,resultNumberOfTransferUnits,resultHeatCapacityRatio,resultHeatExchangerEffectiveness;

    /**
     * Inputs, overwritten on each click: first parsed as typed, then scaled in place to
     * calculation units, so after a click they hold kg/h, °C, kcal/kg.°C, kcal/h.m2.°C and m2
     * values.
     */
    Double hotFluidFlowRate,hotFluidInletTemperature,hotFluidSpecificHeat,coldFluidFlowRate,coldFluidInletTemperature,coldFluidSpecificHeat,heatTransferCoefficient,area;
    /**
     * Results of the last calculation in calculation units, except the four temperatures and the
     * mean difference, which are converted back to the display unit before the LMTD is taken.
     */
    Double coldFluidOutletTemperature,hotFluidOutletTemperature,meanTemperatureDifference,lmtd,heatTransferConductance,heatTransferRate,heatCapacityRatio,numberOfTransferUnits,heatExchangerEffectiveness;

    /**
     * Unit strings from preferences. They hold the display text at load and the enum-name form
     * once a click or a preference change has rewritten them. Every rewrite is idempotent, so
     * rewriting an already rewritten string leaves it as it is. heatExchangerType holds the
     * spinner's text.
     */
    String massflowrate_unit,temperature_unit,specific_heat_unit,heat_transfer_coefficient_unit,area_unit,heat_transfer_rate_unit,heatExchangerType;

    /**
     * Multipliers into calculation units (input) or out of kcal/h (output), chosen again on each
     * click from the current unit strings.
     */
    Double inputFactorMassFlowRate,inputFactorSpecificHeat,inputFactorHeatTransferCoefficient,inputFactorArea,outputFactorHeatTransferRate;

    GraphView graph;
    /**
     * Five effectiveness curves plus the horizontal effectiveness marker and the vertical NTU
     * marker, rebuilt on every successful click.
     */
    private LineGraphSeries<DataPoint> mSeries1,mSeries2,mSeries3,mSeries4,mSeries5,mSeries6,mSeries7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Rounds half up to the given number of decimal places through BigDecimal, e.g. round(36.4096,
     * 3) gives 36.41 and round(2.5, 0) gives 3.0. Negative places throw IllegalArgumentException.
     * An infinite value makes the BigDecimal constructor throw NumberFormatException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Must come before the BigDecimal constructor, which rejects NaN; returning 0 here means a
        // 0/0 result prints as 0.0.
        if (Double.isNaN(value)) return 0;

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Builds and wires the view. All later work happens in the listeners installed here, which
     * capture the local views and write to the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Set the title of ActionBar
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle("Heat Exchanger Calculator Free");

        // Writes the defaults declared in R.xml.settings into the shared preferences if they have
        // not been applied before, so the unit lookups below find stored values rather than their
        // empty fallbacks.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.settings, false);

        //Load unit settings
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Paired with the unregister in onDestroyView. A new view registers again.
        settings.registerOnSharedPreferenceChangeListener(this);

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        //Let the ScrollView take focus before its children
        ScrollView sv = (ScrollView) rootView.findViewById(R.id.scrollView);
        // Letting the ScrollView itself take focus, even in touch mode, gives a tap outside the
        // fields somewhere to move focus away from an EditText.
        sv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv.setFocusable(true);
        sv.setFocusableInTouchMode(true);

        //Setting the view when the screen is touched
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Request focus of the ScrollView if the screen is touched
                v.requestFocusFromTouch();
                // Returning false leaves the event unconsumed, so the ScrollView still handles
                // scrolling after taking focus.
                return false;
            }
        });

        //Assign input user data from user interface to parameter in application
        final EditText inputHotFluidFlowRate = (EditText) rootView.findViewById(R.id.hot_fluid_flowrate);
        // Declared final so the click listener below can read these fields' text.
        final EditText inputHotFluidInletTemperature = (EditText) rootView.findViewById(R.id.hot_fluid_inlet_temperature);
        final EditText inputHotFluidSpecificHeat = (EditText) rootView.findViewById(R.id.hot_fluid_specific_heat);
        final EditText inputColdFluidFlowRate = (EditText) rootView.findViewById(R.id.cold_fluid_flowrate);
        final EditText inputColdFluidInletTemperature = (EditText) rootView.findViewById(R.id.cold_fluid_inlet_temperature);
        final EditText inputColdFluidSpecificHeat = (EditText) rootView.findViewById(R.id.cold_fluid_specific_heat);
        final EditText inputHeatTransferCoefficient = (EditText) rootView.findViewById(R.id.heat_transfer_coefficient);
        final EditText inputArea = (EditText) rootView.findViewById(R.id.area);

        //Assign output from application to result in user interface
        resultHotFluidOutletTemperature = (TextView) rootView.findViewById(R.id.hot_fluid_outlet_temperature);
        resultColdFluidOutletTemperature = (TextView) rootView.findViewById(R.id.cold_fluid_outlet_temperature);
        resultMeanTemperatureDifference = (TextView) rootView.findViewById(R.id.mean_temperature_difference);
        resultLmtd = (TextView) rootView.findViewById(R.id.lmtd);
        resultHeatTransferConductance = (TextView) rootView.findViewById(R.id.heat_transfer_conductance);
        resultHeatTransferRate = (TextView) rootView.findViewById(R.id.heat_transfer_rate);
        resultNumberOfTransferUnits = (TextView) rootView.findViewById(R.id.number_of_transfer_units);
        resultHeatCapacityRatio = (TextView) rootView.findViewById(R.id.heat_capacity_ratio);
        resultHeatExchangerEffectiveness = (TextView) rootView.findViewById(R.id.heat_exchanger_effectiveness);

        //Assign input unit of measure (uom) from application to unit of measure that displays in user interface
        unitHotMassFlowRate  = (TextView) rootView.findViewById(R.id.hot_fluid_flowrate_unit);
        unitColdMassFlowRate = (TextView) rootView.findViewById(R.id.cold_fluid_flowrate_unit);
        unitHotInletFlowTemperature  = (TextView) rootView.findViewById(R.id.hot_fluid_inlet_temperature_unit);
        unitColdInletFlowTemperature  = (TextView) rootView.findViewById(R.id.cold_fluid_inlet_temperature_unit);
        unitHotSpecificHeat  = (TextView) rootView.findViewById(R.id.hot_fluid_specific_heat_unit);
        unitColdSpecificHeat = (TextView) rootView.findViewById(R.id.cold_fluid_specific_heat_unit);
        unitHeatTransferCoefficient = (TextView) rootView.findViewById(R.id.heat_transfer_coefficient_unit);
        unitArea = (TextView) rootView.findViewById(R.id.area_unit);
        unitHotOutletFlowTemperature = (TextView) rootView.findViewById(R.id.hot_fluid_outlet_temperature_unit);
        unitColdOutletFlowTemperature = (TextView) rootView.findViewById(R.id.cold_fluid_outlet_temperature_unit);
        unitMTDTemperature = (TextView) rootView.findViewById(R.id.mean_temperature_difference_unit);
        unitLMTDTemperature = (TextView) rootView.findViewById(R.id.lmtd_unit);
        unitHeatTransferConductance = (TextView) rootView.findViewById(R.id.heat_transfer_conductance_unit);
        unitHeatTransferRate = (TextView) rootView.findViewById(R.id.heat_transfer_rate_unit);

        // The empty fallback only appears if a key is absent. Such a value matches no enum
        // constant and would make valueOf throw on the first click.
        massflowrate_unit = settings.getString("pre_massflowrate_unit","");
        temperature_unit = settings.getString("pre_temperature_unit","");
        specific_heat_unit = settings.getString("pre_specific_heat_unit","");
        heat_transfer_coefficient_unit = settings.getString("pre_heat_transfer_coefficient_unit","");
        heat_transfer_rate_unit =  settings.getString("pre_heat_transfer_rate_unit","");
        area_unit = settings.getString("pre_area_unit","");

        // One preference feeds both the hot and cold labels of each quantity. Temperature also
        // labels both outlets, the mean difference and the LMTD.
        unitHotMassFlowRate.setText(massflowrate_unit);
        unitColdMassFlowRate.setText(massflowrate_unit);
        unitHotInletFlowTemperature.setText(temperature_unit);
        unitColdInletFlowTemperature.setText(temperature_unit);
        unitHotSpecificHeat.setText(specific_heat_unit);
        unitColdSpecificHeat.setText(specific_heat_unit);
        unitHeatTransferCoefficient.setText(heat_transfer_coefficient_unit);
        unitArea.setText(area_unit);
        unitHotOutletFlowTemperature.setText(temperature_unit);
        unitColdOutletFlowTemperature.setText(temperature_unit);
        unitMTDTemperature.setText(temperature_unit);
        unitLMTDTemperature.setText(temperature_unit);

        // The conductance unit is the coefficient unit with its area dropped. These comparisons
        // use the raw display strings, so they must run before any rewriting. A string not listed
        // leaves the label as the layout set it.
        if (heat_transfer_coefficient_unit.equals("kcal/h.m2.°C")) {
            unitHeatTransferConductance.setText("kcal/h.°C");
        } else if (heat_transfer_coefficient_unit.equals("BTU/h.ft2.°F")) {
            unitHeatTransferConductance.setText("BTU/h.°F");
        } else if (heat_transfer_coefficient_unit.equals("kW/m2.°K")){
            unitHeatTransferConductance.setText("kW/°K");
        }

        unitHeatTransferRate.setText(heat_transfer_rate_unit);

        //Assign heatExchangerType by user select from Spinner
        Spinner heatExchanger_spinner = (Spinner) rootView.findViewById(R.id.heat_exchanger_type_spinner);

        // The eight entries double as keys: the click handler compares heatExchangerType to these
        // exact strings, so any change of wording must be made in both places.
        String[] heatExchanger_type = new String[8];
        heatExchanger_type[0] = "Double Pipe - Parallel Flow";
        heatExchanger_type[1] = "Double Pipe - Counter Flow";
        heatExchanger_type[2] = "Shell & Tube - 1 Shell - 2,4,... Tube Passes";
        heatExchanger_type[3] = "Shell & Tube - 2 Shell - 4,8,... Tube Passes";
        heatExchanger_type[4] = "Cross Flow - Both Fluid Unmixed";
        heatExchanger_type[5] = "Cross Flow - Lower Capacity Fluid Mixed";
        heatExchanger_type[6] = "Cross Flow - Higher Capacity Fluid Mixed";
        heatExchanger_type[7] = "Cross Flow - Both Fluid Mixed";

        ArrayAdapter<String> heatExchanger_type_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, heatExchanger_type);
        heatExchanger_type_adapter.setDropDownViewResource(R.layout.spinner_item);
        heatExchanger_spinner.setAdapter(heatExchanger_type_adapter);
        heatExchanger_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Stores the displayed text rather than the position, because the click handler
                // branches on string equality.
                heatExchangerType = parentView.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        graph = (GraphView) rootView.findViewById(R.id.graph);

        // set manual Y bounds
        graph.getViewport().setYAxisBoundsManual(true);
        // Effectiveness lies between 0 and 1, so Y is fixed to that range. X covers NTU from 0 to
        // 6, matching the last xAxis sample. A computed NTU above 6 puts the vertical marker
        // outside this fixed window.
        graph.getViewport().setMinY(0);
        graph.getViewport().setMaxY(1);

        // set manual X bounds
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        graph.getViewport().setMaxX(6);

        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
        // Seven X labels and eleven Y labels spread evenly over the fixed ranges give steps of 1.0
        // and 0.1.
        staticLabelsFormatter.setHorizontalLabels(new String[] {"0.0","1.0","2.0","3.0", "4.0","5.0","6.0"});
        staticLabelsFormatter.setVerticalLabels(new String[] {"0.0","0.1","0.2","0.3", "0.4","0.5","0.6","0.7", "0.8","0.9","1.0"});
        graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

        //Assign input user data from user interface to parameter in application
        Button btn = (Button) rootView.findViewById(R.id.button);

        // Each click reparses all inputs, so the in-place unit conversions below never compound
        // across clicks.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty or non-numeric text becomes 0.0. That zero makes the product check further
                // down fail, so nothing is computed and the previous results stay shown.
                try {
                    hotFluidFlowRate = Double.parseDouble(inputHotFluidFlowRate.getText().toString());
                } catch (NumberFormatException ex) {
                    hotFluidFlowRate = 0.0;
                }

                try {
                    hotFluidInletTemperature = Double.parseDouble(inputHotFluidInletTemperature.getText().toString());
                } catch (NumberFormatException ex) {
                    hotFluidInletTemperature = 0.0;
                }

                try {
                    hotFluidSpecificHeat = Double.parseDouble(inputHotFluidSpecificHeat.getText().toString());
                } catch (NumberFormatException ex) {
                    hotFluidSpecificHeat = 0.0;
                }

                try {
                    coldFluidFlowRate = Double.parseDouble(inputColdFluidFlowRate.getText().toString());
                } catch (NumberFormatException ex) {
                    coldFluidFlowRate = 0.0;
                }

                try {
                    coldFluidInletTemperature = Double.parseDouble(inputColdFluidInletTemperature.getText().toString());
                } catch (NumberFormatException ex) {
                    coldFluidInletTemperature = 0.0;
                }

                try {
                    coldFluidSpecificHeat = Double.parseDouble(inputColdFluidSpecificHeat.getText().toString());
                } catch (NumberFormatException ex) {
                    coldFluidSpecificHeat = 0.0;
                }

                try {
                    heatTransferCoefficient = Double.parseDouble(inputHeatTransferCoefficient.getText().toString());
                } catch (NumberFormatException ex) {
                    heatTransferCoefficient = 0.0;
                }

                try {
                    area = Double.parseDouble(inputArea.getText().toString());
                } catch (NumberFormatException ex) {
                    area = 0.0;
                }

                // Input: unit conversion to calculation unit
                massflowrate_unit = massflowrate_unit.replace("/","_");
                // valueOf throws IllegalArgumentException if the rewritten string matches no
                // constant. For example, "kg/h" becomes kg_h and matches.
                UnitofMassFlowRate selectedUnitofMassFlowRate = UnitofMassFlowRate.valueOf(massflowrate_unit);
                switch (selectedUnitofMassFlowRate) {
                    case kg_h:
                        inputFactorMassFlowRate = 1.0; //kg/h
                        break;
                    case kg_s:
                        inputFactorMassFlowRate = 3600.0; //kg/h
                        break;
                    case lb_h:
                        inputFactorMassFlowRate = 0.453592; //kg/h
                        break;
                    case lb_s:
                        inputFactorMassFlowRate = 1632.9312; //kg/h
                        break;
                }
                // Example: 2 kg/s gives 2 × 3600 = 7200 kg/h, and 1 lb/s gives 0.453592 × 3600 =
                // 1632.9312 kg/h.
                hotFluidFlowRate = (hotFluidFlowRate * inputFactorMassFlowRate);
                coldFluidFlowRate = (coldFluidFlowRate * inputFactorMassFlowRate);

                temperature_unit = temperature_unit.replace("°","deg");
                // The same selection drives the back-conversion of temperatures after the
                // calculation, so both directions always use one unit.
                final UnitofTemperature selectedUnitofTemperature = UnitofTemperature.valueOf(temperature_unit);
                switch (selectedUnitofTemperature) {
                    case degC:
                        // °C is already the calculation unit, so these values pass through
                        // unchanged.
                        hotFluidInletTemperature = (hotFluidInletTemperature * 1);
                        coldFluidInletTemperature = (coldFluidInletTemperature * 1);
                        break;
                    case degF:
                        // Example: 212 °F gives (212 − 32) × 5/9 = 100 °C.
                        hotFluidInletTemperature = (hotFluidInletTemperature - 32) * 5.0/9.0; // to degC
                        coldFluidInletTemperature = (coldFluidInletTemperature - 32) * 5.0/9.0; // to degC
                        break;
                    case degK:
                        hotFluidInletTemperature = hotFluidInletTemperature - 273.15;
                        coldFluidInletTemperature = coldFluidInletTemperature - 273.15;
                        break;
                }

                specific_heat_unit = specific_heat_unit.replace("/","_");
                specific_heat_unit = specific_heat_unit.replace("°","");
                specific_heat_unit = specific_heat_unit.replace(".","");
                // For example, "kcal/kg.°C" becomes kcal_kg.°C, then kcal_kg.C, then kcal_kgC
                // after the three replacements.
                UnitofSpecificHeat selectedUnitofSpecificHeat = UnitofSpecificHeat.valueOf(specific_heat_unit);

                switch (selectedUnitofSpecificHeat) {
                    case kcal_kgC:
                        inputFactorSpecificHeat = 1.0; // kcal/kg.°C
                        break;
                    case BTU_lbF:
                        // One BTU/lb.°F equals one kcal/kg.°C, hence the same factor.
                        inputFactorSpecificHeat = 1.0; // kcal/kg.°C
                        break;
                    case kJ_kgK:
                        // Example: 4.187 kJ/kg.K × 0.238845897 ≈ 1.000 kcal/kg.°C.
                        inputFactorSpecificHeat = 0.238845897; // kcal/kg.°C
                        break;
                }

                hotFluidSpecificHeat = (hotFluidSpecificHeat * inputFactorSpecificHeat);
                coldFluidSpecificHeat = (coldFluidSpecificHeat * inputFactorSpecificHeat);

                heat_transfer_coefficient_unit = heat_transfer_coefficient_unit.replace("/","_");
                heat_transfer_coefficient_unit = heat_transfer_coefficient_unit.replace("°","");
                heat_transfer_coefficient_unit = heat_transfer_coefficient_unit.replace(".","");
                UnitofHeatTransferCoefficient selectedUnitofHeatTransferCoefficient = UnitofHeatTransferCoefficient.valueOf(heat_transfer_coefficient_unit);

                switch (selectedUnitofHeatTransferCoefficient) {
                    case kcal_hm2C:
                        inputFactorHeatTransferCoefficient = 1.0; // kcal/h.m2.°C
                        break;
                    case BTU_hft2F:
                        inputFactorHeatTransferCoefficient = 4.882427636; // kcal/h.m2.°C
                        break;
                    case kW_m2K:
                        inputFactorHeatTransferCoefficient = 859.845227859; // kcal/h.m2.°C
                        break;
                }

                // Example: 1 kW/m2.K gives 859.845 kcal/h.m2.°C. The display of the conductance
                // later divides by this same factor.
                heatTransferCoefficient = heatTransferCoefficient * inputFactorHeatTransferCoefficient;

                area_unit = area_unit.replace("/","_");
                UnitofArea selectedUnitofArea = UnitofArea.valueOf(area_unit);
                switch (selectedUnitofArea) {
                    case m2:
                        inputFactorArea = 1.0;
                        break;
                    case ft2:
                        // One ft2 is 0.092903 m2, so 100 ft2 becomes 9.2903 m2.
                        inputFactorArea = 0.092903;
                        break;
                }
                area = (area * inputFactorArea);

                heat_transfer_rate_unit = heat_transfer_rate_unit.replace("/","_");
                UnitofHeatTransferRate selectedUnitofHeatTransferRate = UnitofHeatTransferRate.valueOf(heat_transfer_rate_unit);
                switch (selectedUnitofHeatTransferRate) {
                    case kcal_h:
                        // The heat rate is computed in kcal/h and multiplied by this factor only
                        // for display. For example, 1000 kcal/h shows as 3965.67 BTU/h or 1.162
                        // kW.
                        outputFactorHeatTransferRate = 1.0;
                        break;
                    case BTU_h:
                        outputFactorHeatTransferRate = 3.96567;
                        break;
                    case kW:
                        outputFactorHeatTransferRate = 0.001162;
                        break;
                }

                //Output from application
                if ((area*hotFluidFlowRate*coldFluidFlowRate*hotFluidSpecificHeat*coldFluidSpecificHeat*heatTransferCoefficient*(hotFluidInletTemperature-coldFluidInletTemperature)) > 0) {
                    heatTransferConductance = heatTransferCoefficient*area;

                    // Capacity rates in kcal/h.°C. Example: 1000 kg/h × 1.0 gives cHot = 1000, and
                    // 2000 kg/h × 0.25 gives cCold = 500, so cMin = 500, cMax = 1000 and cR = 0.5.
                    Double cHot = hotFluidFlowRate*hotFluidSpecificHeat;
                    Double cCold = coldFluidFlowRate*coldFluidSpecificHeat;
                    Double cMin = Math.min(cHot,cCold);
                    Double cMax = Math.max(cHot,cCold);
                    // cR equals exactly 1 only when both capacity rates are exactly equal. That
                    // exact case selects the limit formulas below.
                    Double cR = cMin/cMax;
                    heatCapacityRatio = cR;
                    // NTU = UA / cMin. For example, U = 100 and A = 5 give UA = 500, and with cMin
                    // = 500 the NTU is 1.
                    numberOfTransferUnits = heatTransferConductance/cMin;
                    // The largest possible heat rate: the smaller capacity rate across the full
                    // inlet difference, e.g. 500 × (100 − 20) = 40000 kcal/h.
                    Double qMax = cMin*(hotFluidInletTemperature-coldFluidInletTemperature);
                    Double epsilon = 0.0;

                    // NTU sample points for the chart, ending at 6 to match the X axis. The first
                    // point is 0.0001 rather than 0, which keeps every formula below finite. At 0,
                    // 1 − exp(0) is zero in the shell-and-tube denominator, and 1/x is undefined
                    // in the both-mixed formula.
                    double xAxis[] = {0.0001,0.01,0.02,0.03,0.04,0.05,0.06,0.07,0.08,0.09,0.1,0.2,0.4,0.6,0.8, 1,1.5,2,2.5,3,3.5,4,4.5,5,5.5,6};
                    // Four fixed reference ratios plus the current one. Index j picks which values
                    // array a curve fills, so values5 always holds the current exchanger's curve.
                    double capacityRatios[] = {0.0,0.4,0.8,1,heatCapacityRatio};

                    // Initialise the arrays
                    DataPoint[] values1 = new DataPoint[xAxis.length];
                    DataPoint[] values2 = new DataPoint[xAxis.length];
                    DataPoint[] values3 = new DataPoint[xAxis.length];
                    DataPoint[] values4 = new DataPoint[xAxis.length];
                    DataPoint[] values5 = new DataPoint[xAxis.length];

                    // Each branch sets epsilon from the current NTU and cR, then fills all five
                    // arrays from the same formula evaluated over xAxis.
                    double y;
                    if (heatExchangerType.equals("Double Pipe - Parallel Flow")){
                        // Example: NTU = 1 and cR = 0.5 give (1 − e^−1.5) / 1.5 = (1 − 0.2231) /
                        // 1.5 ≈ 0.518.
                        epsilon = (1-Math.exp(-1*numberOfTransferUnits*(1+cR)))/(1+cR);
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                y = (1-Math.exp(-1*xAxis[i]*(1+capacityRatios[j])))/(1+capacityRatios[j]);
                                if (j == 0){
                                    values1[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 1) {
                                    values2[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 2) {
                                    values3[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 3) {
                                    values4[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 4) {
                                    values5[i] = new DataPoint(xAxis[i], y);
                                }
                            }
                        }
                    } else if (heatExchangerType.equals("Double Pipe - Counter Flow")) {
                        // At cR = 1 the general formula is 0/0, so its limit NTU / (1 + NTU) is
                        // used. For example, NTU = 1 gives 0.5.
                        if (cR == 1){
                            epsilon = numberOfTransferUnits/(1+numberOfTransferUnits);
                        } else {
                            // Example: NTU = 1 and cR = 0.5 give (1 − e^−0.5) / (1 − 0.5·e^−0.5) =
                            // 0.3935 / 0.6967 ≈ 0.565.
                            epsilon = (1-Math.exp(-1*numberOfTransferUnits*(1-cR)))/(1-cR*Math.exp(-1*numberOfTransferUnits*(1-cR)));
                        }
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                y = (1-Math.exp(-1*xAxis[i]*(1-capacityRatios[j])))/(1-capacityRatios[j]*Math.exp(-1*xAxis[i]*(1-capacityRatios[j])));
                                    if (j == 0){
                                        values1[i] = new DataPoint(xAxis[i], y);
                                    } else if (j == 1) {
                                        values2[i] = new DataPoint(xAxis[i], y);
                                    } else if (j == 2) {
                                        values3[i] = new DataPoint(xAxis[i], y);
                                    } else if (j == 3) {
                                        // The cR = 1 reference curve is replaced with its limit,
                                        // since the general line above gives 0/0 for it.
                                        y = (xAxis[i]/(1+xAxis[i]));
                                        values4[i] = new DataPoint(xAxis[i], y);
                                    } else if (j == 4) {
                                        // The current case's curve takes the same limit at cR = 1.
                                        if (cR == 1){
                                            y = (xAxis[i]/(1+xAxis[i]));
                                        }
                                        values5[i] = new DataPoint(xAxis[i], y);
                                    }
                            }
                        }
                    } else if (heatExchangerType.equals("Shell & Tube - 1 Shell - 2,4,... Tube Passes")){
                        // One shell pass: tempCR = √(1 + cR²). For example, cR = 0.5 gives √1.25 ≈
                        // 1.118, used both as a multiplier and inside the exponentials.
                        Double tempCR = Math.sqrt(1+Math.pow(cR, 2));
                        epsilon = 2.0/(1+cR+tempCR*(1+Math.exp(-1*numberOfTransferUnits*tempCR))/(1-Math.exp(-1*numberOfTransferUnits*tempCR)));
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                // Recomputed per reference ratio, so each curve uses its own √(1 +
                                // ratio²).
                                Double tempCR_2 = Math.sqrt(1+Math.pow(capacityRatios[j], 2));
                                y = 2/(1+capacityRatios[j]+tempCR_2*(1+Math.exp(-1*xAxis[i]*tempCR_2))/(1-Math.exp(-1*xAxis[i]*tempCR_2)));
                                if (j == 0){
                                    values1[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 1) {
                                    values2[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 2) {
                                    values3[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 3) {
                                    values4[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 4) {
                                    values5[i] = new DataPoint(xAxis[i], y);
                                }
                            }
                        }
                    } else if (heatExchangerType.equals("Shell & Tube - 2 Shell - 4,8,... Tube Passes")) {
                        // The two shells share the NTU equally, so the one-shell formula is
                        // applied with NTU/2 to get the per-shell effectiveness tempEpsilon.
                        Double tempNumberOfTransferUnits = numberOfTransferUnits/2;
                        Double tempCR = Math.sqrt(1+Math.pow(cR, 2));
                        Double tempEpsilon = 2.0/(1+cR+tempCR*(1+Math.exp(-1*tempNumberOfTransferUnits*tempCR))/(1-Math.exp(-1*tempNumberOfTransferUnits*tempCR)));
                        // Combines per-shell effectiveness ε1 for two shells in series: ((1 −
                        // ε1·cR)/(1 − ε1))² − 1 divided by the same square minus cR. At cR = 1 that
                        // is 0/0, so its limit 2ε1/(1 + ε1) is used instead.
                        if (cR == 1){
                            epsilon = 2*tempEpsilon/(1+tempEpsilon);
                        } else {
                            epsilon = (Math.pow(((1-tempEpsilon*cR)/(1-tempEpsilon)),2)-1)/(Math.pow(((1-tempEpsilon*cR)/(1-tempEpsilon)),2)-cR);
                        }
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                // Mirrors the calculation above for each reference ratio and
                                // sample NTU, halving the sample NTU for each shell.
                                Double tempNumberOfTransferUnits_2 = xAxis[i]/2;
                                Double tempCR_2 = Math.sqrt(1+Math.pow(capacityRatios[j], 2));
                                Double tempEpsilon_2 = 2.0/(1+capacityRatios[j]+tempCR_2*(1+Math.exp(-1*tempNumberOfTransferUnits_2*tempCR_2))/(1-Math.exp(-1*tempNumberOfTransferUnits_2*tempCR_2)));
                                // The same cR = 1 limit applies to the 1.0 reference curve, and to
                                // the current curve when its ratio is exactly 1.
                                if (capacityRatios[j] == 1){
                                    y = 2*tempEpsilon_2/(1+tempEpsilon_2);
                                } else {
                                    y = (Math.pow(((1-tempEpsilon_2*capacityRatios[j])/(1-tempEpsilon_2)),2)-1)/(Math.pow(((1-tempEpsilon_2*capacityRatios[j])/(1-tempEpsilon_2)),2)-capacityRatios[j]);
                                }
                                if (j == 0){
                                    values1[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 1) {
                                    values2[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 2) {
                                    values3[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 3) {
                                    values4[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 4) {
                                    values5[i] = new DataPoint(xAxis[i], y);
                                }
                            }
                        }
                    } else if (heatExchangerType.equals("Cross Flow - Both Fluid Unmixed")){
                        // Cross flow with both fluids unmixed uses this closed form in NTU^0.22
                        // and NTU^0.78. It divides by cR, which the guard keeps non-zero, because
                        // both capacity rates must be non-zero for the product to be positive.
                        epsilon = (1-Math.exp(((1/cR)*Math.pow(numberOfTransferUnits,0.22))*(Math.exp(-1*cR*Math.pow(numberOfTransferUnits, 0.78))-1)));
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                if (j==0){
                                    // The cR = 0 reference curve uses the limit 1 − exp(−NTU),
                                    // because the general formula divides by the ratio.
                                    y = 1-Math.exp(-1*xAxis[i]);
                                    values1[i] = new DataPoint(xAxis[i], y);
                                } else if (j==1){
                                    y = (1-Math.exp(((1/capacityRatios[j])*Math.pow(xAxis[i],0.22))*(Math.exp(-1*capacityRatios[j]*Math.pow(xAxis[i], 0.78))-1)));
                                    values2[i] = new DataPoint(xAxis[i], y);
                                } else if (j==2){
                                    y = (1-Math.exp(((1/capacityRatios[j])*Math.pow(xAxis[i],0.22))*(Math.exp(-1*capacityRatios[j]*Math.pow(xAxis[i], 0.78))-1)));
                                    values3[i] = new DataPoint(xAxis[i], y);
                                } else if (j==3){
                                    y = (1-Math.exp(((1/capacityRatios[j])*Math.pow(xAxis[i],0.22))*(Math.exp(-1*capacityRatios[j]*Math.pow(xAxis[i], 0.78))-1)));
                                    values4[i] = new DataPoint(xAxis[i], y);
                                } else if (j==4){
                                    y = (1-Math.exp(((1/capacityRatios[j])*Math.pow(xAxis[i],0.22))*(Math.exp(-1*capacityRatios[j]*Math.pow(xAxis[i], 0.78))-1)));
                                    values5[i] = new DataPoint(xAxis[i], y);
                                }
                            }
                        }
                    } else if (heatExchangerType.equals("Cross Flow - Lower Capacity Fluid Mixed")){
                        // Example: NTU = 1 and cR = 0.5 give 1 − exp(−2 × (1 − e^−0.5)) = 1 −
                        // exp(−0.787) ≈ 0.545.
                        epsilon = (1-Math.exp(-1*(1/cR)*(1-Math.exp(-1*cR*numberOfTransferUnits))));
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                if (j == 0) {
                                    // The ratio-0 curve again takes the limit 1 − exp(−NTU),
                                    // avoiding 1/0 in the formula used for the other curves.
                                    y = 1 - Math.exp(-1*xAxis[i]);
                                    values1[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 1) {
                                    y = (1-Math.exp(-1*(1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*xAxis[i]))));
                                    values2[i] = new DataPoint(xAxis[i], y);
                                }  else if (j == 2) {
                                    y = (1-Math.exp(-1*(1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*xAxis[i]))));
                                    values3[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 3) {
                                    y = (1-Math.exp(-1*(1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*xAxis[i]))));
                                    values4[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 4) {
                                    y = (1-Math.exp(-1*(1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*xAxis[i]))));
                                    values5[i] = new DataPoint(xAxis[i], y);
                                }
                            }
                        }
                    } else if (heatExchangerType.equals("Cross Flow - Higher Capacity Fluid Mixed"))
                    {
                        // Example: NTU = 1 and cR = 0.5 give 2 × (1 − exp(−0.5 × 0.6321)) = 2 × (1
                        // − 0.7290) ≈ 0.542.
                        epsilon = (1/cR)*(1-Math.exp(-1*cR*(1-Math.exp((-1*numberOfTransferUnits)))));
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                if (j == 0) {
                                    // The ratio-0 curve takes the limit 1 − exp(−NTU) instead of
                                    // dividing by zero.
                                    y = 1 - Math.exp(-1*xAxis[i]);
                                    values1[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 1) {
                                    y = (1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*(1-Math.exp((-1*xAxis[i])))));
                                    values2[i] = new DataPoint(xAxis[i], y);
                                }  else if (j == 2) {
                                    y = (1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*(1-Math.exp((-1*xAxis[i])))));
                                    values3[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 3) {
                                    y = (1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*(1-Math.exp((-1*xAxis[i])))));
                                    values4[i] = new DataPoint(xAxis[i], y);
                                } else if (j == 4) {
                                    y = (1/capacityRatios[j])*(1-Math.exp(-1*capacityRatios[j]*(1-Math.exp((-1*xAxis[i])))));
                                    values5[i] = new DataPoint(xAxis[i], y);
                                }
                            }
                        }
                    } else if (heatExchangerType.equals("Cross Flow - Both Fluid Mixed")){
                        // Example: NTU = 1 and cR = 0.5 give 1 / (1/0.6321 + 0.5/0.3935 − 1) = 1 /
                        // 1.853 ≈ 0.540.
                        epsilon = 1/((1/(1-Math.exp(-1*numberOfTransferUnits)))+(cR/(1-Math.exp(-1*cR*numberOfTransferUnits)))-(1/numberOfTransferUnits));
                        for (int j = 0; j < capacityRatios.length; j++) {
                            for (int i = 0; i < xAxis.length; i++) {
                                // For the cR = 0 curve, capacityRatios[j]/(1 − exp(0)) is 0/0, so
                                // that series takes its limit 1 − exp(−NTU) instead.
                                y = 1/(((1/(1-Math.exp(-1*xAxis[i])))+(capacityRatios[j]/(1-Math.exp(-1*capacityRatios[j]*xAxis[i])))-(1/xAxis[i])));
                                    if (j==0){
                                        y = 1-Math.exp(-1*xAxis[i]);
                                        values1[i] = new DataPoint(xAxis[i], y);
                                    } else if (j==1){
                                        values2[i] = new DataPoint(xAxis[i], y);
                                    } else if (j==2){
                                        values3[i] = new DataPoint(xAxis[i], y);
                                    } else if (j==3){
                                        values4[i] = new DataPoint(xAxis[i], y);
                                    } else if (j==4){
                                        values5[i] = new DataPoint(xAxis[i], y);
                                    }
                            }
                        }
                    }

                    // Shared by the display, the horizontal marker line and its legend title.
                    heatExchangerEffectiveness = epsilon;
                    // Q = ε × qMax in kcal/h. With the parallel-flow numbers above, 0.518 × 40000
                    // ≈ 20720 kcal/h.
                    heatTransferRate = qMax*epsilon;

                    // Q divided by UA, both in calculation units, gives °C. It is converted to the
                    // display unit with the temperatures below.
                    meanTemperatureDifference = heatTransferRate/heatTransferConductance;

                    // Each fluid's temperature change is Q over its own capacity rate. With Q =
                    // 20720, cHot = 1000 and cCold = 500, a hot inlet of 100 °C drops to 79.28 and
                    // a cold inlet of 20 °C rises to 61.44. Both are still in °C at this point.
                    hotFluidOutletTemperature = hotFluidInletTemperature-(heatTransferRate/(hotFluidFlowRate*hotFluidSpecificHeat));
                    coldFluidOutletTemperature = coldFluidInletTemperature+(heatTransferRate/(coldFluidFlowRate*coldFluidSpecificHeat));

                    // Inlet and outlet temperatures, and the mean difference, are converted back to
                    // the display unit before the LMTD. This means LMTD is computed and shown in
                    // that unit. Only differences are used, so kelvin gives the same value as °C.
                    switch (selectedUnitofTemperature) {
                        case degC:
                            // °C needs no conversion; only the Fahrenheit case also rescales the
                            // mean difference.
                            hotFluidInletTemperature = (hotFluidInletTemperature * 1);
                            coldFluidInletTemperature = (coldFluidInletTemperature * 1);
                            hotFluidOutletTemperature = (hotFluidOutletTemperature * 1);
                            coldFluidOutletTemperature = (coldFluidOutletTemperature * 1);
                            break;
                        case degF:
                            hotFluidInletTemperature = (hotFluidInletTemperature*9.0/5.0) + 32.0; // to degF
                            coldFluidInletTemperature = (coldFluidInletTemperature*9.0/5.0) + 32.0; // to degF
                            hotFluidOutletTemperature = (hotFluidOutletTemperature*9.0/5.0) + 32.0; // to degF
                            coldFluidOutletTemperature = (coldFluidOutletTemperature*9.0/5.0) + 32.0; // to degF
                            meanTemperatureDifference = meanTemperatureDifference*9.0/5.0; // a difference, so no offset
                            break;
                        case degK:
                            // Kelvin differences equal °C differences, so
                            // meanTemperatureDifference needs no change in this case.
                            hotFluidInletTemperature = hotFluidInletTemperature + 273.15;
                            coldFluidInletTemperature = coldFluidInletTemperature + 273.15;
                            hotFluidOutletTemperature = hotFluidOutletTemperature + 273.15;
                            coldFluidOutletTemperature = coldFluidOutletTemperature + 273.15;
                            break;
                    }


                    // Example with the parallel-flow numbers above: DT1 = 100 − 20 = 80 and DT2 =
                    // 79.28 − 61.44 = 17.84. That gives an LMTD of 62.16 / ln(4.484) ≈ 41.4, close
                    // to the mean difference Q/UA = 20720 / 500 = 41.44.
                    Double DT1,DT2;
                    // Parallel flow pairs inlet with inlet and outlet with outlet. Every other
                    // type uses the counter-flow pairing.
                    if (heatExchangerType.equals("Double Pipe - Parallel Flow")){
                        DT1 = hotFluidInletTemperature-coldFluidInletTemperature;
                        DT2 = hotFluidOutletTemperature-coldFluidOutletTemperature;
                    } else {
                        DT1 = hotFluidInletTemperature-coldFluidOutletTemperature;
                        DT2 = hotFluidOutletTemperature-coldFluidInletTemperature;
                    }
                    // When DT1 equals DT2 the formula is 0/0, and its limit is that common
                    // difference. log1p keeps the ratio right when they differ only by rounding.
                    lmtd = (DT1-DT2 == 0) ? DT1 : (DT1-DT2)/(Math.log1p((DT1-DT2)/DT2));

                    //Round off output and display on the user interface
                    resultHotFluidOutletTemperature.setText(String.valueOf(round(hotFluidOutletTemperature,3)));
                    // Every displayed value goes through round to three decimals, which shows a
                    // NaN result as 0.0.
                    resultColdFluidOutletTemperature.setText(String.valueOf(round(coldFluidOutletTemperature,3)));
                    resultMeanTemperatureDifference.setText(String.valueOf(round(meanTemperatureDifference,3)));
                    resultLmtd.setText(String.valueOf(round(lmtd,3)));
                    // UA is converted to its label's unit: the coefficient unit times that unit's
                    // own area, ft2 for BTU and m2 otherwise, whatever the area unit.
                    resultHeatTransferConductance.setText(String.valueOf(round((heatTransferConductance/inputFactorHeatTransferCoefficient/(selectedUnitofHeatTransferCoefficient == UnitofHeatTransferCoefficient.BTU_hft2F ? 0.092903 : 1.0)),3)));
                    // Converted out of kcal/h only here; heatTransferRate itself stays in kcal/h.
                    resultHeatTransferRate.setText(String.valueOf(round((heatTransferRate*outputFactorHeatTransferRate),3)));
                    resultNumberOfTransferUnits.setText(String.valueOf(round(numberOfTransferUnits,3)));
                    resultHeatCapacityRatio.setText(String.valueOf(round(heatCapacityRatio,3)));
                    resultHeatExchangerEffectiveness.setText(String.valueOf(round(heatExchangerEffectiveness,3)));

                    // Old series are dropped first, so each click shows exactly one set of curves
                    // and markers.
                    graph.removeAllSeries();

                    DataPoint[] horizontalLine = new DataPoint[2];
                    DataPoint[] verticalLine = new DataPoint[2];

                    // Spans the whole X range at the computed effectiveness.
                    horizontalLine[0] = new DataPoint(0.0, heatExchangerEffectiveness);
                    horizontalLine[1] = new DataPoint(6.0, heatExchangerEffectiveness);

                    // Spans the whole Y range at the computed NTU. The two markers cross at (NTU,
                    // ε), on or near the red current-ratio curve, which uses the same formula
                    // sampled at xAxis.
                    verticalLine[0] = new DataPoint(numberOfTransferUnits, 0.0);
                    verticalLine[1] = new DataPoint(numberOfTransferUnits, 1.0);

                    // Set the data Series
                    mSeries1 = new LineGraphSeries<DataPoint>(values1);
                    mSeries2 = new LineGraphSeries<DataPoint>(values2);
                    mSeries3 = new LineGraphSeries<DataPoint>(values3);
                    mSeries4 = new LineGraphSeries<DataPoint>(values4);
                    mSeries5 = new LineGraphSeries<DataPoint>(values5);
                    mSeries6 = new LineGraphSeries<DataPoint>(horizontalLine);
                    mSeries7 = new LineGraphSeries<DataPoint>(verticalLine);

                    //Define the Series
                    mSeries1.setTitle("Heat Capacity Ratio = 0");
                    mSeries1.setColor(Color.LTGRAY);
                    mSeries1.setThickness(3);

                    mSeries2.setTitle("Heat Capacity Ratio = 0.4");
                    mSeries2.setColor(Color.DKGRAY);
                    mSeries2.setThickness(3);

                    mSeries3.setTitle("Heat Capacity Ratio = 0.8");
                    mSeries3.setColor(Color.BLUE);
                    mSeries3.setThickness(3);

                    mSeries4.setTitle("Heat Capacity Ratio = 1.0");
                    mSeries4.setColor(Color.CYAN);
                    mSeries4.setThickness(3);

                    mSeries5.setTitle("Heat Capacity Ratio = " + String.valueOf(round(heatCapacityRatio,2)));
                    mSeries5.setColor(Color.RED);
                    // Drawn thicker than the four reference curves so the current ratio stands
                    // out.
                    mSeries5.setThickness(6);

                    mSeries6.setTitle("Effectiveness = " + String.valueOf(round(heatExchangerEffectiveness,2)));
                    mSeries6.setColor(Color.GREEN);
                    mSeries6.setThickness(3);

                    mSeries7.setTitle("NTU = " + String.valueOf(round(numberOfTransferUnits,2)));
                    mSeries7.setColor(Color.MAGENTA);
                    mSeries7.setThickness(3);

                    graph.addSeries(mSeries6);
                    graph.addSeries(mSeries7);
                    graph.addSeries(mSeries1);
                    graph.addSeries(mSeries2);
                    graph.addSeries(mSeries3);
                    graph.addSeries(mSeries4);
                    graph.addSeries(mSeries5);

                    // The legend is shown below the plot on a transparent background. Its titles
                    // carry the rounded ratio, effectiveness and NTU.
                    graph.getLegendRenderer().setVisible(true);
                    graph.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);
                    graph.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);

                }

            }

        });

        return rootView;
    }

    /**
     * Tears down the view. A view created later registers the listener again, so each view has one
     * registration while it exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener registered in onCreateView writes to this view's fields, so it goes with
        // them.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Each branch updates the labels for one unit and stores the rewritten unit string for the
     * next click. It also clears every result and the graph, so figures computed in the old unit
     * never sit beside a new label. Keys other than the six unit keys change nothing.
     */
    @Override       //Reset the output of application when the pre_unit has been change
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals("pre_massflowrate_unit")) {
            unitHotMassFlowRate.setText(sharedPreferences.getString("pre_massflowrate_unit", ""));
            unitColdMassFlowRate.setText(sharedPreferences.getString("pre_massflowrate_unit", ""));
            massflowrate_unit = sharedPreferences.getString("pre_massflowrate_unit", "");
            // Rewritten the same way as in the click handler, where repeating the replacement
            // leaves the string unchanged.
            massflowrate_unit = massflowrate_unit.replace("/","_");
            resultHotFluidOutletTemperature.setText("");
            resultColdFluidOutletTemperature.setText("");
            resultMeanTemperatureDifference.setText("");
            resultLmtd.setText("");
            resultHeatTransferConductance.setText("");
            resultHeatTransferRate.setText("");
            resultNumberOfTransferUnits.setText("");
            resultHeatCapacityRatio.setText("");
            resultHeatExchangerEffectiveness.setText("");
            graph.removeAllSeries();
        }
        if(key.equals("pre_temperature_unit")) {
            unitHotInletFlowTemperature.setText(sharedPreferences.getString("pre_temperature_unit", ""));
            unitColdInletFlowTemperature.setText(sharedPreferences.getString("pre_temperature_unit", ""));
            unitHotOutletFlowTemperature.setText(sharedPreferences.getString("pre_temperature_unit", ""));
            unitColdOutletFlowTemperature.setText(sharedPreferences.getString("pre_temperature_unit", ""));
            unitMTDTemperature.setText(sharedPreferences.getString("pre_temperature_unit", ""));
            unitLMTDTemperature.setText(sharedPreferences.getString("pre_temperature_unit", ""));
            temperature_unit = sharedPreferences.getString("pre_temperature_unit", "");
            // Stored in the deg form the click handler looks up in UnitofTemperature.
            temperature_unit = temperature_unit.replace("°","deg");
            resultHotFluidOutletTemperature.setText("");
            resultColdFluidOutletTemperature.setText("");
            resultMeanTemperatureDifference.setText("");
            resultLmtd.setText("");
            resultHeatTransferConductance.setText("");
            resultHeatTransferRate.setText("");
            resultNumberOfTransferUnits.setText("");
            resultHeatCapacityRatio.setText("");
            resultHeatExchangerEffectiveness.setText("");
            graph.removeAllSeries();
        }
        if(key.equals("pre_specific_heat_unit")) {
            unitHotSpecificHeat.setText(sharedPreferences.getString("pre_specific_heat_unit", ""));
            unitColdSpecificHeat.setText(sharedPreferences.getString("pre_specific_heat_unit", ""));
            specific_heat_unit = sharedPreferences.getString("pre_specific_heat_unit", "");
            // The same three replacements as in the click handler, giving names such as kcal_kgC.
            specific_heat_unit = specific_heat_unit.replace("/","_");
            specific_heat_unit = specific_heat_unit.replace("°","");
            specific_heat_unit = specific_heat_unit.replace(".","");
            resultHotFluidOutletTemperature.setText("");
            resultColdFluidOutletTemperature.setText("");
            resultMeanTemperatureDifference.setText("");
            resultLmtd.setText("");
            resultHeatTransferConductance.setText("");
            resultHeatTransferRate.setText("");
            resultNumberOfTransferUnits.setText("");
            resultHeatCapacityRatio.setText("");
            resultHeatExchangerEffectiveness.setText("");
            graph.removeAllSeries();
        }
        if(key.equals("pre_heat_transfer_coefficient_unit")) {
            unitHeatTransferCoefficient.setText(sharedPreferences.getString("pre_heat_transfer_coefficient_unit", ""));
            heat_transfer_coefficient_unit = sharedPreferences.getString("pre_heat_transfer_coefficient_unit", "");
            // The label is chosen from the raw string before the rewrite below removes the "/",
            // "°" and "." these comparisons rely on.
            if (heat_transfer_coefficient_unit.equals("kcal/h.m2.°C")) {
                unitHeatTransferConductance.setText("kcal/h.°C");
            } else if (heat_transfer_coefficient_unit.equals("BTU/h.ft2.°F")) {
                unitHeatTransferConductance.setText("BTU/h.°F");
            } else if (heat_transfer_coefficient_unit.equals("kW/m2.°K")){
                unitHeatTransferConductance.setText("kW/°K");
            }
            heat_transfer_coefficient_unit = heat_transfer_coefficient_unit.replace("/","_");
            heat_transfer_coefficient_unit = heat_transfer_coefficient_unit.replace("°","");
            heat_transfer_coefficient_unit = heat_transfer_coefficient_unit.replace(".","");
            resultHotFluidOutletTemperature.setText("");
            resultColdFluidOutletTemperature.setText("");
            resultMeanTemperatureDifference.setText("");
            resultLmtd.setText("");
            resultHeatTransferConductance.setText("");
            resultHeatTransferRate.setText("");
            resultNumberOfTransferUnits.setText("");
            resultHeatCapacityRatio.setText("");
            resultHeatExchangerEffectiveness.setText("");
            graph.removeAllSeries();
        }
        if(key.equals("pre_heat_transfer_rate_unit")) {
            unitHeatTransferRate.setText(sharedPreferences.getString("pre_heat_transfer_rate_unit", ""));
            heat_transfer_rate_unit = sharedPreferences.getString("pre_heat_transfer_rate_unit", "");
            // Becomes kcal_h or BTU_h, matching UnitofHeatTransferRate. Only the display factor
            // depends on it, but results are still cleared.
            heat_transfer_rate_unit = heat_transfer_rate_unit.replace("/","_");
            resultHotFluidOutletTemperature.setText("");
            resultColdFluidOutletTemperature.setText("");
            resultMeanTemperatureDifference.setText("");
            resultLmtd.setText("");
            resultHeatTransferConductance.setText("");
            resultHeatTransferRate.setText("");
            resultNumberOfTransferUnits.setText("");
            resultHeatCapacityRatio.setText("");
            resultHeatExchangerEffectiveness.setText("");
            graph.removeAllSeries();
        }
        if(key.equals("pre_area_unit")) {
            unitArea.setText(sharedPreferences.getString("pre_area_unit", ""));
            area_unit = sharedPreferences.getString("pre_area_unit", "");
            // No "/" appears in m2 or ft2 as used by UnitofArea, so this replacement leaves those
            // names as they are.
            area_unit =  area_unit.replace("/","_");
            resultHotFluidOutletTemperature.setText("");
            resultColdFluidOutletTemperature.setText("");
            resultMeanTemperatureDifference.setText("");
            resultLmtd.setText("");
            resultHeatTransferConductance.setText("");
            resultHeatTransferRate.setText("");
            resultNumberOfTransferUnits.setText("");
            resultHeatCapacityRatio.setText("");
            resultHeatExchangerEffectiveness.setText("");
            graph.removeAllSeries();
        }
    }

}
