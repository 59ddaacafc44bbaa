package com.lorvivo.copd.data.copd;

import java.io.Serializable;

//现病史问卷回答内容
public class XianbingshiAnswerData implements Serializable {
    public int a = 0;
    public int b = 0;
    public int c = 0;
    public int d = 0;
    public int e = 0;
    public int f = 0;
    public int g = 0;
    public int h = 0;
    public int i = 0;
    public int j = 0;
    public int k = 0;
    public int l = 0;
}
