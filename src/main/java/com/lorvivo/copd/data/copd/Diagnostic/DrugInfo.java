/*
 * A plain holder for a drug entry: id, category code, title, specification and category title.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

public class DrugInfo {
    public int id;
    public int category;//分类
    public String title;
    public String specification;
    public String categoryTitle;
}
