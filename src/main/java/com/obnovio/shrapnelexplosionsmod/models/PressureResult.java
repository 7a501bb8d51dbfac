/*
 * Plain mutable holder pairing a count of obstructed sides with a barrel length.
 */
package com.obnovio.shrapnelexplosionsmod.models;

public class PressureResult {
    public int obstructedSides;
    public int barrelLength;

    public PressureResult(int obstructedSides, int barrelLength) {
        this.obstructedSides = obstructedSides;
        this.barrelLength = barrelLength;
    }
}
