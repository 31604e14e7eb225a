/*
 * Serializable record that PermitDialogFragment displays and hands back through its listener.
 */
package com.garsalia;

import java.io.Serializable;

public class ItemRequire implements Serializable {
    public String title;
    public String description;
    public String code;
    public Integer drawableId;
    public Integer requestCode;

}
