/*
 * Plain record of an id, a title and a description.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class ProgrammeData implements Serializable {
    public String id;
    public String title;
    public String description;
}
