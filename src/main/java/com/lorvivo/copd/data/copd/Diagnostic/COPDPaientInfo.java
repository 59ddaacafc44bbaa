/*
 * Patient profile fields, mostly kept as text; getGender turns the stored gender into a code.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class COPDPaientInfo implements Serializable {
    public String UserName;
    public String Gender;
    public String  Height;//	身高（Cm）
    public String Weight;//体重（kg）
    public String Mobile;//联系电话
    public String PatCode;//就诊卡号
    public String Birthday;//出生日期
    public int IsSmoke;//是否吸烟
    public String IdCard;//身份证号
    /**
     * Returns "1" when Gender is blank or equals "男" and "2" otherwise, so "女" gives "2".
     */
    public String getGender() {
        return (StringUtils.isNotEmptyWithTrim(Gender) &&!"男".equals(Gender)?2:1)+"";
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }
}
