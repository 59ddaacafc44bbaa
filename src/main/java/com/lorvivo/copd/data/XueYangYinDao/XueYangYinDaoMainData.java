/*
 * Top-level report entry linking ids, version and severity to nested items and data objects.
 * patientInfo is typed only as Object.
 */
package com.lorvivo.copd.data.XueYangYinDao;

public class XueYangYinDaoMainData {
    public int id  ;
    public int uid  ;
    public XueYangYinDaoData items  ;
    public String version  ;
    public LineMainData data;
    public Object patientInfo;
    public String severity_name   ;
    public int severity_new   ;
}
