// Stand-in for com.afollestad.material-dialogs:core (served only on the old support library,
// which this AndroidX build can't use): names a dialog button.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
