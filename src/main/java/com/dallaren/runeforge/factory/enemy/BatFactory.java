package com.dallaren.runeforge.factory.enemy;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Hidden;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.progress.GameProgress;

public class BatFactory implements CostCalculator {

	static int width = 16;
	static int height = 16;
	static float attackRange = 0f;
	static int damage = 3;
	/**
	 * Takes the next value from the shared nextTypeId counter, so the id depends on the order in
	 * which classes are loaded.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Registers the template using the static width, height, attackRange and damage as they are
		// at load time.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Only the cardDatabase instance gets typeId; other managers get a fresh entity id.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At176y0));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(900f));
		entityManager.addComponent(entityId, new Hidden());
		// This entity has no Fade or TextureHolder, unlike the other enemy factories in this
		// package.
		entityManager.addComponent(entityId, new Counter(damage));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		// Builds a new entity and returns its id.
		return create(entityManager);
	}

}
