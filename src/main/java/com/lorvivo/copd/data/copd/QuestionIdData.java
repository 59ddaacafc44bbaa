/*
 * Five separate string ids, id1 to id5, with no logic.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class QuestionIdData implements Serializable {
    public String id1;
    public String id2;
    public String id3;
    public String id4;
    public String id5;
}
