/*
 * Plain mutable holder: two texts and two int values, all public fields.
 */
package com.belvilix.appscode6;

public class LuckyItem {
    public String topText;

    public String secondaryText;

    public int icon;

    public int color;
}
