/*
 * One result entry with its gold value, title, description and programme text, all strings.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class GoldResultItemData implements Serializable {
    public String id;
    public String gold;
    public String title;
    public String description;
    public String programme;
}
