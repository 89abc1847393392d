/*
 * Sets up a level-2 card template with stats adjusted by effectChance times multiplier and 0.1.
 * Static initialization runs once: it computes stats, claims the next id from the shared type
 * counter and registers a template entity in the card database. build picks registration or plain
 * creation by checking the manager's identity, then attaches components. It reuses effectChance
 * for Delay2 and multiplier for Movement. buildInstance routes instance calls to build.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Movement;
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

public class LanceSpellC implements CostCalculator {

	public static float startValue = 1;
	public static float endValue = 0;

	/**
	 * Level 2 feeds both the Stats constructor and the Upgrade component.
	 */
	static int level = 2;
	public static float ratio = 0.35f;
	/**
	 * Computed once from ratio 0.35, giving 0.65.
	 */
	public static float complement = 1 - ratio;

	private static float attackRange = 0;

	private static float moveSpeed = 100;


	public static float scale = 0.5f;
	public static float effectChance = 0.5f;
	public static float multiplier = 3.0f;

	/**
	 * Adjusted by 0.5 * 3.0 = 1.5 with 0.1 as the second argument; all inputs are declared above
	 * so each is set before this runs.
	 */
	public static Stats stats = new Stats(level, ratio, complement, scale, attackRange, moveSpeed).adjust(effectChance * multiplier, 0.1f);

	/**
	 * This class keeps the counter's pre-increment value, and the counter moves on by one for the
	 * next class that loads.
	 */
	public final static int typeId = GameProgress.nextTypeId++;

	// registers this template in the card database
	static {
		// Placed after typeId and stats so build sees their assigned values.
		build(GameProgress.cardDatabase);
	}
	public static int build(EntityManager em) {
		int id;
		// Identity, not equality: any manager other than cardDatabase itself gets a fresh entity
		// rather than registration.
		if (em == GameProgress.cardDatabase) {
			id = em.registerEntity(typeId);
		} else {
			id = em.createEntity();
		}
		Animation frames = GameAssets.frameSprites64At1792y66;
		int width = frames.width;
		int height = frames.height;
		em.addComponent(id, new Tween(stats.health));
		em.addComponent(id, new Physics(stats.attackRange, stats.cooldown));
		em.addComponent(id, new Range(stats.moveSpeed));
		em.addComponent(id, new Counter(stats.damage));
		// Read at each build, unlike stats, which used effectChance once at load; changing the
		// field later alters Delay2 only.
		em.addComponent(id, new Delay2(effectChance));
		// Uses the same multiplier that went into the stats adjustment.
		em.addComponent(id, new Movement().setRadiusTime(multiplier));
		em.addComponent(id, new Spawner(width, height));
		em.addComponent(id, new Blink());
		em.addComponent(id, new Facing());
		em.addComponent(id, new Unit(GameAssets.shadowTexture, 26, 8, 0));
		em.addComponent(id, new Sprite(frames));
		em.addComponent(id, new Jitter(45, 0.7f));
		em.addComponent(id, new TextureHolder(GameAssets.sfxRightHook));
		em.addComponent(id, new Sprite2(GameAssets.sfxRandomEffect2));
		em.addComponent(id, new Upgrade(level, 3));
		em.addComponent(id, new Flag());
		return id;
	}

	@Override
	public int buildInstance(EntityManager em) {
		// Defers to the static builder so every instance matches the template.
		return build(em);
	}

}
