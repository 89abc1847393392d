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

	static int count = 8;
	public static float threshold = 0.5f;
	/**
	 * Computed once at class load from threshold.
	 */
	public static float complement = 1.0f - threshold;

	private static float minLevel = 0;

	private static float maxLevel = 100;


	public static float weight = 0.5f;

	/**
	 * With count 8: 1.0 * 8 / 4 * 0.5 = 1.0, shared by the curve reduction and the movement
	 * radius.
	 */
	public static float scale = 1.0f * count / 4f * 0.5f;

	/**
	 * Depends on every static field above it, which Java initializes first in declaration order.
	 */
	public static Stats curve = new Stats(count, threshold, complement, weight, minLevel, maxLevel).reduce(scale);


	/**
	 * Each template class consumes one id from the shared counter when it loads, so ids follow
	 * load order.
	 */
	public final static int typeId = GameProgress.nextTypeId++;

	// registers this template in the card database
	static {
		// Must follow typeId and curve, because build reads both.
		build(GameProgress.cardDatabase);
	}
	/**
	 * Card database entities are registered under typeId; other managers get a plain new entity
	 * with the same components.
	 */
	public static int build(EntityManager em) {
		int id;
		if (em == GameProgress.cardDatabase) {
			id = em.registerEntity(typeId);
		} else {
			id = em.createEntity();
		}
		Animation expand = GameAssets.frameSprites64At65y264;
		int width = expand.width;
		int height = expand.height;
		em.addComponent(id, new Tween(curve.count));
		em.addComponent(id, new Physics(curve.power, curve.factor));
		em.addComponent(id, new Range(curve.threshold));
		em.addComponent(id, new Counter(curve.limit));
		em.addComponent(id, new Spawner(width, height));
		em.addComponent(id, new Blink());
		em.addComponent(id, new Facing());
		em.addComponent(id, new Unit(GameAssets.shadowTexture, 39, 8, 0));
		em.addComponent(id, new Sprite(expand));
		em.addComponent(id, new Spread(45, 0.7f));
		em.addComponent(id, new Movement().setRadius(scale));
		em.addComponent(id, new TextureHolder(GameAssets.sfxBoingSpring));
		em.addComponent(id, new Sprite2(GameAssets.sfxRandomEffect2));
		em.addComponent(id, new Upgrade(count, 3));
		em.addComponent(id, new Flag());
		return id;
	}

	@Override
	public int measureCost(EntityManager em) {
		// Builds a new entity and returns its id.
		return build(em);
	}


}
