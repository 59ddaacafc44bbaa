/*
 * The two profile fields sent or received in a profile update.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class ProfileUpdateData implements Serializable {
    public String district_city;
    public String nickname;
}
