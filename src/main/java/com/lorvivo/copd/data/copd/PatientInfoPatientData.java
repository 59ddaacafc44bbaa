/*
 * Patient profile fields, all strings. sex and Gender, patcode and PatCode, and IdCard and
 * idnumber are separate fields, so each pair can hold different values.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class PatientInfoPatientData implements Serializable {
    public String uid;
    public String uname;
    public String mobile;
    public String sex;
    public String Gender;
    public String age;
    public String ctime;
    public String patcode;
    public String PatCode;
    public String IdCard;
    public String weight;
    public String height;
    public String birthday;
    public String idnumber;
    public String cultural;
    public String habitation;
    public String retire;
}
