/*
 * Builds one 16 by 16 enemy entity with a range of 600, a fade of 720 and a counter of 3, and
 * registers a template of it in GameProgress.cardDatabase when the class initializes. create uses
 * registerEntity(typeId) for that exact database and createEntity for any other manager, then
 * attaches the components and returns the id. buildInstance forwards to create.
 */
package com.dallaren.runeforge.factory.enemy;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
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

public class SkeletonFactory implements CostCalculator {

	static int width = 16;
	static int height = 16;
	static float attackRange = 0f;
	static int damage = 3;
	/**
	 * Takes the shared counter's current value and advances it by one; it sits above the static
	 * block, so the template is registered under this value rather than 0.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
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
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameBulletAt0y0));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(600f));
		entityManager.addComponent(entityId, new Hidden());
		// damage is 3 here, while several other enemies use 1.
		entityManager.addComponent(entityId, new Counter(damage));
		entityManager.addComponent(entityId, new Fade(720f));
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxThwack));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
