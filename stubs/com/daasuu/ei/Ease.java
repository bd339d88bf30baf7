package com.daasuu.ei;

/**
 * Stand-in for the EasingInterpolator library's Ease (served by no registry; shinebutton 1.0.0
 * needs it): the easing curves ShineButton uses.
 */
public enum Ease {
    /**
     * Only this curve here; the library's Ease lists many more.
     */
    QUART_OUT
}
