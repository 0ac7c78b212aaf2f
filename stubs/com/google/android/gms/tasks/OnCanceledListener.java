// Stand-in for Google Play services Tasks (OnCanceledListener): a task callback.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
