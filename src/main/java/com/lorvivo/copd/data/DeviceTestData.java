/*
 * Carries a single base64 text field and nothing else.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class DeviceTestData implements Serializable {
    public String base64;
}
