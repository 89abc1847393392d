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

public class ImpFactory implements CostCalculator {

	static int width = 16;
	static int height = 16;
	static float attackRange = 0f;
	static int damage = 3;
	/**
	 * Advances the shared nextTypeId counter; the id depends on load order.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Runs after the statics are assigned, so the template uses damage 3 and a 16 by 16
		// size.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Only the shared cardDatabase gets typeId; any other manager makes a fresh entity.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At208y0));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(400f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(damage));
		entityManager.addComponent(entityId, new Fade(360f));
		// setRadiusTime is used inline here, so its return value is what gets added as the component.
		entityManager.addComponent(entityId, new Movement().setRadiusTime(1f));
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxToxicGoo));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		// Returns the id of a new entity.
		return create(entityManager);
	}

}
