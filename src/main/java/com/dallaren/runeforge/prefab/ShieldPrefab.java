package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.spell.ListItemPanel;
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
import com.dallaren.runeforge.component.Team;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

/**
 * Tier 9 prefab with low friction (0.1, so restitution 0.9); registers its template in the card
 * database on class initialisation.
 */
public class ShieldPrefab implements CostCalculator{
	//stats
	static int tier = 9;
	
	//physics
	public static float friction = 0.1f;
	public static float restitution = 1.0f - friction;
	private static float maxSpeed = 300;
	private static float maxForce = 50;
	public static float drag = 0.5f;
	public static float jitter = 0.6f;
	public static float cooldown = 3f;
	
	//stats
	public static Stats stats;
	static {
		// Built before the registration block, which reads stats through buildEntity.
		stats = new Stats(tier,friction, restitution, drag, maxSpeed, maxForce);
	}
	
	//identification
	public final static int typeId = GameProgress.nextTypeId++;
	
	//register the template entity in the card database
	static {
		// Static initialisers run in textual order, so typeId and stats are set before this call.
		buildEntity(GameProgress.cardDatabase);
	}
	
	//building
	public static int buildEntity(EntityManager entityManager){	
		//technical
		int e;
		// Identity check: only the shared card database registers under typeId.
		if (entityManager == GameProgress.cardDatabase){
			e = entityManager.registerEntity(typeId);
		}
		else{
			e = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.frameSprites256At768y0;
		int tw = animation.width;
		int th = animation.height;		
		
		//behavior
		stats.factor = 2;
		// Cast truncates: a count of 10 gives (int)(10 / 1.3) = 7.
		entityManager.addComponent(e, new Tween((int) (stats.count / 1.3f)));
		entityManager.addComponent(e, new Physics(stats.power, stats.factor));
		entityManager.addComponent(e, new Range(stats.threshold));
		entityManager.addComponent(e, new Color(ListItemPanel.id, tw / 2, th / 3, stats.limit));
		entityManager.addComponent(e, new Team(5));//team
		entityManager.addComponent(e, new Spawner(tw, th));//spawner
		entityManager.addComponent(e, new Blink());//blink
		entityManager.addComponent(e, new Facing());
		
		//perception
		entityManager.addComponent(e, new Unit(GameAssets.shadowTexture, tw * 0.75f, 32, th / 5));
		entityManager.addComponent(e, new Sprite(animation));//appearance
		entityManager.addComponent(e, new Jitter(45, 0.7f));
		
		//sounds
		entityManager.addComponent(e, new TextureHolder(GameAssets.sfxSplatAndSquirt));
		entityManager.addComponent(e, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		entityManager.addComponent(e,  new Upgrade(tier,3));
		
		entityManager.addComponent(e, new Flag());//defautl flag
		return e;
	}

	@Override
	public int measureCost(EntityManager entityManager) {
		// Each call creates one more entity in the given manager.
		return buildEntity(entityManager);
	}
}
