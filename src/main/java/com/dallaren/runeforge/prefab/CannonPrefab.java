package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.factory.enemy.GolemFactory;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Movement;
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
 * Tier 3 prefab whose Stats are adjusted by its effect settings before the template is
 * registered.
 */
public class CannonPrefab implements CostCalculator{
	//stats
	static int tier = 3;
	
	public static float ratio = 0.5f;
	public static float complement = 1.0f - ratio;
	private static float attackRange = 400;
	private static float moveSpeed = 50;
	public static float scale = 1.0f;
	public static float effectChance = 0.2f;
	public static float multiplier = 5f;
	//stats
	public static Stats stats;
	static {
		// The adjustment takes effectChance times multiplier, 0.2 times 5 = 1.0, so changing
		// either field changes the stats.
		stats = new Stats(tier,ratio, complement, scale, attackRange, moveSpeed)
			.adjust(effectChance * multiplier, 0.3f);
	}
	
	//identification
	public final static int typeId = GameProgress.nextTypeId++;
	
	//register the template entity in the card database
	static {
		// Must stay below the stats block: static initialisers run in order, and buildEntity reads
		// stats.
		buildEntity(GameProgress.cardDatabase);
	}
	
	//building
	public static int buildEntity(EntityManager entityManager){	
		//technical
		int entity;
		// Only the shared card database registers under typeId; any other manager creates a plain
		// entity.
		if (entityManager == GameProgress.cardDatabase){
			entity = entityManager.registerEntity(typeId);
		}
		else{
			entity = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.cannonAnimation;
		int width = animation.width;
		int height = animation.height;
		
		//behavior	
		entityManager.addComponent(entity, new Tween(stats.health));//health
		entityManager.addComponent(entity, new Physics(stats.attackRange, stats.cooldown));
		entityManager.addComponent(entity, new Range(stats.moveSpeed));
		// Anchor at half width and one third height; integer division drops the fraction.
		entityManager.addComponent(entity, new Color(GolemFactory.typeId, width / 2, height / 3, stats.damage));
		// The same effectChance and multiplier used in the stats adjustment also go into these
		// components, so the two stay in step.
		entityManager.addComponent(entity, new Delay2(effectChance));
		entityManager.addComponent(entity, new Movement().setDampingTime(multiplier));
		entityManager.addComponent(entity, new Spawner(width, height));//spawner
		entityManager.addComponent(entity, new Blink());//blink
		entityManager.addComponent(entity, new Facing());
		
		//perception
		entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 39, 16, 8));
		entityManager.addComponent(entity, new Sprite(animation));//appearance
		entityManager.addComponent(entity, new Jitter(45, 0.7f));
		
		//sounds
		entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxSpearThrow));
		entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		entityManager.addComponent(entity,  new Upgrade(tier,3));
		entityManager.addComponent(entity, new Flag());//defautl flag
		return entity;
	}
	
	@Override
	public int buildInstance(EntityManager entityManager) {
		// Builds a new entity in the given manager on each call.
		return buildEntity(entityManager);
	}	
}
