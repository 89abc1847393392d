/*
 * Defines the Meteor card: its template goes into the card database on class load, and
 * buildInstance copies it into any other manager. pickTarget never checks for a target. It always
 * creates a shadow at the tap point and a rock 720 units above it carrying range, force, fade,
 * attack and animation components. It then tags the rock for the caster's side and returns the
 * rock id. buildAction aims at the Spawner of the tower findBestTower picks, or returns null when
 * that is 0.
 */
package com.dallaren.runeforge.spells2;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Attack2;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.FrameAnimation;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.entity.Spirit;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class MeteorSpell implements CostCalculator, TargetChooser {

	public static final int spellId = GameProgress.nextTypeId++;
	// Register the card template in the card database
	static {
		createEntity(GameProgress.cardDatabase);
	}
	public static int createEntity(EntityManager entityManager) {
		int meteor = (entityManager == GameProgress.cardDatabase) ? entityManager.registerEntity(spellId) : entityManager.createEntity();

		Animation meteorAnim = GameAssets.meteorAnimation;
		entityManager.addComponent(meteor, new Sprite(meteorAnim));
		entityManager.addComponent(meteor, new Name("Meteor"));
		entityManager.addComponent(meteor, new Level(2));
		entityManager.addComponent(meteor, new Delay(5, 45f));
		return meteor;
	}

	@Override
	public int buildInstance(EntityManager manager) {
		return MeteorSpell.createEntity(manager);
	}

	@Override
	public int pickTarget(EntityFactory factory, EntityManager manager, BattleSystem combat, float x, float y, int casterId, boolean enemy) {
		final int shadWid = 64, shadHei = 16, shadOff = shadWid/2;
		final int meteorWid = 128, meteorHei = 128;
		int shadow = manager.createEntity();
		final float dropFrom = 720f;
		manager.addComponent(shadow, new Sprite(GameAssets.frameShadowAt0y0));
		// The 64-wide shadow is moved left by half its width so it centres on x: a tap at x 300
		// puts it at 268.
		manager.addComponent(shadow, new Spawner(x-shadOff, y, shadWid, shadHei));
		manager.addComponent(shadow, new Speed(1f));
		int rock = manager.createEntity();
		// dropFrom sets both the start height here and the Range below, so changing it changes
		// both together.
		manager.addComponent(rock, new Spawner(x, y+dropFrom, meteorWid, meteorHei));
		manager.addComponent(rock, new Sprite(GameAssets.meteorAnimation));
		manager.addComponent(rock, new Range(dropFrom));
		manager.addComponent(rock, new Force(x, 64+y, true));
		manager.addComponent(rock, new Fade(30f));
		// The last argument works out to -128/2+8 = -56.
		manager.addComponent(rock, new Attack2(Spirit.typeId, 0f, -meteorWid/2+8));
		manager.addComponent(rock, new FrameAnimation(64, 15, false));
		manager.addComponent(rock, new Sprite2(GameAssets.sfxBigBomb));
		// The comet sound plays at cast time only when sound is on; nothing else here depends on
		// that setting.
		if (GameProgress.soundEnabled) GameAssets.sfxComet.play();
		// A player's rock gets Visible and an enemy's gets Tag, the same split the ice spikes use.
		if (!enemy) {
			manager.addComponent(rock, new Visible());
		} else {
			manager.addComponent(rock, new Tag());
		}
		return rock;
	}

	@Override
	public Spawner buildAction(EntityManager manager, BattleSystem battle, int casterId, boolean enemy) {
		int vulnerable = battle.findBestTower(!enemy);
		return (vulnerable != 0) ? manager.getComponent(vulnerable, Spawner.class) : null;
	}
}
