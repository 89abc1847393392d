/*
 * Builds a tier-3 card entity whose health, attack range, cooldown, move speed and damage are read
 * from a Stats object. That object is built once from the static inputs, including scale 0.2. The
 * class must initialise in declaration order: stats, then typeId taken from the shared counter,
 * then registration of the template, which reads both. buildInstance later reuses buildEntity for
 * entities in other managers.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.BatFactory;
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

/**
 * Tier 3 prefab with a shorter attack range (200) and higher move speed (75) than the others;
 * registers its template on class initialisation.
 */
public class TurretPrefab implements CostCalculator{
	//stats
	static int tier = 3;
	
	public static float ratio = 0.5f;
	/**
	 * Kept as 1 minus ratio; with 0.5 this gives 0.5.
	 */
	public static float complement = 1.0f - ratio;
	private static float attackRange = 200;
	private static float moveSpeed = 75;
	public static float scale = 0.2f;
	
	//stats
	public static Stats stats;
	static {
		// This is evaluated once per class load, so later edits to ratio, scale or the other
		// static inputs do not change stats unless it is rebuilt.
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
		// Only the card database, matched by reference, gets an entity registered under typeId;
		// every other manager gets a freshly created one.
		if (entityManager == GameProgress.cardDatabase){
			entity = entityManager.registerEntity(typeId);
		}
		else{
			entity = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.frameSprites64At768y66;
		int width = animation.width;
		int height = animation.height;
		
		//behavior		
		entityManager.addComponent(entity, new Tween(stats.health));//health
		entityManager.addComponent(entity, new Physics(stats.attackRange, stats.cooldown));
		entityManager.addComponent(entity, new Range(stats.moveSpeed));
		// The width is halved and the height divided by three with integer division, so a 64-by-64
		// frame gives 32 and 21.
		entityManager.addComponent(entity, new Color(BatFactory.typeId, width / 2, height / 3, stats.damage));
		entityManager.addComponent(entity, new Spawner(width, height));//spawner
		entityManager.addComponent(entity, new Blink());//blink
		entityManager.addComponent(entity, new Facing());
								
		// Uses fixed shadow values, the same 26, 16 and 0 that Mine uses, rather than values
		// derived from the frame size as in Shield.
		entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 26, 16, 0));
		entityManager.addComponent(entity, new Sprite(animation));//appearance
		entityManager.addComponent(entity, new Jitter(45, 0.7f));
		
		//sounds
		entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxMp5Firing));
		entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		// Tier 3 is passed through with the constant 3.
		entityManager.addComponent(entity, new Upgrade(tier, 3));
		
		entityManager.addComponent(entity, new Flag());//defautl flag
		return entity;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		// Returns the id created by buildEntity, which for a non-database manager is a new entity
		// on each call.
		return buildEntity(entityManager);
	}
}
