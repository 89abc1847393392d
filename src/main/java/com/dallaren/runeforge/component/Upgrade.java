/*
 * Records a level and cost; the no-argument constructor starts at level 1 with cost 0.
 */
package com.dallaren.runeforge.component;

public class Upgrade implements com.dallaren.runeforge.component.Component {

    public int level;
    public float cost;

    public Upgrade() {
        this.level = 1;
        this.cost = 0;
    }

    public Upgrade(int level, float cost) {
        this.level = level;
        this.cost = cost;
    }
}
