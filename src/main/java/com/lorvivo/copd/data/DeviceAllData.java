/*
 * Declares no fields; an instance carries nothing beyond its type.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class DeviceAllData implements Serializable {
}
