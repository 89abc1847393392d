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

public class ArcherFactory implements CostCalculator {

	static int width = 32;
	static int height = 32;
	static float attackRange = 0f;
	/**
	 * damage feeds both Animation and Counter, so the single value 999 sets both.
	 */
	static int damage = 999;
	/**
	 * Advances the shared nextTypeId counter; the id depends on the order in which classes are
	 * loaded.
	 */
	public static final int typeId = GameProgress.nextTypeId++;

	public ArcherFactory() {

	}

	// Builds the template entity once at class load.
	static {
		// Runs after the statics above are assigned, so the template uses width 32 and damage 999.
		create(GameProgress.cardDatabase);
	}

	public static int create(EntityManager entityManager) {
		final int entityId;
		// Only the shared cardDatabase uses the fixed typeId; any other manager allocates a new
		// entity.
		if (entityManager == GameProgress.cardDatabase) {
			entityId = entityManager.registerEntity(typeId);
		} else {
			entityId = entityManager.createEntity();
		}
		entityManager.addComponent(entityId, new Spawner(width, height));
		entityManager.addComponent(entityId, new Sprite(GameAssets.frameSprites64At1024y132));
		Physics physics = new Physics(attackRange, 0f);
		physics.retargets = false;
		entityManager.addComponent(entityId, physics);
		// Animation gets the frame width (32) together with the same 999 value that is given to
		// Counter below.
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
		// Returns the id of a newly built entity.
		return create(entityManager);
	}

}
