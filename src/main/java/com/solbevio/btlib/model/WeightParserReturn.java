package com.solbevio.btlib.model;

/**
 * A weight read from a frame: in kilograms, and as the scale shows it in its own unit.
 */
public class WeightParserReturn {
    public double kgWeight;
    public String scaleWeight;
}
