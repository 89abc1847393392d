/*
 * An empty marker component, attached to the Curse Lamp's template entity.
 */
package com.dallaren.runeforge.component;

public class Flag implements Component {

}
