/*
 * Builds one enemy entity with an 800 range, a 360 fade, counter 1 and a Movement whose
 * gravityTime is 3, and registers a template of it in GameProgress.cardDatabase when the class
 * initializes. create picks registerEntity(typeId) when handed that exact database and
 * createEntity otherwise, then adds the components and returns the id. buildInstance forwards to
 * create.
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

public class ZombieFactory implements CostCalculator {

	/**
	 * Takes the next nextTypeId value, so the id depends on the order in which factories load.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Relies on typeId being assigned already, which holds because static initializers run in
		// source order and the field comes first.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Reference comparison, so only the cardDatabase instance itself registers under typeId;
		// any other manager receives a fresh id.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(16, 16));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At16y0));
		Physics physics = new Physics(0f, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(800f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(1));
		entityManager.addComponent(entityId, new Fade(360f));
		Movement movement = new Movement();
		// Only gravityTime is set; the other Movement fields keep their defaults.
		movement.gravityTime = 3f;
		entityManager.addComponent(entityId, movement);
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxThwack));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
