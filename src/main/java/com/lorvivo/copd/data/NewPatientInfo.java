/*
 * Holds a patient's uname, which getUserName returns unchanged.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class NewPatientInfo implements Serializable {
    public String uname;

    public String getUserName() {
        return uname;
    }
}
