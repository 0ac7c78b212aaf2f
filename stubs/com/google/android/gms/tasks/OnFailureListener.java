// Stand-in for Google Play services Tasks (OnFailureListener): a task callback.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
