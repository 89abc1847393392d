/*
 * Holds a list of integer items, starting empty rather than null.
 */
package com.dallaren.runeforge.component;

import java.util.ArrayList;

public class Inventory2 implements com.dallaren.runeforge.component.Component {

    public ArrayList<Integer> items;

    public Inventory2() {
        this.items = new ArrayList<>();
    }
}
