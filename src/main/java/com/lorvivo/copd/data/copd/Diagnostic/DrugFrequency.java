/*
 * A plain holder that pairs a title string with an integer id.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

public class DrugFrequency {
    public String title;
    public int id;
}
