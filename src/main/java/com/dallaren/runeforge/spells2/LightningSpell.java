/*
 * Defines the Lightning card, whose template is registered in the card database on class load and
 * copied into other managers by buildInstance. pickTarget asks the battle system for the unit at
 * the tap point. If there is one without a Player component, it spawns a bolt sprite over it,
 * deals 10 damage, plays the strike sound at x and returns the bolt id; otherwise it returns 0.
 * buildAction aims the cast at the Spawner of the unit findWeakestUnit reports, or returns null
 * when that is 0.
 */
package com.dallaren.runeforge.spells2;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class LightningSpell implements CostCalculator, TargetChooser {

	public static final int spellId = GameProgress.nextTypeId++;
	// Register the card template in the card database
	static {
		createEntity(GameProgress.cardDatabase);
	}
	public static int createEntity(EntityManager entityManager) {
		int lightning = (entityManager == GameProgress.cardDatabase) ? entityManager.registerEntity(spellId) : entityManager.createEntity();

		final Animation anim = GameAssets.frameSprites16At128y0;
		entityManager.addComponent(lightning, new Sprite(anim));
		entityManager.addComponent(lightning, new Name("Lightning"));
		entityManager.addComponent(lightning, new Level(3));
		entityManager.addComponent(lightning, new Delay(1, 30f));
		return lightning;
	}

	@Override
	public int buildInstance(EntityManager manager) {
		return LightningSpell.createEntity(manager);
	}


	@Override
	public int pickTarget(EntityFactory factory, EntityManager manager, BattleSystem battleSystem, float x, float y, int casterId, boolean enemy) {
		Animation boltAnim = GameAssets.frameSprites64At320y66;
		int topUnit = battleSystem.findUnitAt(x, y, enemy);
		// Read before the zero check below; a Player on the found unit blocks the cast just as a
		// missing unit does.
		Player player = manager.getComponent(topUnit, Player.class);
		int bolt = 0;
		if (topUnit != 0 && player == null) {
			bolt = manager.createEntity();
			Spawner spawner = manager.getComponent(topUnit, Spawner.class);

			manager.addComponent(bolt, new Sprite(boltAnim));
			// The 64-wide bolt is shifted left by half its width to centre on the unit: x 200 and
			// width 40 give 200+20-32 = 188.
			manager.addComponent(bolt, new Spawner(spawner.x + spawner.width / 2 - 32f, spawner.y, 64, 1024));
			manager.addComponent(bolt, new Speed(0.5f));
			manager.addComponent(bolt, new Tween2(0.5f, 0));
			battleSystem.applyDamage(topUnit, 10, manager.getComponent(topUnit, Tween.class));
			battleSystem.playSoundAt(GameAssets.sfxLightningStrike, x);
		}
		// Stays 0 when no unit qualifies, in which case nothing is spawned, damaged or heard.
		return bolt;
	}

	@Override
	public Spawner buildAction(EntityManager manager, BattleSystem battleSystem, int casterId, boolean enemy) {
		int vulnerable = battleSystem.findWeakestUnit(!enemy);
		return (vulnerable != 0) ? manager.getComponent(vulnerable, Spawner.class) : null;
	}
}
