/*
 * Builds one player entity, taking its spawn size from a GameAssets animation and attaching eleven
 * components, and registers a template of it in GameProgress.cardDatabase when the class
 * initializes. create gets the id from registerEntity(typeId) for that exact database and from
 * createEntity for any other manager. buildInstance forwards to create so the class can act as a
 * CostCalculator.
 */
package com.dallaren.runeforge.factory.player;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.progress.GameProgress;

public class PlayerFactory implements CostCalculator {

	/**
	 * Each factory takes the current value of GameProgress.nextTypeId and advances it, so type ids
	 * depend on the order in which factory classes are loaded.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		create(GameProgress.cardDatabase);
	}

	/**
	 * A null manager throws NullPointerException whichever branch is taken, since both branches
	 * call a method on it.
	 */
	public static int create(final EntityManager entityManager) {
		final int entityId;
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		// Read once per call, so the Spawner size follows this animation's width and height rather
		// than fixed literals.
		Animation animation = GameAssets.frameSprites256At1792y0;
		final int width = animation.width;
		final int height = animation.height;
		entityManager.addComponent(entityId, new Tween(10));
		entityManager.addComponent(entityId, new Physics(50f, 3f));
		entityManager.addComponent(entityId, new Range(50));
		entityManager.addComponent(entityId, new Counter(1));
		entityManager.addComponent(entityId, new Flag());
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Blink());
		entityManager.addComponent(entityId, new Facing());
		entityManager.addComponent(entityId, new Unit(GameAssets.shadowTexture, 26f, 16f, 5f));
		entityManager.addComponent(entityId, new Sprite(animation));
		entityManager.addComponent(entityId, new Jitter(5f, .7f));
		return entityId;
	}

	@Override
	public int buildInstance(final EntityManager entityManager) {
		return create(entityManager);
	}

}
