/*
 * Declares no fields, so it carries nothing beyond its type.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class SMSCode implements Serializable {
}
