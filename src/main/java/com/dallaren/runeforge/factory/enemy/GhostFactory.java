/*
 * Builds one enemy entity from hard-coded values, including a Movement whose dragTime is 3, and
 * registers a template of it in GameProgress.cardDatabase when the class initializes. create
 * chooses the id source by identity with that database: registerEntity(typeId) for it,
 * createEntity for any other manager. buildInstance forwards to create so instances can serve as a
 * CostCalculator.
 */
package com.dallaren.runeforge.factory.enemy;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Hidden;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.progress.GameProgress;

public class GhostFactory implements CostCalculator {

	/**
	 * Advances the shared nextTypeId counter; the id depends on load order.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	/**
	 * Holds no state; every value comes from create, so an instance exists only to reach
	 * buildInstance.
	 */
	public GhostFactory() {

	}

	// Builds the template entity once at class load.
	static {
		// Static initializers run in textual order, so typeId is already advanced here; moving
		// this block above the field would register the template under the default 0.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(16, 16));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At0y0));
		Physics physics = new Physics(0f, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(1000f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(1));
		entityManager.addComponent(entityId, new Fade(360f));
		Movement movement = new Movement();
		// Only dragTime is set; the other Movement fields keep their defaults.
		movement.dragTime = 3f;
		entityManager.addComponent(entityId, movement);
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxSmallFireball));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
