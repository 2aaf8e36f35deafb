/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener: told when
 * a Task is done, whether it succeeded or failed.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
