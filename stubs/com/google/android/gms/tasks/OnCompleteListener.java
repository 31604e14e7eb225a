// Stand-in for com.google.android.gms:play-services-tasks (not served by any registry):
// called once a Task has a result or an error.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
