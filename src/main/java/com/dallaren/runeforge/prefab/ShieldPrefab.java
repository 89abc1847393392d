/*
 * Builds a tier-9 card entity from a Stats object but changes two of its values on the way. The
 * shared stats cooldown is overwritten with 2 on every build, and health is divided by 1.3 before
 * it reaches Tween. The shadow size and offset are derived from the animation dimensions instead
 * of fixed pixels. Stats, type id and template registration are set up in that order during class
 * initialisation.
 */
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
 * Tier 9 prefab with a low ratio (0.1, so complement 0.9); registers its template in the card
 * database on class initialisation.
 */
public class ShieldPrefab implements CostCalculator{
	//stats
	static int tier = 9;
	
	public static float ratio = 0.1f;
	public static float complement = 1.0f - ratio;
	private static float attackRange = 300;
	private static float moveSpeed = 50;
	public static float scale = 0.5f;
	public static float jitter = 0.6f;
	public static float cooldown = 3f;
	
	//stats
	public static Stats stats;
	static {
		// This must run before the registration block below, since buildEntity dereferences stats.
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
		// Reference equality selects template registration under typeId only for the card database
		// itself.
		if (entityManager == GameProgress.cardDatabase){
			entity = entityManager.registerEntity(typeId);
		}
		else{
			entity = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.frameSprites256At768y0;
		int width = animation.width;
		int height = animation.height;		
		
		//behavior
		stats.cooldown = 2;
		// Cast truncates: a health of 10 gives (int)(10 / 1.3) = 7.
		entityManager.addComponent(entity, new Tween((int) (stats.health / 1.3f)));
		// stats.cooldown was just set to 2 on the shared static Stats, so this always receives 2
		// whatever Stats computed. The change persists for any other reader of ShieldPrefab.stats.
		entityManager.addComponent(entity, new Physics(stats.attackRange, stats.cooldown));
		entityManager.addComponent(entity, new Range(stats.moveSpeed));
		// These use integer division on the animation size: a 256-by-256 frame would give 128 and
		// 85.
		entityManager.addComponent(entity, new Color(ListItemPanel.id, width / 2, height / 3, stats.damage));
		// Team 5 here, where Mine uses team 1.
		entityManager.addComponent(entity, new Team(5));//team
		entityManager.addComponent(entity, new Spawner(width, height));//spawner
		entityManager.addComponent(entity, new Blink());//blink
		entityManager.addComponent(entity, new Facing());
		
		//perception
		entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, width * 0.75f, 32, height / 5));
		entityManager.addComponent(entity, new Sprite(animation));//appearance
		entityManager.addComponent(entity, new Jitter(45, 0.7f));
		
		//sounds
		entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxSplatAndSquirt));
		entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		// Upgrade gets tier 9 with the same constant 3 as the other tiered prefabs.
		entityManager.addComponent(entity,  new Upgrade(tier,3));
		
		entityManager.addComponent(entity, new Flag());//defautl flag
		return entity;
	}

	@Override
	public int buildInstance(EntityManager entityManager) {
		// This uses the same builder as the template, so each live instance also resets
		// stats.cooldown to 2.
		return buildEntity(entityManager);
	}
}
