/*
 * Plain holder for one medication entry's fields, with its three nested detail objects created
 * eagerly so they start non-null.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

public class MedcinetialDetial {
    public String drug;
    public int frequency;
    public  String dose;
    public int programme;
    public int id;
    public DrugInfo drugInfo=new DrugInfo();
    public DrugFrequency drugFrequency=new DrugFrequency();
    public DrugWays drugWays=new DrugWays();

}
