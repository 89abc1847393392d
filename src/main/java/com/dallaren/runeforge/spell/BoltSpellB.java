/*
 * Sets up a level-6 card template: static initialization builds a Stats record, decays it by
 * armor, draws a type id from the shared counter and registers one template entity in the card
 * database. build either registers under typeId or creates a new entity, depending on which
 * manager it receives. It then attaches components whose numbers come from stats, armor, level and
 * the animation's frame size. buildInstance forwards to build so instance calls and static calls
 * produce the same entity shape.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Layer2;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

public class BoltSpellB implements CostCalculator {

	/**
	 * Feeds both the Stats constructor and Upgrade, so the stats and the upgrade level stay in
	 * step.
	 */
	static int level = 6;
	public static float ratio = 0.25f;
	/**
	 * Computed once from ratio 0.25, giving 0.75.
	 */
	public static float complement = 1 - ratio;

	private static float attackRange = 0;

	private static float moveSpeed = 25;

	public static float scale = 0.5f;

	private static int armor = 1;

	/**
	 * Decayed by armor 1; every input must be declared above so it is initialized first.
	 */
	public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).decay(armor);

	/**
	 * Takes the shared counter's current value, then advances it by one; each loaded template
	 * class therefore ends up with its own id.
	 */
	public final static int typeId = GameProgress.nextTypeId++;

	// registers this template in the card database
	static {
		// Placed after stats and typeId so build reads their real values.
		build(GameProgress.cardDatabase);
	}
	public static int build(EntityManager em) {
		int id;
		// Identity check: only the same cardDatabase instance reaches registerEntity; passing any
		// other manager, even an equal one, creates a fresh entity instead.
		if (em == GameProgress.cardDatabase) {
			id = em.registerEntity(typeId);
		} else {
			id = em.createEntity();
		}

		Animation frames = GameAssets.frameSprites64At0y132;

		// Spawner gets the animation's own width and height, so changing the frame set also
		// changes the spawn size.
		int width = frames.width;
		int height = frames.height;


		// Uses the same armor that decayed the stats.
		em.addComponent(id, new Layer2(armor));
		// These read the stats computed once at class load; editing the input fields afterwards
		// leaves these numbers as they were.
		em.addComponent(id, new Tween(stats.health));
		em.addComponent(id, new Physics(stats.attackRange, stats.cooldown));
		em.addComponent(id, new Range(stats.moveSpeed));

		em.addComponent(id, new Counter(stats.damage));
		em.addComponent(id, new Spawner(width, height));
		em.addComponent(id, new Blink());
		em.addComponent(id, new Facing());
		em.addComponent(id, new Unit(GameAssets.shadowTexture, 52, 8, -20.5f, 0));
		em.addComponent(id, new Sprite(frames));
		em.addComponent(id, new Jitter(15, 0.7f));
		em.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
		em.addComponent(id, new Sprite2(GameAssets.sfxRandomEffect2));
		em.addComponent(id, new Upgrade(level, 3));
		em.addComponent(id, new Flag());
		return id;
	}

	@Override
	public int buildInstance(EntityManager em) {
		// Same path as the static call, so the registered template and every instance carry
		// identical components.
		return build(em);
	}

}
