/*
 * Callback that hands a listener the text chosen by the user.
 */
package com.belvilix.appscode5;

public interface Action2 {
    void onSelect(String text);
}
