package com.dallaren.runeforge.component;

/**
 * Carries one integer count, starting at the given value.
 */
public class Counter implements Component {

    public int count;

    public Counter(int startCount) {
        this.count = startCount;
    }

}
