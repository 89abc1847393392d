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
 * Tier 3 prefab whose Stats are adjusted by its impulse settings before the template is
 * registered.
 */
public class CannonPrefab implements CostCalculator{
	//stats
	static int tier = 3;
	
	//physics
	public static float friction = 0.5f;
	public static float restitution = 1.0f - friction;
	private static float maxSpeed = 400;
	private static float maxForce = 50;
	public static float drag = 1.0f;
	public static float impulseScale = 0.2f;
	public static float impulseTime = 5f;
	//stats
	public static Stats stats;
	static {
		// The adjustment takes impulseScale times impulseTime, 0.2 times 5 = 1.0, so changing
		// either field changes the stats.
		stats = new Stats(tier,friction, restitution, drag, maxSpeed, maxForce)
			.adjust(impulseScale * impulseTime, 0.3f);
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
		int e;
		// Only the shared card database registers under typeId; any other manager creates a plain
		// entity.
		if (entityManager == GameProgress.cardDatabase){
			e = entityManager.registerEntity(typeId);
		}
		else{
			e = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.cannonAnimation;
		int tw = animation.width;
		int th = animation.height;
		
		//behavior	
		entityManager.addComponent(e, new Tween(stats.count));//count
		entityManager.addComponent(e, new Physics(stats.power, stats.factor));
		entityManager.addComponent(e, new Range(stats.threshold));
		// Anchor at half width and one third height; integer division drops the fraction.
		entityManager.addComponent(e, new Color(GolemFactory.typeId, tw / 2, th / 3, stats.limit));
		// The same impulseScale and impulseTime used in the stats adjustment also go into these
		// components, so the two stay in step.
		entityManager.addComponent(e, new Delay2(impulseScale));
		entityManager.addComponent(e, new Movement().setScale(impulseTime));
		entityManager.addComponent(e, new Spawner(tw, th));//spawner
		entityManager.addComponent(e, new Blink());//blink
		entityManager.addComponent(e, new Facing());
		
		//perception
		entityManager.addComponent(e, new Unit(GameAssets.shadowTexture, 39, 16, 8));
		entityManager.addComponent(e, new Sprite(animation));//appearance
		entityManager.addComponent(e, new Jitter(45, 0.7f));
		
		//sounds
		entityManager.addComponent(e, new TextureHolder(GameAssets.sfxSpearThrow));
		entityManager.addComponent(e, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		entityManager.addComponent(e,  new Upgrade(tier,3));
		entityManager.addComponent(e, new Flag());//defautl flag
		return e;
	}
	
	@Override
	public int measureCost(EntityManager entityManager) {
		// Builds a new entity in the given manager on each call.
		return buildEntity(entityManager);
	}	
}
