/*
 * Creates one enemy entity from literal values, a 16 by 16 spawn size, range 1000, counter 1 and
 * fade 180, and registers a template of it in GameProgress.cardDatabase during class
 * initialization. Which id it uses depends on the manager: the cardDatabase object itself gets
 * registerEntity(typeId), any other gets createEntity. buildInstance forwards to create.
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

public class OrbFactory implements CostCalculator {

	/**
	 * Takes the next value of the shared nextTypeId counter, so the id depends on the order of class
	 * loading.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Runs after typeId is assigned because it follows the field; placed above it, the
		// template would be registered under id 0.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Identity check, so a separate manager always takes the createEntity path.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(16, 16));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At128y0));
		Physics physics = new Physics(0f, 0f);
		// Retargeting is turned off before the component is attached.
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(1000f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(1));
		entityManager.addComponent(entityId, new Fade(180f));
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxThwack));
		// Returns the id chosen at the top, whichever branch supplied it.
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
