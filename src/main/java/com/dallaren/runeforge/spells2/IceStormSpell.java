/*
 * Defines the Ice Storm card. Loading the class registers its template in the card database, and
 * createEntity builds the same sprite, name, level and delay components in any manager. When cast,
 * pickTarget drops one spike entity above each entity in the scanned set that carries a Tween.
 * Each spike is locked onto that entity and tagged for the side opposite the set. The method
 * returns 1 if any spike was made and 0 if none was. buildAction offers the screen-size Spawner
 * only when the unit count it checks reaches four.
 */
package com.dallaren.runeforge.spells2;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Hidden;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.Set;

public class IceStormSpell implements CostCalculator, TargetChooser {

	/**
	 * Takes the current shared counter value and advances it, so each spell class gets the next id
	 * in the order the classes are loaded.
	 */
	public static final int spellId = GameProgress.nextTypeId++;
	// Register the card template in the card database
	static {
		// Runs after spellId is set because static initialisers run in text order; placed above
		// the field, it would register the template under 0.
		createEntity(GameProgress.cardDatabase);
	}
	public static int createEntity(EntityManager entityManager) {
		// Only the card database registers under spellId; any other manager gets a fresh id, so
		// buildInstance can make any number of copies.
		int ice = (entityManager == GameProgress.cardDatabase) ? entityManager.registerEntity(spellId) : entityManager.createEntity();
		final Animation anim = GameAssets.frameSprites64At640y0;
		entityManager.addComponent(ice, new Sprite(anim));
		entityManager.addComponent(ice, new Name("Ice Storm"));
		entityManager.addComponent(ice, new Level(1));
		entityManager.addComponent(ice, new Delay(6, 150f));
		return ice;
	}

	@Override
	public int buildInstance(EntityManager manager) {
		// Builds a copy of the card in the given manager and returns its id.
		return IceStormSpell.createEntity(manager);
	}

	@Override
	public int pickTarget(EntityFactory factory, EntityManager manager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
		// Works as a flag, not a count: it becomes 1 on the first spike and stays there.
		int targets = 0;
		Animation spikeAnim = GameAssets.frameSprites64At640y0;
		// The player's cast looks at Tag entities and an enemy's at Visible ones, the
		// opposite of the tag each spike carries.
		Set<Integer> enemies = (!enemy) ? manager.getEntityIds(Tag.class) : manager.getEntityIds(Visible.class);
		if (enemies.size() > 0) {
			for (int enemyId : enemies) {
				Tween tween = manager.getComponent(enemyId, Tween.class);
				if (tween != null) {
					targets = 1;
					// Each targeted entity with a Tween must also carry a Spawner, since its
					// fields are read without a null check.
					Spawner spawner = manager.getComponent(enemyId, Spawner.class);
					int spike = manager.createEntity();
					// Centres the spike over the target and starts it 200 above the target's top:
					// x 100, width 40 and spike width 64 give 100+20-32 = 88.
					manager.addComponent(spike, new Spawner(spawner.x+spawner.width/2-spikeAnim.width/2, spawner.y+spawner.height+200, spikeAnim.width, spikeAnim.height));
					manager.addComponent(spike, new Sprite(spikeAnim));
					Physics fall = new Physics(32f, 0f);
					fall.retargets = false;
					fall.target = enemyId;
					manager.addComponent(spike, fall);
					manager.addComponent(spike, new Range(500f));
					manager.addComponent(spike, new Hidden());
					manager.addComponent(spike, new Counter(5));
					manager.addComponent(spike, new TextureHolder(GameAssets.sfxIceHitGround));
					Movement mover = new Movement();
					mover.rotationTime = 30f;
					manager.addComponent(spike, mover);
					if (enemy) {
						manager.addComponent(spike, new Tag());
					} else {
						manager.addComponent(spike, new Visible());
					}
				}
			}
		}
		return targets;
	}


	@Override
	public Spawner buildAction(EntityManager manager, BattleSystem battleSystem, int casterId, boolean enemy) {
		return (battleSystem.countUnits(!enemy) >= 4) ? GameProgress.screenSize : null;
	}
}
