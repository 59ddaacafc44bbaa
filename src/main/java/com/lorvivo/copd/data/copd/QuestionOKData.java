/*
 * A serializable holder for a single integer id, with no logic.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class QuestionOKData implements Serializable {//是否填写问卷情况
    public int id;
}
