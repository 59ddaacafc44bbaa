/*
 * The signed-in account's ids, login names and token pair, all kept as text.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class User implements Serializable {
    public String uid;
    public String username;
    public String password;
    public String name;
    public String oauth_token;
    public String oauth_token_secret;
}
