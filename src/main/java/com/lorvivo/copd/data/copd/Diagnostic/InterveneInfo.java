/*
 * Holds the intervention answers of one follow-up record and converts them to and from a single
 * string. ToJsonString joins the fifteen fields with SplitChar at fixed positions 0 to 14, and
 * FromJsonString reads the same positions back through the inherited typed readers, so both lists
 * must change together. The float fields face callers as text: their getters format the float and
 * their setters parse a string, ignoring blank input.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class InterveneInfo extends BaseFollowingUpSubInfo implements Serializable {
    public int NoVaccination = 0;//未定义:0,无:1,有:2,
    public int FluVaccine = 0;//未定义:0,无:1,有:2,
    public String FluVaccineDate;
    public int PneumoniaVaccine = 0;//未定义:0,无:1,有:2,
    public String PneumoniaVaccineDate;
    public int HomeOxygenTherapy = 0;//未定义:0,无:1,有:2,
    public int HomeOxygenTherapyNose = 0;//未定义:0,无:1,有:2,
    public float OxygenFlow = 0;//hor L/m
    public float OxygenDurationOfTreatment =0 ;//hor H/d
    public int NonInvasivePositivePressureVentilation = 0;//未定义:0,无:1,有:2,
    public int VentilationModeHas = 0;//未定义:0,无:1,有:2,
    public String VentilationMode;//hor ModelName
    public float PressureSupport = 0;//hor cm
    /**
     * Written and read as a float at position 13, right after PressureSupport at 12; no unit is
     * noted for it.
     */
    public float PressureSupportDurationOfTreatment = 0;
    public int COPDRehabilitation = 0;//未定义:0,无:1,有:2,

    /**
     * Always false, so this record is never treated as empty, even when every field still holds
     * its default.
     */
    public boolean IsEmpty() {
        return false;
    }

    /**
     * Ints print as digits and floats through Float.toString, so OxygenFlow 2 becomes 2.0; the
     * last field is written without a trailing separator.
     */
    public String ToJsonString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(NoVaccination).append(SplitChar);
        buffer.append(FluVaccine).append(SplitChar);
        // Dates go out through DateUtils.Date2Stamp and come back through GetDateTimeValueNoTime,
        // so positions 2 and 4 hold the form Date2Stamp produces, not the field text.
        buffer.append(DateUtils.Date2Stamp(FluVaccineDate)).append(SplitChar);
        buffer.append(PneumoniaVaccine).append(SplitChar);
        buffer.append(DateUtils.Date2Stamp(PneumoniaVaccineDate)).append(SplitChar);
        buffer.append(HomeOxygenTherapy).append(SplitChar);
        buffer.append(HomeOxygenTherapyNose).append(SplitChar);
        buffer.append(OxygenFlow).append(SplitChar);
        buffer.append(OxygenDurationOfTreatment).append(SplitChar);
        buffer.append(NonInvasivePositivePressureVentilation).append(SplitChar);
        buffer.append(VentilationModeHas).append(SplitChar);
        // StringBuffer appends a null VentilationMode as the four letters null, and that text is
        // what position 11 carries.
        buffer.append(VentilationMode).append(SplitChar);
        buffer.append(PressureSupport).append(SplitChar);
        buffer.append(PressureSupportDurationOfTreatment).append(SplitChar);
        buffer.append(COPDRehabilitation);
        return buffer.toString();
    }

    @Override
    public void FromJsonString(String value) {
        // Blank input returns before any assignment, so every field keeps its current value rather
        // than being reset.
        if (StringUtils.isEmptyWithTrim(value)) {
            return;
        }
        // String.split reads SplitChar as a regular expression and drops trailing empty items, so
        // input whose final fields are empty yields fewer items.
        String[] items = value.split(SplitChar);

        // Each index must match the position ToJsonString writes, e.g. item 7 is OxygenFlow and
        // item 11 is VentilationMode.
        NoVaccination = GetInt32Value(items, 0);
        FluVaccine = GetInt32Value(items, 1);
        FluVaccineDate = GetDateTimeValueNoTime(items, 2);
        PneumoniaVaccine = GetInt32Value(items, 3);
        PneumoniaVaccineDate = GetDateTimeValueNoTime(items, 4);
        HomeOxygenTherapy = GetInt32Value(items, 5);
        HomeOxygenTherapyNose = GetInt32Value(items, 6);
        OxygenFlow = GetFloatValue(items, 7);
        OxygenDurationOfTreatment = GetFloatValue(items, 8);
        NonInvasivePositivePressureVentilation = GetInt32Value(items, 9);
        VentilationModeHas = GetInt32Value(items, 10);
        VentilationMode = GetStringValue(items, 11);
        PressureSupport = GetFloatValue(items, 12);
        PressureSupportDurationOfTreatment = GetFloatValue(items, 13);
        COPDRehabilitation = GetInt32Value(items, 14);
    }

    public int getNoVaccination() {
        return NoVaccination;
    }

    public void setNoVaccination(int noVaccination) {
        NoVaccination = noVaccination;
    }

    public int getFluVaccine() {
        return FluVaccine;
    }

    public void setFluVaccine(int fluVaccine) {
        FluVaccine = fluVaccine;
    }

    public String getFluVaccineDate() {
        return FluVaccineDate;
    }

    public void setFluVaccineDate(String fluVaccineDate) {
        FluVaccineDate = fluVaccineDate;
    }

    public int getPneumoniaVaccine() {
        return PneumoniaVaccine;
    }

    public void setPneumoniaVaccine(int pneumoniaVaccine) {
        PneumoniaVaccine = pneumoniaVaccine;
    }

    public String getPneumoniaVaccineDate() {
        return PneumoniaVaccineDate;
    }

    public void setPneumoniaVaccineDate(String pneumoniaVaccineDate) {
        PneumoniaVaccineDate = pneumoniaVaccineDate;
    }

    public int getHomeOxygenTherapy() {
        return HomeOxygenTherapy;
    }

    public void setHomeOxygenTherapy(int homeOxygenTherapy) {
        HomeOxygenTherapy = homeOxygenTherapy;
    }

    public int getHomeOxygenTherapyNose() {
        return HomeOxygenTherapyNose;
    }

    public void setHomeOxygenTherapyNose(int homeOxygenTherapyNose) {
        HomeOxygenTherapyNose = homeOxygenTherapyNose;
    }

    /**
     * Formats by string concatenation, so the default 0 reads as 0.0 and 1.5 stays 1.5.
     */
    public String getOxygenFlow() {
        return OxygenFlow+"";
    }

    /**
     * Blank text leaves OxygenFlow unchanged; non-numeric text makes Float.valueOf throw
     * NumberFormatException, and the boxed result is unboxed into the field.
     */
    public void setOxygenFlow(String oxygenFlow) {
        if(StringUtils.isNotEmptyWithTrim(oxygenFlow)){

            OxygenFlow = Float.valueOf(oxygenFlow);
        }

    }

    public String  getOxygenDurationOfTreatment() {
        return OxygenDurationOfTreatment+"";
    }

    /**
     * Same rule as setOxygenFlow: blank text is ignored and non-numeric text throws
     * NumberFormatException.
     */
    public void setOxygenDurationOfTreatment(String oxygenDurationOfTreatment) {
        if(StringUtils.isNotEmptyWithTrim(oxygenDurationOfTreatment)) {
        OxygenDurationOfTreatment =Float.valueOf(oxygenDurationOfTreatment);
    }}

    public int getNonInvasivePositivePressureVentilation() {
        return NonInvasivePositivePressureVentilation;
    }

    public void setNonInvasivePositivePressureVentilation(int nonInvasivePositivePressureVentilation) {
        NonInvasivePositivePressureVentilation = nonInvasivePositivePressureVentilation;
    }

    public int getVentilationModeHas() {
        return VentilationModeHas;
    }

    public void setVentilationModeHas(int ventilationModeHas) {
        VentilationModeHas = ventilationModeHas;
    }

    public String getVentilationMode() {
        return VentilationMode;
    }

    public void setVentilationMode(String ventilationMode) {
        VentilationMode = ventilationMode;
    }

    public String getPressureSupport() {
        return PressureSupport+"";
    }

    /**
     * The unbraced if guards only the assignment below, with the same blank and
     * NumberFormatException rules as setOxygenFlow.
     */
    public void setPressureSupport(String pressureSupport) {
        if(StringUtils.isNotEmptyWithTrim(pressureSupport))
        PressureSupport =Float.valueOf(pressureSupport);
    }

    public String getPressureSupportDurationOfTreatment() {
        return PressureSupportDurationOfTreatment+"";
    }

    /**
     * Blank text keeps the current duration; non-numeric text throws NumberFormatException from
     * Float.valueOf.
     */
    public void setPressureSupportDurationOfTreatment(String pressureSupportDurationOfTreatment) {
        if(StringUtils.isNotEmptyWithTrim(pressureSupportDurationOfTreatment)){
            PressureSupportDurationOfTreatment = Float.valueOf(pressureSupportDurationOfTreatment);
        }

    }

    public int getCOPDRehabilitation() {
        return COPDRehabilitation;
    }

    public void setCOPDRehabilitation(int COPDRehabilitation) {
        this.COPDRehabilitation = COPDRehabilitation;
    }
}
