/*
 * One choice for a picker: the picker lists it by title, and callers read the description and
 * programme of the chosen item.
 */
package com.lorvivo.copd.data;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class MedcineStyle implements Serializable, IPickerViewData {
    private int id;
    private String title;
    private String description;
    private String programme;

    public MedcineStyle(int id, String title, String description, String programme) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.programme = programme;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getProgramme() {
        return programme;
    }
}
