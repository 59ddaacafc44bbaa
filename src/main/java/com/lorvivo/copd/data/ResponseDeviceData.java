/*
 * Declares no fields; only its type carries meaning.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class ResponseDeviceData implements Serializable {
}
