package com.dallaren.runeforge.game.card.skills;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.entity.Boss;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

/**
 * Card skill that halves the speed of every opposing unit and marks each one with a spell entity.
 */
public class TerrorizeSkill implements CostCalculator,
	TargetChooser
{
	public static final int terrorizeId = GameProgress.nextTypeId++;

	static {
		createTerrorize(GameProgress.cardDatabase);
	}

	public static int createTerrorize(EntityManager parMgr) {
		int result;
		if (parMgr == GameProgress.cardDatabase) {
			result = parMgr.registerEntity(terrorizeId);
		} else {
			result = parMgr.createEntity();
		}

		parMgr.addComponent(result,
				new Sprite(GameAssets.frameSprites64At192y132));
		parMgr.addComponent(result, new Name("Terrorize"));
		parMgr.addComponent(result, new Level(1));
		parMgr.addComponent(result, new Delay(1, 70));

		return result;
	}

	@Override
	public int pickTarget(EntityFactory parFactory, EntityManager parMgr,
			BattleSystem parSystem, float parTouchX, float parTouchY,
			int casterId, boolean enemy) {
		int result = 0;

		// A player's cast targets Tag-marked units and an enemy's cast targets Visible-marked
		// ones.
		ArrayList<Integer> targetIds = new ArrayList<>();
		if (!enemy) {
			targetIds.addAll(parMgr.getEntityIds(Tag.class));
		} else {
			targetIds.addAll(parMgr.getEntityIds(Visible.class));
		}

		if (targetIds.size() > 0) {
			for (int targetId : targetIds) {
				Tween health = parMgr.getComponent(targetId, Tween.class);
				// Only units with a Tween, a Spawner and a Range are affected.
				if (health == null) continue;

				Spawner targetBox = parMgr.getComponent(targetId, Spawner.class);
				Range speed = parMgr.getComponent(targetId, Range.class);

				if ((targetBox == null) || (speed == null)) continue;

				// Halves in place, so a speed of 900 becomes 450, and each cast halves it again.
				speed.speed /= 2;

				int markerId = parFactory.spawnEntity(
						targetBox.x + (targetBox.width / 2),
						targetBox.y + (targetBox.height / 2),
						enemy,
						Boss.typeId);

				parMgr.addComponent(markerId,
						new Sprite(GameAssets.frameSprites64At192y132));
			}

			// Returns 1 when any opposing unit exists, even if none was affected.
			result = 1;
		}

		return result;
	}

	@Override
	public Spawner buildAction(EntityManager parMgr, BattleSystem parSystem,
			int casterId, boolean enemy) {
		Spawner result = null;

		// Fires only when countUnits, called with the negated side flag, returns at least 4.
		if (parSystem.countUnits(!enemy) >= 4) {
			result = GameProgress.screenSize;
		}

		return result;
	}

	@Override
	public int buildInstance(EntityManager parMgr) {
		// Builds a copy of the card in the given manager and returns its id.
		return createTerrorize(parMgr);
	}
}
