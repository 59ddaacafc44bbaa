/*
 * Declares no fields, so it serializes empty and carries only its type.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class DeviceSP10AllData implements Serializable {
}
