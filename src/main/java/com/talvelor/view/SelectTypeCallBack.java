package com.talvelor.view;

/**
 * Host of LockSecondaryPasswordDialog: told whether the user went on with the chosen lock type.
 */
public interface SelectTypeCallBack {
    void onSelectedType(int type);

    void cancelSelectType();
}
