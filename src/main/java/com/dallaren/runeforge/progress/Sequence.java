package com.dallaren.runeforge.progress;

import java.util.ArrayList;

//defines a set containing a sequence and start step
public class Sequence {
	public ArrayList items = new ArrayList();
	public int start;
	public int step;
	/**
	 * Argument order is step, then start, then the values.
	 */
	Sequence(int step,int start,int...values) {
		for(int i : values) {
			items.add(i);
		}
		// Appends the list to itself, so every value appears twice: (1,2) becomes 1,2,1,2.
		items.addAll(items);
		this.start = start;
		this.step = step;
	}
	
}
