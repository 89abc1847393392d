/*
 * Defines the Wind Blast card, registered in the card database on class load and copied into other
 * managers by buildInstance. pickTarget scans the same Tag or Visible set as Ice Storm. For each
 * member with a Tween, it attaches a gust sprite rendered relative to that entity and adds a
 * Collider to the entity itself, whose x is 1280 less its width for a player's cast and 0 for an
 * enemy's. It returns 1 if any target was found, else 0. buildAction offers the screen-size
 * Spawner only when the caster has a Timed component.
 */
package com.dallaren.runeforge.spells2;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Collider;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.Set;

public class WindBlastSpell implements CostCalculator, TargetChooser {

	public static final int spellId = GameProgress.nextTypeId++;
	// Register the card template in the card database
	static {
		createEntity(GameProgress.cardDatabase);
	}
	public static int createEntity(EntityManager entityManager) {
		int blast = (entityManager == GameProgress.cardDatabase) ? entityManager.registerEntity(spellId) : entityManager.createEntity();
		final Animation anim = GameAssets.frameSprites64At192y66;
		entityManager.addComponent(blast, new Sprite(anim));
		entityManager.addComponent(blast, new Name("Wind Blast"));
		entityManager.addComponent(blast, new Level(1));
		entityManager.addComponent(blast, new Delay(1, 120f));
		return blast;
	}


	@Override
	public int buildInstance(EntityManager manager) {
		return WindBlastSpell.createEntity(manager);
	}


	@Override
	public int pickTarget(EntityFactory factory, EntityManager manager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
		int targets = 0;
		final Animation gustAnim = GameAssets.frameSprites64At192y66;
		// The player's cast picks Tag entities and an enemy's picks Visible ones.
		Set<Integer> enemies = (!enemy) ? manager.getEntityIds(Tag.class) : manager.getEntityIds(Visible.class);
		if (enemies.size() > 0) {
			// Plays once before the loop whenever the set is non-empty, even if no member has a
			// Tween and the method returns 0.
			if (GameProgress.soundEnabled) GameAssets.sfxHo.play();
			for (int enemyId : enemies) {
				Tween tween = manager.getComponent(enemyId, Tween.class);
				if (tween != null) {
					targets = 1;
					Spawner spawner = manager.getComponent(enemyId, Spawner.class);

					int gust = manager.createEntity();
					manager.addComponent(gust, new Sprite(gustAnim));
					// The Renderable ties the gust to the target's id with an x offset of minus
					// half the gust width, -32 for a 64-wide animation.
					manager.addComponent(gust, new Renderable(enemyId, -gustAnim.width/2, 0f));
					manager.addComponent(gust, new Speed(1f));
					if (!enemy) {
						// For a player's cast the gust starts 200 above the target: x 300, width
						// 40 and gust width 64 give 300-20+32 = 312.
						manager.addComponent(gust, new Spawner(spawner.x-spawner.width/2+gustAnim.width/2, spawner.y+spawner.height+200f, gustAnim.width, gustAnim.height));
						// The Collider is added to the target, not the gust; a target 40 wide gets
						// 1280-40 = 1240.
						manager.addComponent(enemyId, new Collider(1280-spawner.width, spawner.y, 1f, 800f));
					} else {
						manager.addComponent(gust, new Spawner(spawner.x+spawner.width, spawner.y+spawner.height+200f, gustAnim.width, gustAnim.height));
						// An enemy's blast pushes targets toward x = 0.
						manager.addComponent(enemyId, new Collider(0f, spawner.y, 1f, 800f));
					}
				}
			}
		}
		return targets;
	}

	@Override
	public Spawner buildAction(EntityManager manager, BattleSystem battle, int casterId, boolean enemy) {
		Timed timed = manager.getComponent(casterId, Timed.class);
		return (timed != null) ? GameProgress.screenSize : null;
	}
}
