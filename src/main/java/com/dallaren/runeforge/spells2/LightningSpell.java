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

/**
 * Lightning hits the top unit at the cast point for 10 damage and draws a bolt over it.
 */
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
	public int measureCost(EntityManager manager) {
		return LightningSpell.createEntity(manager);
	}


	@Override
	public int pickTarget(EntityFactory factory, EntityManager manager, BattleSystem manual, float scrollX, float scrY, int self, boolean player) {
		Animation spikeAnim = GameAssets.frameSprites64At320y66;
		int top = manual.findUnitAt(scrollX, scrY, player);
		Player isPlayer = manager.getComponent(top, Player.class);
		int forest = 0;
		// Zero means nothing was found; units with a Player component are never struck.
		if (top != 0 && isPlayer == null) {
			forest = manager.createEntity();
			Spawner trunk = manager.getComponent(top, Spawner.class);

			manager.addComponent(forest, new Sprite(spikeAnim));
			// The bolt is 64 wide, so subtracting 32 centres it on the target; it rises 1024 up
			// from the target's base.
			manager.addComponent(forest, new Spawner(trunk.x + trunk.width / 2 - 32f, trunk.y, 64, 1024));
			manager.addComponent(forest, new Speed(0.5f));
			manager.addComponent(forest, new Tween2(0.5f, 0));
			// Damage comes first, before the sound, and only after the bolt entity is set up.
			manual.applyDamage(top, 10, manager.getComponent(top, Tween.class));
			manual.renderScaled(GameAssets.sfxLightningStrike, scrollX);
		}
		// Returns the bolt entity, or 0 when nothing was struck.
		return forest;
	}

	@Override
	public Spawner buildAction(EntityManager manager, BattleSystem manual, int self, boolean player) {
		// The AI aims at the weakest enemy, so it returns null when none exists.
		int vulnerable = manual.findWeakestEnemy(!player);
		Spawner trunk = (vulnerable != 0) ? manager.getComponent(vulnerable, Spawner.class) : null;
		return trunk;
	}
}
