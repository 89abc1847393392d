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

public class WispFactory implements CostCalculator {

	/**
	 * Advances the shared GameProgress.nextTypeId counter, so this id depends on when the class
	 * loads relative to the other factories.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	// Builds the template entity once at class load.
	static {
		// Registers the template in cardDatabase under typeId; it must stay below the typeId field
		// so that the id is already set.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Only the shared cardDatabase gets the fixed typeId; any other manager allocates a new id
		// on every call.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(16, 16));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites16At32y0));
		Physics physics = new Physics(0f, 0f);
		// Retargeting is switched off before the component is added, so the entity is removed
		// rather than looking for a new target.
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		entityManager.addComponent(entityId, new Range(1000f));
		entityManager.addComponent(entityId, new Hidden());
		entityManager.addComponent(entityId, new Counter(1));
		entityManager.addComponent(entityId, new Fade(360f));
		Movement movement = new Movement();
		// Only radiusTime is set on this Movement; every other field keeps its default.
		movement.radiusTime = 3f;
		entityManager.addComponent(entityId, movement);
		entityManager.addComponent(entityId, new TextureHolder(GameAssets.sfxThwack));
		return entityId;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		// Returns the id of a newly built entity.
		return create(entityManager);
	}

}
