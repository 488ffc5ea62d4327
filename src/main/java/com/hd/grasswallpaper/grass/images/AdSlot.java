package com.hd.grasswallpaper.grass.images;

/**
 * Pairs an AdRule config with a lastShown value; there is no logic here.
 */
public class AdSlot {
    public AdRule config;
    public long lastShown;
}
