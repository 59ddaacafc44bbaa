/*
 * Holds the id sent back after a medication record is added.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class AddYongyaoJiluResultData implements Serializable {
    public String id;
}
