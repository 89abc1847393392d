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

public class MageFactory implements CostCalculator {

	static int width = 32;
	static int height = 32;
	static float attackRange = 0f;
	/**
	 * Shared by Animation and Counter, so changing it alters both components.
	 */
	static int damage = 999;
	/**
	 * Advances the shared nextTypeId counter, so the id depends on load order relative to the other
	 * factories.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	public MageFactory() {

	}

	// Builds the template entity once at class load.
	static {
		// Built after the static fields are assigned, so the template sees width 32 and damage 999.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Only cardDatabase gets the fixed typeId; every other manager creates a fresh entity.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites64At1152y132));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		// Uses width (32) and damage (999), the same damage value as the Counter below.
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
		// Builds a new entity and returns its id.
		return create(entityManager);
	}

}
