/*
 * Defines an entity template that registers itself in the card database when the class loads and
 * can be stamped into any other EntityManager on demand. Static fields are initialized top to
 * bottom: the tuning values build profile, cachedId starts at 0, typeId takes the next global id,
 * and then the static block runs addComponents. Besides the main entity, addComponents creates a
 * helper entity through SkeletonFactory on its first run only, remembers its id in cachedId, and
 * copies profile.damage into that helper's Counter. buildInstance forwards to addComponents.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.GhostFactory;
import com.dallaren.runeforge.factory.enemy.SkeletonFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Same template as the other tiers but at tier 6 and with a shared helper entity.
 */
public class PrefabTierB implements CostCalculator {
	/**
	 * Tier 6 goes into both the Stats constructor and Upgrade; profile keeps the load-time value
	 * even if tier changes later.
	 */
	static int tier = 6;
	
	/**
	 * At load, complement is 1.0f - 0.6f, about 0.4.
	 */
	public static float ratio = 0.6f;
	public static float complement = 1.0f - ratio;

	/**
	 * Used only to build profile; the components read the profile's values instead.
	 */
	private static float attackRange = 250f;
	private static float moveSpeed = 50f; 
	
	public static float scale = 0.8f;
	/**
	 * The product 0.25 * 3.0 = 0.75 is taken once for adjust at load, while addComponents reads
	 * effectChance and multiplier again on each call for Delay2 and setDragTime.
	 */
	public static float effectChance = 0.25f;
	public static float multiplier = 3.0f;

	/**
	 * adjust receives 0.75 and 2.0; the resulting profile supplies health, attackRange, cooldown,
	 * moveSpeed and damage to the components and damage to the helper.
	 */
	public static Stats profile = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed).adjust(effectChance * multiplier, 2.0f);

	/**
	 * Static and shared by every call, whatever manager is passed in; the value 0 means no helper
	 * has been created yet.
	 */
	static int cachedId = 0;
	
	/**
	 * Assigned before the static block runs, so the registered template gets a real id rather than
	 * the default 0.
	 */
	public static final int typeId = GameProgress.nextTypeId++;
	
	// Registers the template entity in the card database when the class loads.
	static {
		addComponents(GameProgress.cardDatabase);
	}

	/**
	 * Returns the main entity's id, never the helper's. A manager that is the exact cardDatabase
	 * instance registers the entity under typeId; any other gets one from createEntity.
	 */
	public static int addComponents(EntityManager manager) {
		int entity = (manager == GameProgress.cardDatabase)
			? manager.registerEntity(typeId)
			: manager.createEntity();
				
		// Width and height feed Spawner and the height / 2 offset in Color.
		Animation animation = GameAssets.frameSprites64At1152y66;
		int width = animation.width;
		int height = animation.height;

		// The helper entity is created once and takes this tier's damage.
		if (cachedId == 0) {
			cachedId = SkeletonFactory.create(manager);
			// The entity from SkeletonFactory.create must carry a Counter for the next line to
			// work.
			Counter counter = manager.getComponent(cachedId, Counter.class);
			// The helper gets the same profile.damage that the Color component below receives.
			counter.damage = profile.damage;
		}
		
		manager.addComponent(entity,  new Tween(profile.health));
		manager.addComponent(entity,  new Physics(profile.attackRange, profile.cooldown));
		manager.addComponent(entity,  new Range(profile.moveSpeed));
		// Integer division: a height of 65 gives an offset of 32.
		manager.addComponent(entity,  new Color(GhostFactory.typeId, 0, height / 2, profile.damage));
		manager.addComponent(entity,  new Delay2(effectChance));
		manager.addComponent(entity,  new Movement().setDragTime(multiplier));
		manager.addComponent(entity,  new Spawner(width, height));
		manager.addComponent(entity,  new Blink());
		manager.addComponent(entity,  new Facing());
		manager.addComponent(entity,  new Unit(GameAssets.shadowTexture, 39.0f, 8.0f, -16.0f));
		manager.addComponent(entity,  new Sprite(animation));
		manager.addComponent(entity,  new Particle(16.0f, 1.5f));
		manager.addComponent(entity,  new Fade(90.0f ));
		manager.addComponent(entity,  new TextureHolder(GameAssets.sfxSpearThrow));
		manager.addComponent(entity,  new Sprite2(GameAssets.sfxRandomEffect2));
		// Upgrade gets tier 6 and a fixed 3.0.
		manager.addComponent(entity,  new Upgrade(tier, 3.0f));
		manager.addComponent(entity,  new Flag());
		return entity;
	}

	/**
	 * Every call adds a new main entity to the given manager; the helper from the first call is
	 * reused, not rebuilt.
	 */
	@Override
	public int buildInstance(EntityManager instance) {
		return addComponents(instance);
	}

}
