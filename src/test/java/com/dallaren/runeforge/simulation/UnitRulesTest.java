/*
 * Waits for the hub screen so that GameProgress.cardDatabase is loaded. It then builds a fresh
 * EntityManager, EntityFactory and BattleSystem and runs each test body against them. Spawned
 * units are compared with their card's stats, and BattleSystem.updateCombat is stepped by fixed
 * times to check stun damage over time and target choice. Each of the three tests goes through
 * inGame, which reassigns all three fields, so every test starts from an empty world.
 */
package com.dallaren.runeforge.simulation;

import static com.dallaren.runeforge.GameDriver.act;
import static com.dallaren.runeforge.GameDriver.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.dallaren.runeforge.GameDriver;
import com.dallaren.runeforge.component.Damping;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.prefab.ArcherTemplate;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.MapScreen2;

/**
 * Rules of units in battle: a spawned unit carries its card's stats and side (issue 7); a stun costs health each 0.5 s (issue 4);
 * a unit targets the enemy in reach with the least distance times health fraction.
 */
class UnitRulesTest {
	/**
	 * Set by inGame before the test body runs and null until then; tests must only touch them
	 * inside inGame.
	 */
	EntityManager world;
	EntityFactory factory;
	BattleSystem rules;

	/** Runs the test on a fresh battle world once the game has loaded its cards. */
	void inGame(Runnable test) {
		// The fields are built inside act rather than in a setup method, because spawning needs
		// the loaded cards.
		GameDriver.run(until(game -> game.getScreen() instanceof MapScreen2), act(() -> {
			world = new EntityManager();
			factory = new EntityFactory(world);
			// The factory and the rules share one world, so whatever the factory spawns is what
			// updateCombat sees.
			rules = new BattleSystem(world, factory);
			test.run();
		}));
	}

	@Test
	void aSpawnedUnitCarriesItsCardsStatsAndSide() {
		inGame(() -> {
			EntityManager cards = GameProgress.cardDatabase;
			int type = ArcherTemplate.typeId;
			// The boolean picks the side: true gives a Tag and no Visible, false gives a Visible
			// and no Tag, as the checks below show.
			int enemy = factory.spawnEntity(900, 300, true, type), ally = factory.spawnEntity(300, 300, false, type);
			for (int unit : new int[] { enemy, ally }) {
				assertEquals(type, world.getComponent(unit, Health.class).cardId);
				assertEquals(cards.getComponent(type, Tween.class).max, world.getComponent(unit, Tween.class).max);
				// A new unit starts at full health, with current equal to the card's max.
				assertEquals(cards.getComponent(type, Tween.class).max, world.getComponent(unit, Tween.class).current);
				assertEquals(cards.getComponent(type, Physics.class).range, world.getComponent(unit, Physics.class).range);
				assertEquals(cards.getComponent(type, Physics.class).cooldown, world.getComponent(unit, Physics.class).cooldown);
				assertEquals(cards.getComponent(type, Range.class).speed, world.getComponent(unit, Range.class).speed);
			}
			Spawner at = world.getComponent(enemy, Spawner.class);
			// Spawner stores a box centred on the spawn point, so x plus half the width gives back
			// 900.
			assertEquals(900, at.x + at.width / 2);
			assertEquals(300, at.y + at.height / 2);
			assertNotNull(world.getComponent(enemy, Tag.class));
			assertNull(world.getComponent(enemy, Visible.class));
			assertNotNull(world.getComponent(ally, Visible.class));
			assertNull(world.getComponent(ally, Tag.class));
		});
	}

	@Test
	void aStunnedUnitLosesOneHealthEachHalfSecondUntilTheStunEnds() {
		inGame(() -> {
			int unit = factory.spawnEntity(300, 300, false, ArcherTemplate.typeId);
			Tween health = world.getComponent(unit, Tween.class);
			world.addComponent(unit, new Damping(1.2f));
			// A 1.2 s stun stepped by 0.25 s crosses 0.5 s on the second step and 1.0 s on the
			// fourth, costing one health each time. It has ended by 1.25 s, so the fifth and sixth
			// steps cost nothing.
			int[] expected = { health.max, health.max - 1, health.max - 1, health.max - 2, health.max - 2, health.max - 2 };
			for (int left : expected) {
				rules.updateCombat(0.25f);
				assertEquals(left, health.current);
			}
			// The Damping component is removed once its time runs out.
			assertNull(world.getComponent(unit, Damping.class));
		});
	}

	@Test
	void aUnitTargetsTheEnemyInReachWithTheLeastDistanceTimesHealthFraction() {
		inGame(() -> {
			int unit = factory.spawnEntity(300, 300, false, ArcherTemplate.typeId);
			int near = factory.spawnEntity(400, 300, true, ArcherTemplate.typeId), far = factory.spawnEntity(450, 300, true, ArcherTemplate.typeId);
			Tween nearHealth = world.getComponent(near, Tween.class), farHealth = world.getComponent(far, Tween.class);
			nearHealth.current = nearHealth.max * 9 / 10; // 100 away at 90%: 90
			farHealth.current = farHealth.max / 10; // 150 away at 10%: 15
			rules.updateCombat(0.01f);
			// A closest-first rule would pick near, so getting far shows that the health fraction
			// weighs in.
			assertEquals(far, world.getComponent(unit, Physics.class).target);
		});
	}
}
