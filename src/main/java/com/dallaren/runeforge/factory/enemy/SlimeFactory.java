/*
 * Builds one enemy entity from literal values and a Movement whose rotationTime is 3, and
 * registers a template of it in GameProgress.cardDatabase at class initialization. create decides
 * the id source by reference: registerEntity(typeId) for that database, createEntity for others,
 * then adds the components and returns the id. buildInstance is the CostCalculator entry and
 * simply calls create.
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

public class SlimeFactory implements CostCalculator {

	/**
	 * Takes the next nextTypeId value, so the id depends on class load order.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Ordering matters: typeId above is assigned first, since static initializers run top to
		// bottom.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		// Every value here is a literal, so changing size, range or counter means editing create
		// itself.
		entityManager.addComponent(entityId, new Spawner(16, 16));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At48y0));
		// Each call gets its own Physics object, configured before it is attached.
		Physics physics = new Physics(0f, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(500f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(1));
		entityManager.addComponent(entityId, new Fade(360f));
		Movement movement = new Movement();
		// Only rotationTime is set; the remaining Movement fields keep their defaults.
		movement.rotationTime = 3f;
		entityManager.addComponent(entityId, movement);
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxThwack));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
