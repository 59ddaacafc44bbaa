/*
 * Every field is kept as text, including the two patient ids paient_uuid and paient_uid, so status
 * and iscds are compared as strings.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

/**
 * One patient of the doctor's list, with what the patient's profile screen is started with;
 * status "0" is a patient asking to be bound.
 */
public class myPaientListData implements Serializable {
    public String paient_uuid;
    public String paient_uid;
    public String im_username;
    public String uname;
    public String order_id;
    /**
     * Compared as text, so "0" and 0 from the server are not interchangeable here.
     */
    public String status;
    public String groupId;
    public String groupName;
    public String iscds;
    public String idnumber;
    public String patcode;
}
