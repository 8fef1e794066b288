/*
 * Callback that tells a listener which list position to delete.
 */
package com.belvilix.appscode5;

public interface Action1 {
    void onDelete(int position);
}
