/*
 * Sets up a level-8 card template: the multiplier from level becomes 8 / 4 * 0.5 = 1.0, reduces
 * the stats and later sets the Movement push time. Static initialization computes these values
 * once, takes an id from the shared type counter and registers a template entity in the card
 * database. build either registers under typeId or creates a new entity, depending on the
 * manager's identity, then attaches its components. buildInstance delegates to build.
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
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

public class PulseSpellC implements CostCalculator {

	/**
	 * Feeds the multiplier, the Stats constructor and Upgrade, so changing it shifts all three.
	 */
	static int level = 8;
	public static float ratio = 0.5f;
	/**
	 * Computed once at class load from ratio.
	 */
	public static float complement = 1.0f - ratio;

	private static float attackRange = 0;

	private static float moveSpeed = 100;


	public static float scale = 0.5f;

	/**
	 * With level 8: 1.0 * 8 / 4 * 0.5 = 1.0, shared by the stats reduction and the Movement
	 * push time.
	 */
	public static float multiplier = 1.0f * level / 4f * 0.5f;

	/**
	 * Reduced by multiplier 1.0, computed once at load from the fields declared above.
	 */
	public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).reduce(multiplier);


	/**
	 * Takes the counter's value before the increment; each template class loaded after this one
	 * sees a higher number.
	 */
	public final static int typeId = GameProgress.nextTypeId++;

	// registers this template in the card database
	static {
		// Must follow typeId and stats, because build reads both.
		build(GameProgress.cardDatabase);
	}
	public static int build(EntityManager em) {
		int id;
		if (em == GameProgress.cardDatabase) {
			// Only the cardDatabase reference itself triggers registration; any other manager
			// yields a new entity.
			id = em.registerEntity(typeId);
		} else {
			id = em.createEntity();
		}
		Animation frames = GameAssets.frameSprites64At65y264;
		int width = frames.width;
		int height = frames.height;
		em.addComponent(id, new Tween(stats.health));
		em.addComponent(id, new Physics(stats.attackRange, stats.cooldown));
		em.addComponent(id, new Range(stats.moveSpeed));
		em.addComponent(id, new Counter(stats.damage));
		em.addComponent(id, new Spawner(width, height));
		em.addComponent(id, new Blink());
		em.addComponent(id, new Facing());
		em.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
		em.addComponent(id, new Sprite(frames));
		em.addComponent(id, new Spread(45, 0.7f));
		// Read on every build; stats kept the load-time multiplier, so reassigning this field
		// later changes only the push time.
		em.addComponent(id, new Movement().setPushTime(multiplier));
		em.addComponent(id, new TextureHolder(GameAssets.sfxBoingSpring));
		em.addComponent(id, new Sprite2(GameAssets.sfxRandomEffect2));
		em.addComponent(id, new Upgrade(level, 3));
		em.addComponent(id, new Flag());
		return id;
	}

	@Override
	public int buildInstance(EntityManager em) {
		// Routes instance calls through the static builder so they match the template.
		return build(em);
	}


}
