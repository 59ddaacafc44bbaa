/*
 * Declares no fields, so an instance carries only its type and serializes empty.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class CityData implements Serializable {
}
