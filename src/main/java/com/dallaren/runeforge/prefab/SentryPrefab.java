/*
 * Builds a tier-1 card entity whose combat numbers come from a Stats object computed once from the
 * static inputs. buildEntity copies health, attack range, cooldown, move speed and damage out of
 * that object into components, and buildInstance reuses the same method for live entities. Static
 * initialisers run in order: stats first, then typeId, then the template registration that needs
 * both.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.SkeletonFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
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
 * Prefab for one card type: holds its Stats inputs and Stats, takes a type id and registers a
 * template entity in the card database during class initialisation.
 */
public class SentryPrefab implements CostCalculator{
	static int tier = 1;
	public static float ratio = 0.5f;
	/**
	 * Derived so ratio and complement sum to 1; with ratio 0.5 this gives 0.5.
	 */
	public static float complement = 1.0f - ratio;
	private static float attackRange = 300;
	private static float moveSpeed = 50;
	public static float scale = 0.5f;
	
	//stats
	public static Stats stats;
	static{
		// This must stay above the registration block, because buildEntity reads stats.health and
		// the other fields. A null stats at that point would throw a NullPointerException during
		// class initialisation.
		stats = new Stats(tier,ratio, complement, scale, attackRange, moveSpeed);
	}
	
	//identification
	public final static int typeId = GameProgress.nextTypeId++;

	//register the template entity in the card database
	static {
		buildEntity(GameProgress.cardDatabase);
	}
	
	//building
	public static int buildEntity(EntityManager entityManager){	
		//technical
		int entity;
		// The card database is recognised by reference: in it the entity is keyed by typeId, and
		// elsewhere a new entity id is allocated.
		if (entityManager == GameProgress.cardDatabase){
			entity = entityManager.registerEntity(typeId);
		}
		else{
			entity = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.frameSprites64At1y66;
		int width = animation.width;
		int height = animation.height;
		
		//behavior		
		entityManager.addComponent(entity, new Tween(stats.health));//health
		entityManager.addComponent(entity, new Physics(stats.attackRange, stats.cooldown));
		entityManager.addComponent(entity, new Range(stats.moveSpeed));
		// The other prefabs pass a third of the height here, but this one passes half. With
		// integer division, a 64-pixel-high animation gives 32.
		entityManager.addComponent(entity, new Color(SkeletonFactory.typeId, width / 2, height / 2, stats.damage));
		entityManager.addComponent(entity, new Spawner(width, height));//spawner
		entityManager.addComponent(entity, new Blink());//blink
		entityManager.addComponent(entity, new Facing());
								
		// The last argument here is negative, -16, where Mine and Turret pass 0.
		entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 39, 16, -16));
		entityManager.addComponent(entity, new Sprite(animation));//appearance
		entityManager.addComponent(entity, new Particle(16, 1.5f));
		
		entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxLaserBeam));//laser
		
		entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		// Passes this prefab's tier, 1, together with the constant 3.
		entityManager.addComponent(entity, new Upgrade(tier, 3));
		
		entityManager.addComponent(entity, new Flag());//defautl flag
		return entity;
	}
	
	@Override
	public int buildInstance(EntityManager entityManager) {
		// Delegates to the static builder, so instances built through the CostCalculator interface
		// match the registered template component for component.
		return buildEntity(entityManager);
	}
}
