/*
 * Builds one 16 by 16 enemy entity from a fixed list of components and, when the class
 * initializes, registers one template of it in GameProgress.cardDatabase. create gets the id from
 * registerEntity(typeId) when handed that exact database and from createEntity for any other
 * manager, then attaches the components and returns the id. buildInstance only forwards to create,
 * which lets the class act as a CostCalculator.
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

public class DemonFactory implements CostCalculator {
	/**
	 * Package-private and not final, so code in this package can change them; create reads the
	 * current values on each call, so a change reaches only entities built afterwards.
	 */
	static int width = 16;
	static int height = 16;
	static float attackRange = 0f;
	static int damage = 3;
	/**
	 * Advances the shared nextTypeId counter; the id depends on class load order.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Runs after the static fields, so the template sees width 16, height 16 and damage 3.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Reference comparison, so a different manager, even one that is equal, takes the
		// createEntity branch.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At192y0));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(600f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(damage));
		entityManager.addComponent(entityId, new Fade(180f));
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxPutterGolfBall));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		return create(entityManager);
	}

}
