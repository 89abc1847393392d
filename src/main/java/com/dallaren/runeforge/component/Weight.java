/*
 * Holds one float value, set to 0 by its field initialiser.
 */
package com.dallaren.runeforge.component;

public class Weight implements Component {

    public float value = 0;

    public Weight() {
    }

}
