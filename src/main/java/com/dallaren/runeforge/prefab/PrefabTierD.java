/*
 * Builds an entity template with ranged and slow settings: it registers the template in the card
 * database when the class loads and can rebuild the same components in any other EntityManager.
 * Static fields run in order, building profile from the tuning values and then taking typeId,
 * before the static block calls addComponents, which needs both. Compared with the prefabs that
 * use Delay2 and Movement, this one attaches Jitter and no Delay2, Movement, Particle or Fade.
 * buildInstance forwards to addComponents.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.DemonFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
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

public class PrefabTierD implements CostCalculator {
	/**
	 * Tier 4 is read into profile at load and into Upgrade on each call.
	 */
	static int tier = 4;
	
	/**
	 * With ratio 0.5, complement is 1.0f - 0.5f, exactly 0.5.
	 */
	public static float ratio = 0.5f;
	public static float complement = 1.0f - ratio;

	/**
	 * Only the Stats constructor reads these; the components use the profile's values.
	 */
	private static float attackRange = 600f;
	private static float moveSpeed = 25f; 
	
	public static float scale = 1.0f;
	/**
	 * Because adjust is not called, the profile comes straight from the constructor inputs.
	 */
	public static Stats profile = new Stats(tier, ratio, complement, scale, attackRange, moveSpeed);

	/**
	 * Takes the next global id before the static block runs, so the registered template gets that
	 * id rather than 0.
	 */
	public static final int typeId = GameProgress.nextTypeId++;
	
	// Registers the template entity in the card database when the class loads.
	static {
		addComponents(GameProgress.cardDatabase);
	}

	/**
	 * Returns the new entity's id. Only the exact cardDatabase instance registers the entity under
	 * typeId; any other manager creates an unregistered one.
	 */
	public static int addComponents(EntityManager manager) {
		int entity = (manager == GameProgress.cardDatabase)
			? manager.registerEntity(typeId)
			: manager.createEntity();
				
		// Width and height from this animation feed Spawner and the Color offset.
		Animation animation = GameAssets.frameSprites64At896y66;
		int width = animation.width;
		int height = animation.height;

		manager.addComponent(entity,  new Tween(profile.health));
		manager.addComponent(entity,  new Physics(profile.attackRange, profile.cooldown));
		manager.addComponent(entity,  new Range(profile.moveSpeed));
		// Java evaluates this left to right with integer division, so a height of 10 gives 10 / 3
		// = 3, then 3 * 2 = 6 rather than 6.67.
		manager.addComponent(entity,  new Color(DemonFactory.typeId, 0, height / 3 * 2, profile.damage));
		manager.addComponent(entity,  new Spawner(width, height));
		manager.addComponent(entity,  new Blink());
		manager.addComponent(entity,  new Facing());
		manager.addComponent(entity,  new Unit(GameAssets.shadowTexture, 26.0f, 16.0f, 0.0f));
		manager.addComponent(entity,  new Sprite(animation));
		// Takes the place of the Delay2 and Movement pair that the other prefabs attach.
		manager.addComponent(entity,  new Jitter(45.0f, 0.7f));
		manager.addComponent(entity,  new TextureHolder(GameAssets.sfxArrow));
		manager.addComponent(entity,  new Sprite2(GameAssets.sfxRandomEffect2));
		// Upgrade gets tier 4 and a fixed 3.0.
		manager.addComponent(entity,  new Upgrade(tier, 3.0f));
		manager.addComponent(entity,  new Flag());
		return entity;
	}
	
	/**
	 * Each call adds a new entity to the given manager.
	 */
	@Override
	public int buildInstance(EntityManager instance) {
		return addComponents(instance);
	}

}
