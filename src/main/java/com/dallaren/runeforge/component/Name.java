package com.dallaren.runeforge.component;

/**
 * Carries one name, compared by reference by its readers.
 */
public class Name implements Component {

    public String name;

    /**
     * Readers compare by reference, so pass the same String instance, not an equal copy.
     */
    public Name(String name) {
        this.name = name;
    }
}
