/*
 * Defines the Phantom Sword card and how it is cast. Loading the class registers the card's
 * template in the shared card database. pickTarget spawns one spell entity for the caster's side
 * on each cast, and buildAction supplies an action box that does not depend on the board.
 */
package com.dallaren.runeforge.game.card.skills;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.game.spell.Spell;

public class PhantomSwordSkill implements CostCalculator,
	TargetChooser
{
	/**
	 * Static initializers run in textual order, so this id is taken from the shared counter before
	 * the static block below registers the card under it.
	 */
	public static final int phantomSwordId = GameProgress.nextTypeId++;

	static {
		createPhantomSword(GameProgress.cardDatabase);
	}

	public static int createPhantomSword(EntityManager parMgr) {
		int result;
		// Only the shared card database gets the fixed type id; any other manager gets a fresh id.
		if ((parMgr == GameProgress.cardDatabase)) {
			result = parMgr.registerEntity(phantomSwordId);
		} else {
			result = parMgr.createEntity();
		}

		parMgr.addComponent(result,
				new Sprite(GameAssets.frameSprites128At256y0));
		parMgr.addComponent(result, new Name("Phantom Sword"));
		parMgr.addComponent(result, new Level(2));
		parMgr.addComponent(result, new Delay(Spell.level, 60));

		return result;
	}

	@Override
	public int pickTarget(EntityFactory parFactory, EntityManager parMgr,
			BattleSystem parSystem, float parTouchX, float parTouchY,
			int casterId, boolean enemy) {
		// The spell starts at a fixed x for each side, 160 for the player and 1088 for an enemy,
		// at the touched y capped at 455, so a touch at y 600 spawns at y 455.
		float spawnX = 160;
		if (enemy)
			spawnX = 1088;

		int spell = parFactory.spawnEntity(spawnX, Math.min(parTouchY, 455),
				enemy, Spell.typeId);
		parMgr.addComponent(spell, new Tween2(0.2f, 1));

		// Returns 1 for every touch, since no check here can fail.
		return 1;
	}

	@Override
	public Spawner buildAction(EntityManager parMgr, BattleSystem parSystem,
			int casterId, boolean enemy) {
		// A zero-size box at x 640 whose y comes from GameProgress.randomSpawnX, so each call can
		// return a different box.
		return new Spawner(640, GameProgress.randomSpawnX(), 0, 0);
	}

	@Override
	public int buildInstance(EntityManager parMgr) {
		// Builds a copy of the card in the given manager and returns its id.
		return createPhantomSword(parMgr);
	}
}
