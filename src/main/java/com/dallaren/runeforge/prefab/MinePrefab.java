/*
 * Builds one entity type with fixed component values and no Stats object. The class takes the next
 * type id from GameProgress and, while the class is being initialised, registers a template under
 * that id in the card database. Later calls through buildInstance add the same component set to a
 * fresh entity in another manager.
 */
package com.dallaren.runeforge.prefab;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.spell.WindowFrameLarge;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Team;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.progress.GameProgress;

public class MinePrefab implements CostCalculator{	
	//identification
	public final static int typeId = GameProgress.nextTypeId++;
	
	//register the template entity in the card database
	static {
		// This block runs after typeId is assigned because static initialisers execute in textual
		// order. If it were placed above typeId, registration would see typeId still at its
		// default of 0.
		buildEntity(GameProgress.cardDatabase);
	}
	
	//building
	public static int buildEntity(EntityManager entityManager){	
		//technical
		int entity;
		// This is an identity comparison: only the card database instance itself gets the id-keyed
		// template, and any other manager gets a new entity.
		if (entityManager == GameProgress.cardDatabase){
			entity = entityManager.registerEntity(typeId);
		}
		else{
			entity = entityManager.createEntity();
		}
		
		//assets
		Animation animation = GameAssets.frameSprites64At1216y198;
		int width = animation.width;
		int height = animation.height;		
		
		//behavior		
		entityManager.addComponent(entity, new Tween(5));
		// Float.MAX_VALUE fills the slot where the stat-based prefabs pass their attack range.
		entityManager.addComponent(entity, new Physics(Float.MAX_VALUE, 5f));
		entityManager.addComponent(entity, new Color(WindowFrameLarge.id, width / 2, height / 3, 1));
		entityManager.addComponent(entity, new Team(1));
		entityManager.addComponent(entity, new Spawner(width, height));//spawner
		
		//perception
		entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 26, 16, 0));
		entityManager.addComponent(entity, new Sprite(animation));//appearance
		entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxSplatAndSquirt));//sfx
		entityManager.addComponent(entity, new Sprite2(GameAssets.sfxRandomEffect2));//random effect
		
		entityManager.addComponent(entity, new Flag());//defautl flag
		return entity;
	}
	
	@Override
	public int buildInstance(EntityManager entityManager) {
		return buildEntity(entityManager);
	}
}
