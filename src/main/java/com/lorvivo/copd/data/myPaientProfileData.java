/*
 * A patient's profile values, every one kept as text, numbers and dates included.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class myPaientProfileData implements Serializable {
    public String nickname;
    public String avatar;
    public String sex;
    public String birthday;
    public String height;
    public String weight;
    public String telephone;
}
