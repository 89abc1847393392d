package com.dallaren.runeforge.ai.style;

/**
 * Style of a preset deck. Its id is the battle type a preset starts with:
 * the default battle type (EmptySpawner.battleType).
 */
public class DefaultStyle {
	/**
	 * Not final, so callers read it at run time rather than inlining it.
	 */
	public static int id = 1;
}
