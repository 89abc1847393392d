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
 * Tier 3 prefab with a slower top speed (200) and higher force (75) than the others; registers its
 * template on class initialisation.
 */
public class TurretPrefab implements CostCalculator{
	//stats
	static int tier = 3;
	
	//physics
	public static float friction = 0.5f;
	/**
	 * Kept as 1 minus friction; with 0.5 this gives 0.5.
	 */
	public static float restitution = 1.0f - friction;
	private static float maxSpeed = 200;
	private static float maxForce = 75;
	public static float drag = 0.2f;
	
	//stats
	public static Stats stats;
	static {
		// Must come before the registration block, which reads stats.
		stats = new Stats(tier,friction, restitution, drag, maxSpeed, maxForce);
	}
	
	//identification
	public final static int typeId = GameProgress.nextTypeId++;

	//register the template entity in the card database
	static {
		// Runs once on first class initialisation, after typeId and stats are set.
		buildEntity(GameProgress.cardDatabase);
	}
	
	//building
	public static int buildEntity(EntityManager entityManager){	
		//technical
		int e;
		// Reference comparison; only the shared card database registers the template under typeId.
		if (entityManager == GameProgress.cardDatabase){
			e = entityManager.registerEntity(typeId);
		}
		else{
			e = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.frameSprites64At768y66;
		int tw = animation.width;
		int th = animation.height;
		
		//behavior		
		entityManager.addComponent(e, new Tween(stats.count));//count
		entityManager.addComponent(e, new Physics(stats.power, stats.factor));
		entityManager.addComponent(e, new Range(stats.threshold));
		// Anchor at half width and one third height, e.g. 32 and 21 for a 64 by 64 frame.
		entityManager.addComponent(e, new Color(BatFactory.typeId, tw / 2, th / 3, stats.limit));
		entityManager.addComponent(e, new Spawner(tw, th));//spawner
		entityManager.addComponent(e, new Blink());//blink
		entityManager.addComponent(e, new Facing());
								
		entityManager.addComponent(e, new Unit(GameAssets.shadowTexture, 26, 16, 0));
		entityManager.addComponent(e, new Sprite(animation));//appearance
		entityManager.addComponent(e, new Jitter(45, 0.7f));
		
		//sounds
		entityManager.addComponent(e, new TextureHolder(GameAssets.sfxMp5Firing));
		entityManager.addComponent(e, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		entityManager.addComponent(e, new Upgrade(tier, 3));
		
		entityManager.addComponent(e, new Flag());//defautl flag
		return e;
	}

	@Override
	public int measureCost(EntityManager entityManager) {
		// Creates a real entity in the given manager on every call.
		return buildEntity(entityManager);
	}
}
