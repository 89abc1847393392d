/*
 * Supplies the game background texture and battle theme music for a battle with no scripted
 * events: advance does nothing, so the factory, world and rules handed to the constructor are only
 * stored.
 */
package com.dallaren.runeforge.spawner;

import com.badlogic.gdx.graphics.Texture;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.Renderable;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class EmptySpawner implements Renderable{

	/**
	 * Static tag 1, next to 0 and 2 in the wave spawners.
	 */
	public static int battleType = 1;
	
	Texture background = GameAssets.gameBackgroundTexture;
    private EntityManager world;
    private BattleSystem rules;
    float interval = 5F;
    private EntityFactory factory;
    
    com.badlogic.gdx.audio.Music music = GameAssets.battleThemeMusic;
    
    public EmptySpawner(EntityFactory battleUi, EntityManager world, BattleSystem rules) {
        this.factory = battleUi;
        this.world = world;
        this.rules = rules;
    }

	@Override
	public Texture getTexture() {
		return background;
	}

	@Override
	public void advance(float elapsed) {
		// Nothing to update
	}
	
	@Override
	public com.badlogic.gdx.audio.Music getMusic() {
		return music;
	}

}
