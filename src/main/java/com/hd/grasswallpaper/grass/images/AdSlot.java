package com.hd.grasswallpaper.grass.images;

/**
 * Pairs a simulation config with a lastShown value; there is no logic here.
 */
public class AdSlot {
    public simulation config;
    public long lastShown;
}
