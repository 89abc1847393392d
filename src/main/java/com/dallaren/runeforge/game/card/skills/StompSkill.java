/*
 * Defines the Stomp card. When the caster has a Spawner, pickTarget adds a weighted Position to
 * the caster and builds two entities. The first is an effect box above the caster, whose sprite,
 * timer and speed go into the delayed component store. The second shares the caster's box and
 * carries a sound, an Animation and a side marker. buildAction offers the whole-screen box only
 * while the caster has a Timed component.
 */
package com.dallaren.runeforge.game.card.skills;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Animation;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class StompSkill implements CostCalculator,
	TargetChooser
{
	public static final int stompId = GameProgress.nextTypeId++;

	static {
		// This runs after stompId is assigned, because static initializers run in textual order.
		createStomp(GameProgress.cardDatabase);
	}

	public static int createStomp(EntityManager parMgr) {
		int result;
		if (parMgr == GameProgress.cardDatabase) {
			result = parMgr.registerEntity(stompId);
		} else {
			result = parMgr.createEntity();
		}

		parMgr.addComponent(result,
				new Sprite(GameAssets.frameSprites16At128y0));
		parMgr.addComponent(result, new Name("Stomp"));
		parMgr.addComponent(result, new Level(1));
		parMgr.addComponent(result, new Delay(2, 60));

		return result;
	}

	@Override
	public int pickTarget(EntityFactory parFactory, EntityManager parMgr,
			BattleSystem parSystem, float parTouchX, float parTouchY,
			int casterId, boolean enemy) {
		Spawner casterBox = parMgr.getComponent(casterId, Spawner.class);

		// Without a Spawner on the caster nothing is built, yet the method still returns 1 below.
		if (casterBox != null) {
			parMgr.addComponentWithWeight(casterId,
					new Position(100, 0.5f), 0.5f);

			int effectId = parMgr.createEntity();
			// For a caster at x 200, y 300 and width 64, the box is 128 by 64 at x 200+32-96 = 136
			// and y 268. It sits 32 above the caster, and its centre at x 200 lies 32 left of the
			// caster's centre at x 232.
			parMgr.addComponent(effectId,
					new Spawner(casterBox.x + (casterBox.width / 2) - 64 - 32,
							casterBox.y - 32,
							128,
							64, 10000));
			// These components go into delayedComponents under an id created by the passed
			// manager, so the two managers must agree on ids.
			GameProgress.delayedComponents.addComponentWithWeight(effectId,
					new Sprite(GameAssets.frameSprites16At128y0), 0.5f);
			GameProgress.delayedComponents.addComponentWithWeight(effectId,
					new Timer(0.3f, 0), 0.5f);
			GameProgress.delayedComponents.addComponentWithWeight(effectId,
					new Speed(0.3f), 0.5f);

			// The second entity reuses the caster's own Spawner object, so it follows any change to
			// the caster's box.
			effectId = parMgr.createEntity();
			parMgr.addComponent(effectId, new Speed(0.5f));
			parMgr.addComponent(effectId, casterBox);

			Sprite2 sound = new Sprite2(GameAssets.sfxBigBomb);
			parMgr.addComponent(effectId, sound);
			Animation blast = new Animation(200, 20);
			parMgr.addComponent(effectId, blast);
			// The blast gets Visible when the player casts and Tag when an enemy casts, the same
			// markers GrapplingHookSkill's buildAction checks to tell the sides apart.
			if (!enemy)
				parMgr.addComponent(effectId, new Visible());
			else
				parMgr.addComponent(effectId, new Tag());
		}

		return 1;
	}

	@Override
	public Spawner buildAction(EntityManager parMgr, BattleSystem parSystem,
			int casterId, boolean enemy) {
		Spawner result = null;

		// A Timed component on the caster is the only condition here; without it the result stays
		// null and no action box is offered.
		Timed timed = parMgr.getComponent(casterId, Timed.class);

		if (timed != null) {
			result = GameProgress.screenSize;
		}

		return result;
	}

	@Override
	public int buildInstance(EntityManager parMgr) {
		// Builds a copy of the card in the given manager and returns its id.
		return createStomp(parMgr);
	}
}
