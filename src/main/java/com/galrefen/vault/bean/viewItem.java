/*
 * Holds a title and value pair as strings, both empty until set; Title is also public.
 */
package com.galrefen.vault.bean;

public class viewItem {

    public String Title="";
    private String Value="";

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
