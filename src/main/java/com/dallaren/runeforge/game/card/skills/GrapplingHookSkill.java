package com.dallaren.runeforge.game.card.skills;

import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Tile;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * Card skill that hooks the touched non-player unit and pulls it toward the front of the caster.
 */
public class GrapplingHookSkill implements CostCalculator,
	TargetChooser
{
	public static final int grapplingHookId = GameProgress.nextTypeId++;

	static {
		createGrapplingHook(GameProgress.cardDatabase);
	}

	public static int createGrapplingHook(EntityManager parMgr) {
		int result;
		if ((parMgr == GameProgress.cardDatabase)) {
			result = parMgr.registerEntity(grapplingHookId);
		} else {
			result = parMgr.createEntity();
		}

		parMgr.addComponent(result,
				new Sprite(GameAssets.frameSprites64At320y132));
		parMgr.addComponent(result, new Name("Grappling Hook"));
		parMgr.addComponent(result, new Level(3));
		parMgr.addComponent(result, new Delay(1, 30));

		return result;
	}

	@Override
	public int pickTarget(EntityFactory parFactory, EntityManager parMgr,
			BattleSystem parSystem, float parTouchX, float parTouchY,
			int casterId, boolean enemy) {
		int result = 0;
		Spawner casterBox = parMgr.getComponent(casterId, Spawner.class);

		int targetId = parSystem.findUnitAt(parTouchX, parTouchY, enemy);
		Player player = parMgr.getComponent(targetId, Player.class);

		// Zero means no unit was found; player units cannot be hooked.
		if ((targetId != 0) && (casterBox != null) && (player == null)) {
			int hookId = parMgr.createEntity();
			result = hookId;

			Spawner targetBox =
				parMgr.getComponent(targetId, Spawner.class);
			parMgr.addComponent(hookId,
					new Sprite(GameAssets.frameSprites64At320y132));

			// centre the hook on the target
			float centreX =
				targetBox.x + (targetBox.width / 2) - 32;
			float centreY =
				targetBox.y + (targetBox.height / 2) - 32;

			Spawner actionBox = new Spawner(centreX, centreY, 64, 64);
			// The depth scales with target height, so a 96-high target gets depth -64.
			actionBox.depth = (int) -(targetBox.height / 1.5f);

			parMgr.addComponent(hookId, actionBox);
			parMgr.addComponent(hookId, new Tile(
					GameAssets.frameSprites16At224y0, 12, casterId));
			parMgr.addComponent(hookId, new Speed(3));
			parMgr.addComponent(hookId, new Range(900));

			// The pull point sits just in front of the caster, a half-width of each unit from its
			// centre; enemy casters pull to their left.
			float xDiff =
				(casterBox.width / 2) + (targetBox.width / 2);
			if (enemy)
				xDiff = -(casterBox.width / 2) - (targetBox.width / 2);

			float yPos = casterBox.y + (casterBox.height / 2);
			// Caster at x 200, width 60, target width 80: xPos = 70 + 230 = 300.
			float xPos = xDiff + (casterBox.x + (casterBox.width / 2));

			parMgr.addComponent(hookId, new Force(xPos, yPos, true));

			// The Renderable is attached to the target, not the hook, and makes the hook its
			// parent; it is drawn below the hook and does not die with it.
			Renderable render = new Renderable(hookId);
			render.setAboveParent(false);
			render.diesWithParent = false;

			parMgr.addComponentWithWeight(targetId, render, 3f);

			// The touch X is passed along with the sound.
			parSystem.playSoundAt(GameAssets.sfxSwordSwipe, parTouchX);
		}

		return result;
	}

	@Override
	public Spawner buildAction(EntityManager parMgr, BattleSystem parSystem,
			int casterId, boolean enemy) {
		Spawner result = null;
		// Side 0 for an enemy caster; it selects which marker component excludes a unit.
		int side = enemy ? 0 : 1;

		for (int id : parMgr.getEntityIds(Tween.class)) {
			// skip units on the caster's own side and players
			if (((side != 0)
					&& (parMgr.getComponent(id, Visible.class) != null))
					|| ((side == 0)
							&& (parMgr.getComponent(id, Tag.class) != null))
					|| (parMgr.getComponent(id, Player.class) != null))
				continue;

			Physics attack = parMgr.getComponent(id, Physics.class);
			Spawner actionBox = parMgr.getComponent(id, Spawner.class);

			// Only units left of x 1280 with an attack range above 200 qualify; the first match in
			// set order wins, and null means no action.
			if ((actionBox != null)
					&& (actionBox.x < 1280)
					&& (attack != null)
					&& (attack.range > 200)) {
				result = actionBox;
				break;
			}
		}

		return result;
	}

	@Override
	public int buildInstance(EntityManager parMgr) {
		// Builds a copy of the card in the given manager and returns its id.
		return createGrapplingHook(parMgr);
	}
}
