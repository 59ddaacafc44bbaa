/*
 * The current and new password sent in a password change.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class UserDetailData implements Serializable {
    public String password;
    public String newpassword;
}
