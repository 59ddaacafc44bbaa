/*
 * Holds one path string and has no logic.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

public class FileData {
    public String path;
}
