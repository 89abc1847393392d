/*
 * Keeps the caller's list itself, not a copy, so later changes show.
 */
package com.dallaren.runeforge.component;

import java.util.ArrayList;

public class Path implements com.dallaren.runeforge.component.Component {

    public ArrayList nodes;

    public Path(ArrayList points) {
        this.nodes = points;
    }
}
