/*
 * Wraps one Diagnosis object, which stays null until assigned.
 */
package com.lorvivo.copd.data.XueYangYinDao;

public class Report_diagnostic {
    public Diagnosis diagnosis;
}
