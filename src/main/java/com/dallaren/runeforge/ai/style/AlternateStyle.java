package com.dallaren.runeforge.ai.style;

/**
 * Style of a preset deck. Its id is the battle type a preset starts with:
 * the second-wave battle type (SecondWaveSpawner.battleType).
 */
public class AlternateStyle {
	/**
	 * Not final, so callers read it at run time rather than inlining it.
	 */
	public static int id = 2;
}
