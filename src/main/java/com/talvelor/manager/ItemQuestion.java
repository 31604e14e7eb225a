package com.talvelor.manager;

/**
 * A security question: key is what is stored (KEY_QUESTION), value the text shown.
 */
public class ItemQuestion {
    public String key;
    public String value;
}
