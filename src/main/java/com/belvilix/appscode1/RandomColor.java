/*
 * Each channel is drawn from 0 to 159, so no colour is brighter than rgb(159, 159, 159), and alpha
 * is always full.
 */
package com.belvilix.appscode1;

import android.graphics.Color;

import java.util.Random;

/**
 * Picks an opaque card colour at random, dark enough for white digits on it.
 */
public class RandomColor {
    private final Random random = new Random();

    public int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
