/*
 * The four interaction kinds that InteractionConfig can carry.
 */
package com.obnovio.shrapnelexplosionsmod.enums;

public enum InteractionType {
    PENETRATE_BREAK,
    PENETRATE_PASS,
    RICOCHET,
    STOP
}
