/*
 * Builds one 32 by 32 enemy entity whose Animation and Counter both receive the same damage value,
 * and registers a template of it in GameProgress.cardDatabase when the class initializes. create
 * takes its id from registerEntity(typeId) for that exact database and from createEntity for any
 * other manager, attaches the components in a fixed order and returns the id. buildInstance
 * delegates to create.
 */
package com.dallaren.runeforge.factory.enemy;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Animation;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Hidden;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.progress.GameProgress;

public class KnightFactory implements CostCalculator {

	/**
	 * Not final, so they may be changed from this package; create reads them on every call, so new
	 * values only affect entities made after the change.
	 */
	static int width = 32;
	static int height = 32;
	static float attackRange = 0f;
	static int damage = 999;
	/**
	 * Advances the shared GameProgress.nextTypeId counter, so the id depends on class load order.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	public KnightFactory() {

	}

	// Builds the template entity once at class load.
	static {
		// Needs typeId and the statics above already set; Java runs static initializers in textual
		// order, which this placement satisfies.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites64At1088y132));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		// Receives width 32 and damage 999; Counter below gets the same 999.
		entityManager.addComponent(entityId, new Animation(width, damage));
		entityManager.addComponent(entityId, new Range(600f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(damage));
		entityManager.addComponent(entityId, new Fade(180f));
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxGrenade));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
