package com.dallaren.runeforge.component;

import java.util.ArrayList;
import java.util.Collections;

/*
 * The component shuffles its own copy of the given cards when created.
 */
public class Deck implements com.dallaren.runeforge.component.Component {

    public ArrayList<Integer> cards;

    public Deck(ArrayList<Integer> cards) {
        // Copies the list before shuffling, so the caller's list keeps its order. An empty list
        // gives an empty deck.
        this.cards = new ArrayList<>(cards);
        Collections.shuffle(this.cards);
    }

}
