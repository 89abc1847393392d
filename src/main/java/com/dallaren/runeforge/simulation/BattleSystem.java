/*
 * Advances a battle one tick at a time over an entity-component world, keeping every timer and
 * state in components. updateCombat and update each call a fixed chain of passes. Each pass scans
 * the entities holding one component type, counts its time down, and removes the component or the
 * entity when it runs out. In combat, updateTargeting picks targets, updateMovement walks toward
 * them, updateUnitActions fires shots, swings or direct hits through applyDamage and applyEffects,
 * and removeDeadUnits hands zero-health units to killEntity. Tag and Visible mark the two sides,
 * id 0 means no entity, and static GameProgress fields carry settings, card data and parked
 * components.
 */
package com.dallaren.runeforge.simulation;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.TargetChooser;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.ComponentWeights;
import com.dallaren.runeforge.component.Animation;
import com.dallaren.runeforge.component.Health;
import com.dallaren.runeforge.component.Velocity;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Wander;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Rotation;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.Layer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Player;
import com.dallaren.runeforge.component.Timed;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Enemy;
import com.dallaren.runeforge.component.Projectile;
import com.dallaren.runeforge.component.Team;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Scale;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Cost;
import com.dallaren.runeforge.component.Static;
import com.dallaren.runeforge.component.Drag;
import com.dallaren.runeforge.component.Collider;
import com.dallaren.runeforge.component.Mass;
import com.dallaren.runeforge.component.Acceleration;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Hidden;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Color;
import com.dallaren.runeforge.component.Delay;
import com.dallaren.runeforge.component.Inventory;
import com.dallaren.runeforge.component.Attack;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Status;
import com.dallaren.runeforge.component.Circle;
import com.dallaren.runeforge.component.Radius;
import com.dallaren.runeforge.component.Index;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Marker;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Dead;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Visible;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Layer2;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.Box;
import com.dallaren.runeforge.component.Movement;
import com.dallaren.runeforge.component.Delay2;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Gravity;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Damping;
import com.dallaren.runeforge.component.Weight;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Sprite2;
import com.dallaren.runeforge.component.Attack2;
import com.dallaren.runeforge.component.Inventory2;
import com.dallaren.runeforge.component.Upgrade;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.entity.Archer;
import com.dallaren.runeforge.entity.Bat;
import com.dallaren.runeforge.entity.Goblin;
import com.dallaren.runeforge.entity.Skeleton;
import com.dallaren.runeforge.entity.Slime;
import com.dallaren.runeforge.progress.GameProgress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds only the world and the factory; every pass reads and writes components in the shared
 * world, so the order of passes in updateCombat decides what each pass sees from the others in the
 * same tick.
 */
public class BattleSystem {

	/**
	 * Used to create text labels, hit flashes, typed entities, units and waves; it is never
	 * replaced after construction.
	 */
	EntityFactory factory;
	/**
	 * The live component store that every pass mutates in place; entity ids from it are compared
	 * with 0 to mean "none".
	 */
	EntityManager world;

	public BattleSystem(EntityManager world, EntityFactory factory) {
		this.factory = factory;
		this.world = world;
		// Replaces the static store of parked components with an empty one, so components parked
		// during an earlier battle are dropped when a new system is built; updateDelayedComponents
		// is the only reader here.
		GameProgress.delayedComponents = new EntityManager();
	}

	/**
	 * Radius roots the unit; updateMovement sets its speed to 0 while Radius is present.
	 */
	private void updateRoots(float dt) {
		// The ids are copied into a list first because the loop removes Radius from the entities
		// it visits.
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Radius.class));

		for (Integer id : entities) {
			Radius root = world.getComponent(id, Radius.class);
			root.timeLeft -= dt;

			// The check is <= 0, so a timer that lands exactly on zero expires this tick; with
			// timeLeft .03 and dt .016 the root is lifted on the second tick.
			if (root.timeLeft <= 0) {
				world.removeComponent(id, Radius.class);
			}
		}

	}

	/**
	 * Each Damping drains one point of Tween health every half second until its duration runs out,
	 * spawning a red "1" label that rises twice as fast and lasts half as long. With duration 2
	 * and tick .5 it drains at .5, 1, 1.5 and 2 seconds, four points in all, because the last tick
	 * is handled before the removal check.
	 */
	private void updateDamping(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Damping.class));

		for (Integer id : entities) {
			Damping damping = world.getComponent(id, Damping.class);
			damping.duration -= dt;

			damping.tick -= dt;
			if (damping.tick <= 0) {
				// The tick is reset rather than added to, so any overshoot past zero is dropped
				// and drains drift slightly later when dt is large.
				damping.tick = .5f;

				Tween healthbar = world.getComponent(id, Tween.class);
				if (healthbar != null) {
					// Health may go to zero or below here; the unit is only killed later by
					// removeDeadUnits, which runs only inside updateCombat.
					healthbar.current -= 1;
				}

				Spawner p = world.getComponent(id, Spawner.class);

				if (p != null) {
					// These three lookups assume the label built by factory.createText carries
					// Range, Speed and Tween2 components.
					int labelid = spawnLabel(p, 1);
					world.addComponent(labelid, new Color2(1, .1f, .3f, 1));
					world.getComponent(labelid, Range.class).speed *= 2;
					world.getComponent(labelid, Speed.class).timeLeft /= 2;
					world.getComponent(labelid, Tween2.class).timeLeft /= 2;

				}
			}

			// Removal comes after the tick check, so a drain due in the same tick as expiry still
			// applies.
			if (damping.duration <= 0) {
				world.removeComponent(id, Damping.class);
			}
		}

	}

	/**
	 * Same scheme as updateDamping but on a two-second tick, with a green label that rises at half
	 * speed and lasts twice as long; duration 5 with tick 2 gives drains at 2 and 4 seconds.
	 */
	private void updateDrag(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Drag.class));

		for (Integer id : entities) {
			Drag drag = world.getComponent(id, Drag.class);
			drag.duration -= dt;

			drag.tick -= dt;
			if (drag.tick <= 0) {
				drag.tick = 2;

				Tween healthbar = world.getComponent(id, Tween.class);
				if (healthbar != null) {
					healthbar.current -= 1;
				}

				Spawner p = world.getComponent(id, Spawner.class);

				if (p != null) {
					int labelid = spawnLabel(p, 1);
					world.addComponent(labelid, new Color2(0, 1, 0, 1));
					world.getComponent(labelid, Range.class).speed /= 2;
					world.getComponent(labelid, Speed.class).timeLeft *= 2;
					world.getComponent(labelid, Tween2.class).timeLeft *= 2;

				}

			}

			if (drag.duration <= 0) {
				world.removeComponent(id, Drag.class);
			}
		}

	}

	/**
	 * Rotates Fade.angle by speed degrees per second, negative while facing is unflipped and
	 * positive when flipped or without Facing. Java's % keeps the sign, so the angle stays within
	 * -360 and 360 exclusive rather than wrapping to 0..360.
	 */
	private void updateSpinning(float dt) {
		Set<Integer> entities = world.getEntityIds(Fade.class);

		for (int id : entities) {
			Fade spin = world.getComponent(id, Fade.class);
			Facing facing = world.getComponent(id, Facing.class);
			if (facing != null && !facing.flipped) {
				spin.angle = (spin.angle - spin.speed * dt) % 360;
			} else {
				spin.angle = (spin.angle + spin.speed * dt) % 360;
			}
		}
	}

	/**
	 * The wait keeps counting down even while a Force destination exists, so the turn happens on
	 * the first tick after the Force is gone. Adding to the wait instead of resetting it keeps any
	 * overshoot.
	 */
	private void updateWandering(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Wander.class));

		for (Integer id : entities) {
			Wander wander = world.getComponent(id, Wander.class);
			Force destination = world.getComponent(id, Force.class);
			wander.wait -= dt;
			if (wander.wait <= 0 && destination == null) {
				wander.wait += 2 + Math.random() * wander.randomWait;

				Blink blink = world.getComponent(id, Blink.class);
				Facing facing = world.getComponent(id, Facing.class);

				// A Blink makes the turn go through updateTurning's shrink-and-grow; without one
				// the facing is flipped at once.
				if (blink != null) {
					blink.targetFlipped = !blink.targetFlipped;
				} else if (facing != null) {
					setFacing(facing, !facing.flipped);
				}

			}
		}

	}

	private void updateSwaying(float dt) {

		Set<Integer> entities = world.getEntityIds(Spread.class);

		// No component is removed here, so iterating the id set directly is enough; period must be
		// nonzero or the modulo yields NaN.
		for (int id : entities) {
			Spread sway = world.getComponent(id, Spread.class);

			// Triangle wave: offsetX rises from 0 to amplitude*period/2 at half the period and falls back
			// to 0. The cast to int picks the falling half when time*2 >= period.
			sway.time = (sway.time + dt) % sway.period;
			// With period 2 and amplitude 3: time .5 gives 1.5, time 1 gives 3, and time 1.5 gives
			// (1.5 - 1*(3 - 2))*3 = 1.5.
			sway.offsetX = (sway.time - (int) (sway.time * 2 / sway.period)
					* (sway.time * 2 - sway.period)) * sway.amplitude;
		}

	}

	/**
	 * Only Position entities that also have a Spawner advance; tryCastAttack adds Position.offset
	 * to the y of spawned shots, so a bouncing shooter fires from its current height.
	 */
	private void updatePendulums(float dt) {
		Set<Integer> entities = world.getEntityIds(Position.class);

		for (int id : entities) {
			Position bounce = world.getComponent(id,
					Position.class);
			if (world.getComponent(id, Spawner.class) != null) {
				bounce.time = (bounce.time + dt) % bounce.period;

				// With amplitude 10 and period 1, time .25 gives 4*10*.25*.75 = 7.5 and time .5
				// gives the peak of 10.
				float x = bounce.time;
				// Parabola peaking at amplitude when time is half of period, and 0 at both ends.
				bounce.offset = 4 * bounce.amplitude * x * (bounce.period - x)
						/ (bounce.period * bounce.period);
			}
		}

	}

	/**
	 * killEntity adds a Velocity of duration .75 and interval .06, so dying units flicker through
	 * this pass.
	 */
	private void updateFlickers(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Velocity.class));

		for (Integer id : entities) {
			Velocity flicker = world.getComponent(id, Velocity.class);

			// Duration is reduced before enabled is computed. With interval .1, duration .25 gives
			// 2.5 % 2 = .5, cast to 0, so disabled; duration .15 gives 1.5, cast to 1, so enabled.
			flicker.duration -= dt;

			// Toggles enabled every interval seconds of remaining time; (int)(duration/interval % 2)==1
			// marks the odd intervals.
			flicker.enabled = (int) (flicker.duration / flicker.interval % 2) == 1;

			if (flicker.duration <= 0) {
				world.removeComponent(id, Velocity.class);
			}
		}

	}

	/**
	 * scaleTime and ratioTime wrap independently, so the two curves drift in and out of phase
	 * whenever their periods differ.
	 */
	public void updateBreathing(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Circle.class));

		for (Integer id : entities) {
			Circle breathing = world.getComponent(id, Circle.class);

			breathing.scaleTime = (breathing.scaleTime + dt) % breathing.scalePeriod;
			breathing.ratioTime = (breathing.ratioTime + dt) % breathing.ratioPeriod;

			final float x = breathing.scaleTime;
			// scale ranges from .5 to 1 and ratio from .75 to 1.25, peaking at mid-period.
			breathing.scale = .5f + x * 2 * (breathing.scalePeriod - x) / (breathing.scalePeriod * breathing.scalePeriod);

			final float y = breathing.ratioTime;
			// With ratioPeriod 2 and ratioTime .5: .5*2*1.5/4 = .375, so ratio is 1.125.
			breathing.ratio = .75f + y * 2 * (breathing.ratioPeriod - y) / (breathing.ratioPeriod * breathing.ratioPeriod);
		}

	}

	/**
	 * While the linked entity still has a Tween and this entity has Physics, its target is forced
	 * back to the linked entity every tick, overriding whatever updateTargeting chose just before
	 * it in the tick order; once either is missing, Index is removed for good.
	 */
	private void updateLinkedStates(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Index.class));

		for (Integer entity : entities) {
			Index linked = world.getComponent(entity, Index.class);
			Physics mover = world.getComponent(entity, Physics.class);

			Tween health = world.getComponent(linked.linked, Tween.class);

			if (health == null || mover == null) {
				world.removeComponent(entity, Index.class);
			} else {
				mover.target = linked.linked;
			}
		}

	}

	/**
	 * Clears or retargets: a lost target becomes 0 for retargeting units (retargets) while others
	 * are destroyed. Retargeting units also reset every 3 seconds of attack.age.
	 */
	private void updateTargeting(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Physics.class));

		for (Integer id : entities) {
			Physics attack = world.getComponent(id, Physics.class);

			// A target id of 0 is looked up like any other id; an empty result sends the entity
			// into the search below.
			Tween targetHealth = world.getComponent(attack.target, Tween.class);

			if (attack != null && targetHealth == null) {
				if (attack.retargets) {
					attack.target = 0;
				} else {
					// A non-retargeting entity that loses its target is destroyed through
					// destroyEntity, so its on-death blast, spawn and sound still run.
					destroyEntity(id);
				}
			}

			// attack.age is never reset here, so after 3 seconds a retargeting unit retargets every tick.
			attack.age += dt;

			if (attack.age > 3 && attack.retargets) {
				attack.target = 0;
			}

			// An entity with Visible only hunts Tag entities, one with Tag only hunts Visible
			// ones, and one with both or neither considers both sets.
			if (attack != null && attack.target == 0) {
				Tag tag = world.getComponent(id, Tag.class);
				Visible visible = world.getComponent(id, Visible.class);

				Set<Integer> candidates = null;
				if (visible != null && tag == null) {
					candidates = world.getEntityIds(Tag.class);
				} else if (tag != null && visible == null) {
					candidates = world.getEntityIds(Visible.class);
				} else {
					candidates = new HashSet<Integer>();
					candidates.addAll(world.getEntityIds(Tag.class));
					candidates.addAll(world.getEntityIds(Visible.class));
				}

				Spawner attackerspawner = world.getComponent(id,
						Spawner.class);

				// Without a Spawner nothing is chosen and the target stays 0, so the search
				// repeats every tick.
				if (attackerspawner != null) {
					float attackerx = attackerspawner.x + (attackerspawner.width / 2);
					float attackery = attackerspawner.y + attackerspawner.height / 2;

					// If no candidate has both health and a Spawner, 0 is written back and the
					// search is retried next tick.
					int nearest_id = 0;

					float dist_compare = Float.MAX_VALUE;

					for (Integer target_id : candidates) {
						Spawner targetspawner = world.getComponent(
								target_id, Spawner.class);
						Tween health = world.getComponent(target_id,
								Tween.class);

						if (health != null && targetspawner != null) {
							float x = targetspawner.x
									+ (targetspawner.width / 2);
							float y = targetspawner.y
									+ (targetspawner.height / 2);

							// Distance is measured between box centres. The reach is the larger of
							// range*1.3 and 200, so range 100 gives 200 and range 300 gives 390;
							// Player targets are never scaled down and compete on raw distance.
							float dist = (float) Math.sqrt((attackery - y)
									* (attackery - y) + (attackerx - x)
									* (attackerx - x));

							// targets in reach are weighted by their remaining health
							if (dist <= Math.max(attack.range * 1.3, 200)
									&& world.getComponent(target_id,
											Player.class) == null) {
								// Within reach, distance is scaled by the health fraction, so a
								// unit at 25% health 100 away scores 25 and beats a full-health
								// unit 50 away.
								dist *= (float) health.current / health.max;
							}

							// Strict < keeps the first candidate found on a tie, which depends on
							// the set's iteration order.
							if (dist < dist_compare) {
								nearest_id = target_id;
								dist_compare = dist;
							}
						}
					}

					attack.target = nearest_id;
				}
			}
		}

	}

	/**
	 * Each Physics entity fires once its cooldown mover.cooldownLeft drops below zero and the target is
	 * within mover.range, then the cooldown is reset to mover.cooldown. Only a successful fire resets it;
	 * otherwise it keeps counting down, so it may stay negative until the target is in range.
	 */
	private void updateUnitActions(float dt) {

		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Physics.class));

		for (Integer id : entities) {
			Physics mover = world.getComponent(id, Physics.class);
			Spawner spawner = world.getComponent(id, Spawner.class);

			// mover.target is an entity id and 0 means no target; a target without position or health
			// is dropped here.
			Spawner targetspawner = world.getComponent(mover.target,
					Spawner.class);

			Tween targetHealth = world.getComponent(mover.target, Tween.class);

			// A cleared target is picked up by updateTargeting on the next tick, since targeting
			// runs before this pass.
			if (targetspawner == null || targetHealth == null) {
				mover.target = 0;
			} else {
				if (mover.cooldownLeft < 0) {
					// Entities with a Tween compare the lower-third boxes of measureGap, while
					// entities without one compare full boxes.
					float measure = measureGap(spawner, targetspawner,
							world.getComponent(id, Tween.class) != null);

					if (measure <= mover.range) {

						Color ranged = world.getComponent(id, Color.class);

						Counter counter = world.getComponent(id,
								Counter.class);

						Status status = world.getComponent(id,
								Status.class);

						Static onHit = world.getComponent(id,
								Static.class);

						Animation animation = world.getComponent(id,
								Animation.class);

						// The entity's own Tween is removed before destroyEntity so that its
						// Animation blast, which damages Tween entities in the area, does not
						// include itself; continue also skips the cooldown decrement.
						if (animation != null
								&& world.getComponent(id, Tween.class) != null) {
							world.removeComponent(id, Tween.class);
							destroyEntity(id);
							continue;
						}

						// Ranged, melee, on-hit and direct-hit branches can all apply to one
						// entity in the same tick; the cooldown resets only if this flag ends up
						// true.
						boolean updatecooldown = false;

						if (ranged != null) {
							// tryCastAttack returns false at the live-shot cap, so a capped
							// shooter leaves its cooldown negative and retries every tick.
							updatecooldown = tryCastAttack(id, spawner, ranged,
									mover);
						}

						if (status != null) {
							ArrayList<Integer> enemies = null;

							// Hit box is shifted half a width left and made 1.5 widths wide,
							// offset by status.offsetX and status.offsetY. For example, with x=100 and width=40
							// the box starts at 80 + status.offsetX and is 60 wide.
							Spawner hitBox = new Spawner(spawner.x
									- spawner.width / 2 + status.offsetX, spawner.y
									+ spawner.height / 2 + status.offsetY,
									(int) (spawner.width * 1.5f), spawner.height);

							// The side searched follows the current target: a target without Tag
							// makes the swing hit Visible entities, otherwise Tag entities.
							if (world.getComponent(mover.target, Tag.class) == null) {
								enemies = findEntitiesIn(hitBox, true);
							} else {
								enemies = findEntitiesIn(hitBox, false);
							}

							// The slash rectangle is only passed to addHitFlash; damage uses
							// hitBox.
							Spawner slash = new Spawner(spawner.x + status.offsetX,
									spawner.y + spawner.height / 2 + status.offsetY,
									status.width, status.height);

							factory.addHitFlash(slash);

							// Adds a Box to the attacker itself, which updateKnockbacks turns into
							// a short decaying offset.
							world.addComponent(id, new Box(1, 0, -20));

							boolean effectsApply = true;

							Movement effects = world
									.getComponent(id, Movement.class);

							if (effects != null) {
								Delay2 proc = world.getComponent(id,
										Delay2.class);

								// Delay2.chance acts as a proc chance: effects apply only when proc.chance is
								// at least the random roll, and the roll is made once per swing,
								// not per enemy.
								if (proc != null
										&& proc.chance < MathUtils.random()) {
									effectsApply = false;
								}
							}

							// Every enemy with a Tween in the box takes status.amount, and effects
							// are applied per enemy, using the attacker's and the current target's
							// Spawner for placement.
							for (Integer enemy : enemies) {
								Tween enemyhealth = world
										.getComponent(enemy, Tween.class);

								if (enemyhealth != null) {
									applyDamage(enemy, status.amount, enemyhealth);
									if (effects != null && effectsApply) {
										applyEffects(enemy, spawner,
												targetspawner, effects);
									}
								}
							}

							updatecooldown = true;
						}

						// The result is assigned, not combined, so an applyEffects call that only
						// refreshes an existing Damping returns true and cancels a cooldown reset
						// set by the earlier branches; a failed proc leaves the flag as it was.
						if (onHit != null) {
							Movement effects = world
									.getComponent(id, Movement.class);

							if (effects != null) {

								Delay2 proc = world.getComponent(id,
										Delay2.class);

								if (proc == null
										|| proc.chance >= MathUtils.random()) {
									updatecooldown = !applyEffects(mover.target, spawner,
											targetspawner, effects);
								}
							}
						}

						if (counter != null) {
							// The Timed marker added below names the shooter, or the owner
							// recorded in Cost for a spawned shot, with the measured gap;
							// updateRetaliation consumes it on the next tick.
							applyDamage(mover.target, counter.damage, targetHealth);

							world.addComponent(id, new Box(1, 20));

							Cost firedBy = world.getComponent(id,
									Cost.class);

							if (firedBy == null) {
								world.addComponent(mover.target, new Timed(id,
										measure));
							} else {
								world.addComponent(mover.target, new Timed(firedBy.owner,
										measure));
							}

							Movement effects = world
									.getComponent(id, Movement.class);

							if (effects != null) {

								Delay2 proc = world.getComponent(id,
										Delay2.class);

								if (proc == null || proc.chance >= MathUtils.random()) {
									applyEffects(mover.target, spawner,
											targetspawner, effects);
								}
							}

							updatecooldown = true;
						}

						// Any successful branch plays the panned fire sound, destroys the entity
						// if it carries Hidden, and restarts the cooldown.
						if (updatecooldown) {
							TextureHolder sound = world.getComponent(
									id, TextureHolder.class);
							Hidden deleteonfire = world.getComponent(
									id, Hidden.class);

							if (sound != null) {
								playSoundAt(sound.sound, spawner.x);
							}

							if (deleteonfire != null) {
								destroyEntity(id);
							}

							mover.cooldownLeft = mover.cooldown;
						}
					}
				}
			}

			// The countdown runs every tick whether or not there is a target, so an idle unit
			// fires at once on a new target. With Rotation it runs at half rate: a cooldown of 1
			// takes 2 seconds.
			if (world.getComponent(id, Rotation.class) != null) {
				mover.cooldownLeft -= dt / 2;
			} else {
				mover.cooldownLeft -= dt;
			}
		}
	}

	/**
	 * Box gives a knockback that decays linearly: the offset is the remaining time times speedX or speedY,
	 * flipped by facing, and it is zeroed when the bar expires so nothing keeps drifting.
	 */
	private void updateKnockbacks(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Box.class));

		for (Integer id : entities) {
			Box knockback = world.getComponent(id, Box.class);
			Acceleration offset = world.getComponent(id, Acceleration.class);

			// An Acceleration is created on demand, so every knocked entity ends up with one; it
			// stays attached at zero after the Box expires.
			if (offset == null) {
				offset = new Acceleration(0, 0);
				world.addComponent(id, offset);
			}

			knockback.time -= dt;

			Facing facing = world.getComponent(id, Facing.class);

			int direction = 1;

			if (facing != null) {
				direction = facing.direction;
			}

			// With time .5, speedX 20 and facing direction -1, offsetX is -10; it shrinks to 0
			// linearly as time runs out.
			offset.offsetX = direction * (knockback.time * knockback.speedX);
			offset.offsetY = direction * (knockback.time * knockback.speedY);

			if (knockback.time <= 0) {
				world.removeComponent(id, Box.class);
				offset.offsetX = 0;
				offset.offsetY = 0;
			}
		}

	}

	/**
	 * Timed is consumed every tick. A retaliating unit (mover.retargets) switches to the marker's source
	 * only if the current target is farther than both the shot distance and its own range, or if
	 * its range exceeds that distance.
	 */
	private void updateRetaliation(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Timed.class));

		for (Integer id : entities) {
			Timed marked = world.getComponent(id, Timed.class);

			Physics mover = world.getComponent(id, Physics.class);

			Spawner spawner = world.getComponent(id, Spawner.class);

			if (mover != null && mover.retargets) {
				Spawner targetspawner = world.getComponent(mover.target,
						Spawner.class);

				if (spawner != null && targetspawner != null) {
					// Distances here always use the lower-third overlap test.
					float measure = measureGap(spawner, targetspawner, true);

					// With range 50, marked distance 120 and current gap 200, the first clause
					// holds and the unit switches; with range 150 the second clause alone is
					// enough.
					if ((measure > marked.distance && measure > mover.range)
							|| mover.range > marked.distance) {
						mover.target = marked.target;
					}
				}
			}

			// The marker is removed whether or not the switch happened, so it acts for a single
			// tick.
			world.removeComponent(id, Timed.class);
		}

	}

	/**
	 * killEntity strips the Tween, so a dead unit is seen here only once and does not get killed
	 * twice.
	 */
	private void removeDeadUnits(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Tween.class));

		for (Integer id : entities) {

			Tween health = world.getComponent(id, Tween.class);

			if (health.current <= 0) {
				killEntity(id);
			}
		}
	}

	/**
	 * Each Inventory is assumed to have at least four waits; they keep going below zero, and
	 * updateSpawnWaves treats any value <= 0 as ready.
	 */
	private void updateCardWaits(float dt) {
		Set<Integer> entities = world.getEntityIds(Inventory.class);

		for (int id : entities) {
			Inventory cooldowns = world
					.getComponent(id, Inventory.class);

			for (int i = 0; i < 4; i++) {
				cooldowns.waits[i] -= dt;
			}

		}

	}

	/**
	 * The label text is the given number; it is placed at the horizontal centre and top edge of
	 * the Spawner. With hints off only its Sprite is removed, so the entity and its timers remain.
	 */
	private int spawnLabel(Spawner p, int healthchange) {
		int labelid = factory.createText(String.valueOf(healthchange), p.x + p.width / 2, p.y
				+ p.height);

		if (!GameProgress.hintsEnabled) {
			world.removeComponent(labelid, Sprite.class);
		}

		return labelid;
	}

	/**
	 * Player entities are skipped. A one-second effect sprite is attached to the target through
	 * Renderable, so updateLinks repositions it from the next tick, and a Collider pushes the
	 * target toward x = 1280 minus its width when the attacker is to its left, otherwise toward 0.
	 */
	private void spawnEffect(int id, Spawner spawnerattacker,
			Spawner spawnertarget, float pushTime) {

		if (world.getComponent(id, Player.class) == null) {
			int effectid = world.createEntity();

			com.dallaren.runeforge.animation.Animation effect = GameAssets.frameSprites64At129y264;

			world.addComponent(effectid, new Sprite(effect));
			world.addComponent(effectid, new Speed(1));

			if (spawnerattacker.x < spawnertarget.x) {
				world.addComponent(effectid,
						new Spawner(spawnertarget.x - spawnertarget.width / 2 + effect.width
								/ 2, spawnertarget.y + spawnertarget.height + 200,
								effect.width, effect.height));

				world.addComponent(
						effectid,
						new Renderable(id, -effect.width / 2,
								0));

				world.addComponent(
						id,
						new Collider(1280 - spawnertarget.width,
								spawnertarget.y, 1, 400));

			} else {
				world.addComponent(effectid,
						new Spawner(spawnertarget.x + spawnertarget.width,
								spawnertarget.y + spawnertarget.height + 200, effect.width,
								effect.height));
				world.addComponent(
						effectid,
						new Renderable(id, effect.width,
								0));
				world.addComponent(id, new Collider(0, spawnertarget.y, 1, 400));
			}
		}
	}

	/**
	 * A Blink takes precedence so the turn is animated by updateTurning; only without one is the
	 * facing changed directly.
	 */
	private void setFlipped(int entity, boolean flipped) {
		Facing facing = world.getComponent(entity, Facing.class);
		Blink blink = world.getComponent(entity, Blink.class);

		if (blink != null) {
			blink.targetFlipped = flipped;
		} else if (facing != null) {
			facing.flipped = flipped;
		}
	}

	/**
	 * Keeps direction in step with flipped, 1 or -1, which knockbacks and shot offsets multiply
	 * by.
	 */
	private void setFacing(Facing facing, boolean flipped) {
		facing.flipped = flipped;

		facing.direction = 1;
		if (facing.flipped) {
			facing.direction = -1;
		}
	}

	/**
	 * Steps the box centre toward the target by speed*dt along the unit direction; NaN values are
	 * replaced by 0. It reports arrival when a step fails to bring the centre closer, which covers
	 * both reaching and overshooting the point.
	 */
	private boolean moveTowards(int moverid, Spawner moverspawner, float speed,
			float threshold, float targetx, float targety, float dt) {

		float x = moverspawner.x + moverspawner.width / 2.0f;
		float y = moverspawner.y + moverspawner.height / 2.0f;

		float deltax = (targetx - x);
		float deltay = (targety - y);

		if (deltax != deltax)
			deltax = 0;
		if (deltay != deltay)
			deltay = 0;

		float distance = (float) Math.sqrt(deltax * deltax + deltay
				* deltay);

		if (distance != distance)
			distance = 0;

		// Zero speed or being already within threshold does nothing and returns false.
		if (distance > threshold && speed > 0) {

			moverspawner.x += deltax / distance * speed * dt;
			moverspawner.y += deltay / distance * speed * dt;

			x = moverspawner.x + moverspawner.width / 2.0f;
			y = moverspawner.y + moverspawner.height / 2.0f;

			float newdeltax = (targetx - x);
			float newdeltay = (targety - y);

			float newdistance = (float) Math.sqrt(newdeltax * newdeltax + newdeltay
					* newdeltay);

			if (newdistance != newdistance)
				newdistance = 0;
			if (distance != distance)
				distance = 0;

			// the step overshot or reached the target
			if (newdistance >= distance) {
				world.removeComponent(moverid, Force.class);
				return true;
			}

			// Facing is only updated on steps that still approach, so the last step does not turn
			// the mover.
			setFlipped(moverid, deltax < 0);

		}

		return false;
	}

	/**
	 * When both entities have a Tween, the aim y puts the mover's centre at the target's y plus
	 * half the mover's own height, lining up the bottoms of the two boxes; otherwise it aims at
	 * the target's centre.
	 */
	private boolean moveTowardsTarget(int moverid, Spawner moverspawner,
			float speed, float threshold, int targetid, Spawner targetspawner, float dt) {

		Tween moverhealth = world.getComponent(moverid, Tween.class);
		Tween targethealth = world.getComponent(targetid, Tween.class);
		float aimx;
		float aimy;

		if (moverhealth != null && targethealth != null) {
			aimx = targetspawner.x + targetspawner.width / 2.0f;
			aimy = targetspawner.y + moverspawner.height / 2.0f;
		} else {
			aimx = targetspawner.x + targetspawner.width / 2.0f;
			aimy = targetspawner.y + targetspawner.height / 2.0f;
		}

		return moveTowards(moverid, moverspawner, speed, threshold, aimx,
				aimy, dt);
	}

	/**
	 * Each positive time adds a status component to the target plus a visual entity attached
	 * through Renderable that lives for the same time. The result is true only when an existing
	 * Damping is refreshed; that early return skips the gravity, radius, push and impact steps.
	 */
	private boolean applyEffects(int targetid, Spawner spawnerattacker,
			Spawner spawnertarget, Movement effects) {

		if (effects.dragTime > 0) {
			world.addComponent(targetid, new Drag(effects.dragTime));
			int particleid = factory.spawnEntity(spawnertarget.x,
					spawnertarget.y, false, Archer.typeId);
			world.addComponent(particleid, new Renderable(targetid));
			world.addComponent(particleid, new Speed(effects.dragTime));
		}

		if (effects.rotationTime > 0) {
			world.addComponent(targetid, new Rotation(effects.rotationTime));
			int particleid = factory.spawnEntity(spawnertarget.x, spawnertarget.y,
					false, Slime.typeId);
			Spawner spawner = world.getComponent(particleid, Spawner.class);
			// The Slime-type visual is drawn at half size and spun by Fade through updateSpinning.
			spawner.width /= 2;
			spawner.height /= 2;

			world.addComponent(particleid, new Fade(50));
			world.addComponent(particleid, new Renderable(targetid));
			world.addComponent(particleid, new Speed(effects.rotationTime));
		}

		if (effects.dampingTime > 0) {
			Damping damping = world.getComponent(targetid, Damping.class);
			if (damping != null) {
				// A refresh keeps the longer duration: 1.2 seconds left and a new 3 gives 3, and
				// no second visual is spawned.
				damping.duration = Math.max(damping.duration, effects.dampingTime);
				return true;
			} else {
				int particleid = factory.spawnEntity(spawnertarget.x,
						spawnertarget.y, false, Skeleton.typeId);
				world.addComponent(particleid, new Renderable(targetid));
				world.addComponent(particleid, new Speed(effects.dampingTime));
				world.addComponent(targetid, new Damping(effects.dampingTime));
			}
		}

		if (effects.gravityTime > 0) {
			world.addComponent(targetid, new Gravity(effects.gravityTime));
			int fx = factory.spawnEntity(spawnertarget.x, spawnertarget.y, false,
					Goblin.typeId);
			world.addComponent(fx, new Renderable(targetid));
			world.addComponent(fx, new Speed(effects.gravityTime));
		}

		if (effects.radiusTime > 0) {
			spawnArrow(targetid, spawnertarget,
					effects.radiusTime);
		}

		if (effects.pushTime > 0) {
			spawnEffect(targetid, spawnerattacker, spawnertarget,
					effects.pushTime);
		}

		// The 64x64 impact is centred horizontally with its top at the target's top edge.
		if (effects.duration > 0) {
			Spawner hitSpawner = world.getComponent(targetid,
					Spawner.class);

			int impactid = world.createEntity();

			world.addComponent(impactid, new Sprite(GameAssets.impactAnimation));
			world.addComponent(impactid,
					new Spawner(
							hitSpawner.x + hitSpawner.width / 2 - 32,
							hitSpawner.height + hitSpawner.y - 64, 64, 64));

			// A zero lifetime means updateLifetimes calls destroyEntity on the next tick; because
			// the impact has a Timer, it takes the fade-and-Force path there and moves using its
			// Range speed.
			world.addComponent(impactid, new Speed(0));

			world.addComponent(impactid, new Timer(.2f, 1));
			world.addComponent(impactid, new Range(500));
		}

		return false;
	}

	/**
	 * Team.maxShots caps how many live Cost-owned spawns an entity may have; at the cap nothing is fired
	 * and false is returned.
	 */
	private boolean tryCastAttack(int id, Spawner attacker_spawner,
			Color ranged, Physics mover) {
		Team team = world.getComponent(id, Team.class);
		if (team != null) {
			// Counts every Cost component in the world whose owner is this entity, so the check is
			// linear in the number of live shots; with maxShots 2 and two shots alive nothing
			// fires.
			Collection<Cost> shots = world.getComponents(Cost.class);

			int liveShots = 0;
			for (Cost shot : shots) {
				if (shot.owner == id) {
					liveShots++;
				}
			}
			if (liveShots >= team.maxShots) {
				return false;
			}
		}
		Facing facing = world.getComponent(id, Facing.class);
		Position bounce = world.getComponent(id, Position.class);
		float bounceoffset = 0;
		if (bounce != null) {
			bounceoffset = bounce.offset;
		}
		float weaponXDirection = 1;
		if (facing != null) {
			weaponXDirection = facing.direction;
		}
		// Shots start at the shooter's horizontal centre shifted by offsetX in the facing
		// direction, and at its bottom y plus offsetY and the current bounce offset.
		float attackerx = attacker_spawner.x + attacker_spawner.width / 2;
		float attackery = attacker_spawner.y;
		int shotid = factory.spawnEntity(attackerx + weaponXDirection * ranged.offsetX,
				bounceoffset + (attackery + ranged.offsetY), world.getComponent(id,
						Tag.class) != null, ranged.typeId);
		// These lookups assume the spawned type carries Physics and Counter components.
		world.getComponent(shotid, Physics.class).target = mover.target;
		world.getComponent(shotid, Counter.class).damage = ranged.amount;

		// Cost records the shooter, which lets the shot's hits name the shooter in Timed markers
		// and lets the live-shot count above find it.
		world.addComponent(shotid, new Cost(id));
		Movement effects = world.getComponent(id,
				Movement.class);

		Animation animation = world.getComponent(shotid,
				Animation.class);
		if (animation != null) {
			animation.damage = ranged.amount;
		}

		// The shooter's Movement and Delay2 are handed on, so hits by the shot apply the same
		// effects with the same proc chance.
		if (effects != null) {
			world.addComponent(shotid, effects);
			Delay2 proc = world.getComponent(id,
					Delay2.class);
			if (proc != null) {
				world.addComponent(shotid, proc);
			}
		}
		return true;
	}

	/**
	 * Turns a unit into a corpse rather than removing it: it plays the death sound, adds a
	 * flicker, strips components, and schedules the final destroyEntity through a Speed lifetime.
	 */
	private void killEntity(int id) {
		Sprite2 deathSound = world.getComponent(id, Sprite2.class);
		Spawner spawner = world.getComponent(id, Spawner.class);

		if (deathSound != null) {
			// playSoundFor handles a missing Spawner by playing the sound without panning.
			playSoundFor(deathSound.sound, spawner);
		}

		if (world.getComponent(id, Tween.class) != null) {
			world.addComponent(
					id,
					new Velocity(.6f * 1.25f,
							.6f / 10.0f));
		}

		// Every registered component type outside the keep list is removed, including Tween,
		// Physics and Range, so the corpse is no longer targeted, cannot act and stops moving;
		// Animation and Attack2 stay, so the later destroyEntity still blasts and spawns.
		Set<Class> keys = world.components.keySet();

		// everything except the components needed for the death animation is stripped
		for (Class c : keys) {
			if (c == Spawner.class || c == Sprite.class || c == Facing.class
					|| c == Unit.class || c == Timer.class
					|| c == Attack2.class || c == Rotation.class
					|| c == Damping.class || c == Drag.class
					|| c == Health.class || c == Box.class
					|| c == Velocity.class || c == Animation.class
					|| c == Tag.class || c == Visible.class) {
			} else {
				world.removeComponent(id, c);
			}
		}
		// After .6 seconds updateLifetimes calls destroyEntity; the .75-second fade outlasts that,
		// and a kept Timer sends the corpse through the fade-and-Force path instead of removal.
		world.addComponent(id, new Speed(.6f));
		world.addComponent(id, new Tween2(.6f * 1.25f));

	}

	/**
	 * Components parked in delayedComponents are restored into the world when their timer runs out.
	 * Keys are copied first because the map is modified while looping.
	 */
	private void updateDelayedComponents(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(GameProgress.delayedComponents.getEntityIds(ComponentWeights.class));

		for (Integer id : entities) {
			ComponentWeights timers = GameProgress.delayedComponents
					.getComponent(id, ComponentWeights.class);

			ArrayList<Class> keyset = new ArrayList<Class>();

			keyset.addAll(timers.weights.keySet());

			for (Class key : keyset) {

				float timeLeft = timers.weights.get(key);
				// Expiry uses strict < 0: with timeLeft .5 and dt .25 the stored times go .25 and
				// 0, and the component returns on the third tick.
				if (timeLeft - dt < 0) {
					// The component goes back under the same id, so ids in the parked store must
					// match ids in the world.
					world.addComponent(id,
							GameProgress.delayedComponents.getComponent(id, key));

					GameProgress.delayedComponents.removeComponent(id, key);
					timers.weights.remove(key);
				} else {
					timers.weights.put(key, timeLeft - dt);
				}
			}
		}
	}

	/**
	 * Each ComponentWeights maps a component class to the seconds left before that component is
	 * removed from the entity. The same strict < rule as updateDelayedComponents applies, and the
	 * ComponentWeights itself stays even once empty.
	 */
	private void updateBuffTimers(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(ComponentWeights.class));

		for (Integer id : entities) {
			ComponentWeights timers = world
					.getComponent(id, ComponentWeights.class);

			ArrayList<Class> keyset = new ArrayList<Class>();

			keyset.addAll(timers.weights.keySet());

			for (Class key : keyset) {

				float timeLeft = timers.weights.get(key);
				if (timeLeft - dt < 0) {
					world.removeComponent(id, key);
					timers.weights.remove(key);
				} else {
					timers.weights.put(key, timeLeft - dt);
				}
			}
		}

	}

	/**
	 * Nothing is removed here, so the components are walked directly; castDelay may go below zero,
	 * and updateSpawnWaves treats <= 0 as ready.
	 */
	private void updateCastDelays(float dt) {
		Iterator<Cursor> cursors = world.getComponents(Cursor.class)
				.iterator();

		while (cursors.hasNext()) {
			Cursor cursor = cursors.next();

			cursor.castDelay -= dt;
		}
	}

	/**
	 * Runs only from updateCombat, so gem cooldowns pause outside combat.
	 */
	private void updateGemCooldowns(float dt) {
		Iterator<Attack> gems = world.getComponents(Attack.class).iterator();

		while (gems.hasNext()) {
			Attack gem = gems.next();
			gem.cooldown -= dt;
		}
	}

	/**
	 * An ever-growing time accumulator with no cap or reset here.
	 */
	private void updateWeights(float dt) {
		Iterator<Weight> weights = world.getComponents(Weight.class)
				.iterator();

		while (weights.hasNext()) {
			Weight weight = weights.next();
			weight.value += dt;
		}

	}

	private void updateChargeOverlays(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Projectile.class));

		for (Integer entity : entities) {
			Projectile charge = world.getComponent(entity,
					Projectile.class);

			charge.timeLeft -= dt;

			if (charge.timeLeft <= 0) {
				world.removeComponent(entity, Projectile.class);
			}
		}
	}

	/**
	 * A plain countdown; the component is removed once its time reaches zero or below.
	 */
	private void updateMassTimers(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Mass.class));

		for (Integer id : entities) {
			Mass mass = world.getComponent(id, Mass.class);

			mass.timeLeft -= dt;

			if (mass.timeLeft <= 0) {
				world.removeComponent(id, Mass.class);
			}
		}
	}

	/**
	 * Range and c are recomputed from baseRange and g every tick while Gravity lasts, so repeated
	 * applications never compound below half; on expiry they are set back to the base values.
	 */
	private void updateGravity(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Gravity.class));

		for (Integer entity : entities) {
			Gravity gravity = world.getComponent(entity,
					Gravity.class);

			gravity.duration -= dt;

			Physics mover = world.getComponent(entity,
					Physics.class);

			if (mover != null) {
				mover.range = mover.baseRange / 2;
				mover.c = mover.g / 2;
			}

			if (gravity.duration <= 0) {
				world.removeComponent(entity, Gravity.class);

				if (mover != null) {
					mover.range = mover.baseRange;
					mover.c = mover.g;
				}
			}
		}
	}

	/**
	 * While present, Rotation halves walking speed in updateMovement and the cooldown rate in
	 * updateUnitActions.
	 */
	private void updateStuns(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Rotation.class));

		for (Integer id : entities) {
			Rotation rotation = world.getComponent(id,
					Rotation.class);

			rotation.timeLeft -= dt;

			if (rotation.timeLeft <= 0) {
				world.removeComponent(id, Rotation.class);
			}
		}
	}

	/**
	 * While Scale is present updateMovement ignores any Force destination, so a Scale entity with
	 * a target chases it instead.
	 */
	private void updateSlows(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Scale.class));

		for (Integer entity : entities) {
			Scale slow = world.getComponent(entity, Scale.class);

			slow.timeLeft -= dt;

			if (slow.timeLeft <= 0) {
				world.removeComponent(entity, Scale.class);
			}
		}
	}

	/**
	 * Moves only x toward targetX at push.speed without passing it; y is untouched. With x 100,
	 * target 130, speed 50 and dt .5, x goes to 125 and then is clamped to 130. The push ends when
	 * duration runs out, arrived or not.
	 */
	private void updatePushes(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Collider.class));

		for (Integer entity : entities) {
			Collider push = world.getComponent(entity,
					Collider.class);

			push.duration -= dt;

			Spawner spawner = world.getComponent(entity,
					Spawner.class);

			if (spawner != null && spawner.x < push.targetX) {
				spawner.x += push.speed * dt;
				if (spawner.x > push.targetX) {
					spawner.x = push.targetX;
				}
			} else if (spawner != null && spawner.x > push.targetX) {
				spawner.x -= push.speed * dt;
				if (spawner.x < push.targetX) {
					spawner.x = push.targetX;
				}
			}

			if (push.duration <= 0) {
				world.removeComponent(entity, Collider.class);
			}
		}

	}

	/**
	 * Returns 0 when the boxes, or their lower thirds when twoD is set, overlap. Otherwise it
	 * takes the horizontal edge gap and the vertical centre offset, combines them by Pythagoras,
	 * then subtracts half the second width minus half the first and clamps at 0.
	 */
	public float measureGap(Spawner firstspawner,
			Spawner spawner, boolean twoD) {
		Spawner firstBox = firstspawner;
		Spawner secondBox = spawner;

		// only the lower third of each box counts for the overlap test
		if (twoD) {
			firstBox = new Spawner(firstspawner.x, firstspawner.y,
					firstspawner.width, firstspawner.height / 3);
			secondBox = new Spawner(spawner.x, spawner.y,
					spawner.width, spawner.height / 3);
		}

		float distance = 0;

		if (!overlaps(firstBox, secondBox)) {
			float x_distance, y_distance;

			float spawnerCenterX = spawner.x + spawner.width / 2;
			float spawnerCenterY = spawner.y + spawner.height / 2;
			float attackerCenterX = firstspawner.x + firstspawner.width / 2.0f;
			float attackerCenterY = firstspawner.y + firstspawner.height / 2.0f;

			// For a first box at x 0, width 20 and a second at x 50, width 40, same height and y:
			// centres 10 and 70 give 60 - 10 - 20 = 30, the y offset is 0, and subtracting 20 - 10
			// leaves 20.
			distance = Math.abs(spawnerCenterX - attackerCenterX)
					- firstspawner.width / 2 - spawner.width / 2;
			x_distance = distance;
			y_distance = spawnerCenterY - attackerCenterY;
			distance = (float) Math.sqrt(x_distance * x_distance + y_distance
					* y_distance);
			if (distance != distance)
				distance = 0;
			if(distance > 0) {
				distance -= spawner.width / 2 - firstspawner.width / 2;
			}
			if(distance < 0) {
				distance = 0;
			}
		}

		return distance;
	}

	/**
	 * Picks the entity under the point within a 20-pixel margin with the smallest depth+y; 0 means
	 * none.
	 */
	public int findTopEntity(float x, float y) {
		// Only Flag entities with a Spawner count; the box is widened by 20 on every side. With
		// two hits at depth 0, y 100 and y 150, the one at 100 wins, and ties keep the first
		// found.
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = world.getComponent(id, Spawner.class);

			if (p != null) {
				if (x > p.x - 20 && y > p.y - 20
						&& x < p.width + p.x + 20 && y < 20 + (p.height + p.y)
						&& p.depth + p.y < compare) {
					compare = p.depth + p.y;
					compareid = id;
				}
			}
		}

		return compareid;
	}

	/**
	 * The findTopEntity pick, but 0 on a Dead (screen-fixed) button, which stays for the
	 * named-button pick that follows.
	 */
	public int findTopWorldEntity(float x, float y) {
		int id = findTopEntity(x, y);
		return world.getComponent(id, Dead.class) == null ? id : 0;
	}

	/**
	 * Same pick as findTopEntity, but enemySide skips Visible entities and otherwise Tag entities
	 * are skipped.
	 */
	public int findTopTargetable(float x, float y, boolean enemySide) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = world.getComponent(id, Spawner.class);

			if ((enemySide && world.getComponent(id, Visible.class) != null)
					|| (!enemySide && world.getComponent(id, Tag.class) != null)) {
				continue;
			}

			if (p != null) {
				if (x > p.x - 20 && y > p.y - 20
						&& x < p.width + p.x + 20 && y < 20 + (p.height + p.y)
						&& p.depth + p.y < compare) {
					compare = p.depth + p.y;
					compareid = id;
				}
			}
		}

		return compareid;
	}

	/**
	 * Lowest current health among non-Player Tween entities on the chosen side, counting only
	 * units whose max health exceeds 3; ties keep the first found, and 0 means none qualified.
	 */
	public int findWeakestUnit(boolean enemySide) {
		int compare = Integer.MAX_VALUE;
		int compareid = 0;

		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {

			if ((enemySide && world.getComponent(id, Visible.class) != null)
					|| (!enemySide && world.getComponent(id, Tag.class) != null)) {
				continue;
			}

			if (world.getComponent(id, Player.class) != null) {
				continue;
			}

			Tween health = world.getComponent(id, Tween.class);

			if (health.current < compare) {
				if (health.max > 3) {
					compare = health.current;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	/**
	 * The cast truncates distance before doubling, so a radius of 10.7 gives a 20-wide square
	 * whose left edge is 10.7 left of x. The square is returned so the caller can flash it.
	 */
	public Spawner createBox(float x, float y, float distance,
			int sourcedamage, boolean playerSide, boolean hitsHeroes) {

		Spawner spawner = new Spawner(x - distance, y - distance,
				(int) distance * 2, (int) distance * 2);

		damageArea(spawner, sourcedamage, playerSide, hitsHeroes);

		return spawner;
	}

	/**
	 * playerSide true returns only Visible entities and false only Tag entities, so entities with
	 * neither are never found; strict overlap means boxes that only touch are left out.
	 */
	public ArrayList<Integer> findEntitiesIn(Spawner spawner,
			boolean playerSide) {
		ArrayList<Integer> nearbyentities = new ArrayList<Integer>();
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Tween.class));

		for (Integer id : entities) {
			Spawner targetspawner = world.getComponent(id,
					Spawner.class);

			if ((playerSide && world.getComponent(id, Visible.class) == null)
					|| (!playerSide && world.getComponent(id, Tag.class) == null)) {
				continue;
			}

			if (targetspawner != null && overlaps(spawner, targetspawner)) {
				nearbyentities.add(id);
			}
		}
		return nearbyentities;
	}

	public ArrayList<Integer> findByName(String name) {
		ArrayList<Integer> results = new ArrayList<Integer>();
		Set<Integer> entities = world.getEntityIds(Name.class);
		for (int id : entities) {
			Name label = world.getComponent(id, Name.class);
			if (label.name == name) {
				results.add(id);
			}
		}
		return results;
	}

	/**
	 * The lighter tick: it leaves out attacks, deaths, status timers and gem cooldowns, so those
	 * freeze. updateLinks runs first and last so attachments follow parents both before and after
	 * movement and pushes.
	 */
	public void update(float dt) {
		try {
			updateBuffTimers(dt);
			updateDelayedComponents(dt);
			updateLinks(dt);
			updateTurning(dt);
			updateBobbing(dt);
			updateSwaying(dt);
			updatePendulums(dt);
			updateWobble(dt);
			updateBreathing(dt);
			updateCastDelays(dt);
			updateSpawnWaves(dt);
			updateRetaliation(dt);
			updateWandering(dt);
			updateCardWaits(dt);
			updateTargeting(dt);
			updateLinkedStates(dt);
			updateSlows(dt);
			updateMovement(dt);
			updateLifetimes(dt);
			updateFadeOuts(dt);
			updateFlickers(dt);
			updateKnockbacks(dt);
			updateSpinning(dt);
			updateShrinking(dt);
			updatePushes(dt);
			updateChargeOverlays(dt);
			updateWeights(dt);
			updateLinks(dt);
		} catch (Exception e) {
			// a failing step skips the rest of this tick
		}
	}

	/**
	 * Attachments go through destroyEntity, so their death sounds, blasts, on-death spawns and
	 * Timer fades still happen; removeAttached skips all of that.
	 */
	public void destroyAttached(int ownerid) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Renderable.class));

		for (int id : entities) {
			if (world.getComponent(id, Renderable.class).parent == ownerid) {

				destroyEntity(id);
			}

		}
	}

	/**
	 * A target with Enemy takes no damage and gets no label. With Layer2 there is an 80% chance
	 * the armor is subtracted, floored at 0: damage 5 with armor 3 becomes 2, and with armor 7
	 * becomes 0, which swaps the label for the blocked sprite.
	 */
	public void applyDamage(int target, int sourcedamage, Tween tween) {
		int labelid = 0;
		Layer2 armor = world.getComponent(target, Layer2.class);

		if (world.getComponent(target, Enemy.class) == null) {
			boolean blocked;

			if (armor != null) {
				blocked = Math.random() < 0.8;
				if (blocked) {
					sourcedamage = Math.max(0, sourcedamage - armor.armor);
				}
			} else {
				blocked = false;
			}

			// Health can drop below zero; the death itself is handled later by removeDeadUnits.
			tween.current -= sourcedamage;

			Spawner spawner = world.getComponent(target, Spawner.class);
			if (spawner != null) {
				labelid = spawnLabel(spawner, sourcedamage);
			}

			// a fully absorbed hit shows the blocked marker instead of a number
			if (blocked && labelid != 0 && sourcedamage == 0) {
				Range range = world.getComponent(labelid, Range.class);
				if (range != null) {
					range.speed /= 2;
				}
				world.addComponent(labelid, new Sprite(GameAssets.blockedAnimation));
				world.removeComponent(labelid, Color2.class);
				world.removeComponent(labelid, Label.class);
			}
		}
	}

	/**
	 * Adds a Radius, which sets walking speed to 0 in updateMovement, plus a Bat-type visual
	 * attached to the target for the same duration.
	 */
	public void spawnArrow(int id, Spawner spawner, float duration) {
		world.addComponent(id, new Radius(duration));

		int effectid = factory.spawnEntity(spawner.x, spawner.y - spawner.height / 2,
				false, Bat.typeId);
		world.addComponent(effectid, new Renderable(id));
		world.addComponent(effectid, new Speed(duration));

		// The visual's y offset is its own half height minus the target's half height: a 32-high
		// visual on a 64-high target gets -16.
		int offset = -spawner.height / 2;
		float spawnerposy = world.getComponent(effectid,
				Spawner.class).height / 2 + offset;

		world.addComponent(effectid, new Acceleration(0, spawnerposy));
	}

	/**
	 * Every sound method here is silent while soundEnabled is false.
	 */
	public void playSound(Sound sound) {
		if (GameProgress.soundEnabled) {
			sound.play();
		}
	}

	public void playSoundAt(Sound sound, float x) {
		if (GameProgress.soundEnabled) {
			// Pan is -1 at x=0 and 1 at x=1280.
			float pan = 2 * (x - 640) / 1280;

			// libGDX Sound.play takes volume, pitch and pan, so volume and pitch stay at 1; pan is
			// not clamped, so x outside 0..1280 goes beyond -1..1.
			sound.play(1, 1, pan);
		}
	}

	public void playSoundFor(Sound sound, Spawner spawner) {
		if (GameProgress.soundEnabled) {
			if (spawner != null) {
				playSoundAt(sound, spawner.x);
			} else {
				sound.play();
			}
		}
	}

	/**
	 * findEntitiesIn already limits the list to one side; the check below repeats that limit, and
	 * hitsHeroes false leaves Player entities unharmed.
	 */
	public void damageArea(Spawner spawner, int sourcedamage,
			boolean playerSide, boolean hitsHeroes) {
		ArrayList<Integer> nearbyentities = findEntitiesIn(spawner,
				playerSide);

		for (Integer tid : nearbyentities) {

			if (hitsHeroes || world.getComponent(tid, Player.class) == null) {

				Tween target = world.getComponent(tid,
						Tween.class);

				Visible visible = world.getComponent(tid,
						Visible.class);

				if (target != null) {
					// Hits only Visible targets when playerSide is true, otherwise only
					// non-Visible ones.
					if (visible != null == playerSide) {
						applyDamage(tid, sourcedamage, target);
					}
				}
			}
		}
	}

	/**
	 * Strict comparisons, so boxes that only share an edge do not overlap.
	 */
	boolean overlaps(Spawner spawner1, Spawner spawner2) {
		return spawner1.x < spawner2.x + spawner2.width
				&& spawner1.x + spawner1.width > spawner2.x
				&& spawner1.y < spawner2.y + spawner2.height
				&& spawner1.y + spawner1.height > spawner2.y;
	}

	/**
	 * Screen picks use Dead entities and the exact box with no 20-pixel margin.
	 */
	public int findTopScreenEntity(float x, float y) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Dead.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = world.getComponent(id, Spawner.class);

			if (p != null) {
				if (x > p.x && y > p.y && x < p.width + p.x
						&& y < p.height + p.y && p.depth + p.y < compare) {
					compare = p.depth + p.y;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	/**
	 * Only Visible entities can be skipped; Tag entities are always eligible.
	 */
	public int findTopTarget(float x, float y,
			boolean skipPlayerSide) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = world.getComponent(id, Spawner.class);

			if (skipPlayerSide && world.getComponent(id, Visible.class) != null) {
				continue;
			}

			if (p != null) {
				if (x > p.x - 20 && y > p.y - 20
						&& x < p.width + p.x + 20 && y < 20 + (p.height + p.y)
						&& p.depth + p.y < compare) {
					compare = p.depth + p.y;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	/**
	 * Returns the health actually gained: current 8, max 10 and amount 5 give 10 and return 2.
	 */
	public int applyHeal(int id, int amount, Tween health) {
		int oldhealth = health.current;
		health.current = Math.min(health.current + amount, health.max);
		return health.current - oldhealth;
	}

	/**
	 * Counts Tween entities on one side, always leaving out Player entities.
	 */
	public int countUnits(boolean enemySide) {
		int count = 0;

		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {

			if ((enemySide && world.getComponent(id, Visible.class) != null)
					|| (!enemySide && world.getComponent(id, Tag.class) != null)
					|| world.getComponent(id, Player.class) != null) {
				continue;
			}

			count++;
		}
		return count;
	}

	/**
	 * Targeting runs before movement and both before unit actions, and removeDeadUnits comes right
	 * after them, so a unit brought to zero this tick becomes a corpse in the same tick.
	 */
	public void updateCombat(float dt) {
		try {
			updateBuffTimers(dt);
			updateDelayedComponents(dt);
			updateLinks(dt);
			updateTurning(dt);
			updateBobbing(dt);
			updateSwaying(dt);
			updatePendulums(dt);
			updateWobble(dt);
			updateBreathing(dt);
			updateCastDelays(dt);
			updateSpawnWaves(dt);
			updateRetaliation(dt);
			updateWandering(dt);
			updateCardWaits(dt);
			updateTargeting(dt);
			updateLinkedStates(dt);
			updateSlows(dt);
			updateMovement(dt);
			updateUnitActions(dt);
			removeDeadUnits(dt);
			updateLifetimes(dt);
			updateFadeOuts(dt);
			updateFlickers(dt);
			updateKnockbacks(dt);
			updateSpinning(dt);
			updateDrag(dt);
			updateStuns(dt);
			updateRoots(dt);
			updateGravity(dt);
			updateMassTimers(dt);
			updateDamping(dt);
			updateShrinking(dt);
			updatePushes(dt);
			updateChargeOverlays(dt);
			updateWeights(dt);
			updateGemCooldowns(dt);
			updateLinks(dt);
		} catch (Exception e) {
			// a failing step skips the rest of this tick
		}
	}

	public void removeAttached(int ownerid) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Renderable.class));

		for (int id : entities) {
			if (world.getComponent(id, Renderable.class).parent == ownerid) {
				world.removeEntity(id);
			}
		}
	}

	/**
	 * Like findTopScreenEntity but only for entities carrying both Dead and Flag.
	 */
	public int findTopFlaggedScreenEntity(float x, float y) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Dead.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			if (world.getComponent(id, Flag.class) != null) {
				Spawner p = world.getComponent(id, Spawner.class);

				if (p != null && x > p.x && y > p.y && x < p.width + p.x
						&& y < p.height + p.y && p.depth + p.y < compare) {
					compare = p.depth + p.y;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	/**
	 * playerSide skips Tag entities and false skips Visible ones; entities without a Tween or a
	 * Spawner are never picked, and there is no margin.
	 */
	public int findUnitAt(float x, float y, boolean playerSide) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Tween health = world.getComponent(id, Tween.class);
			Spawner p = world.getComponent(id, Spawner.class);

			if ((playerSide && world.getComponent(id, Tag.class) != null)
					|| (!playerSide && world.getComponent(id, Visible.class) != null)
					|| p == null || health == null) {
				continue;
			}

			if (x > p.x && y > p.y && x < p.width + p.x
					&& y < p.height + p.y && p.depth + p.y < compare) {
				compare = p.depth + p.y;
				compareid = id;
			}
		}
		return compareid;
	}

	/**
	 * Picks the unit whose card in cardDatabase, found through Health.cardId, has the highest
	 * Upgrade level. Strict > from 0 means level 0 is never chosen and ties keep the first found.
	 */
	public int findBestTower(boolean enemySide) {
		int compare = 0;
		int compareid = 0;

		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {

			if (enemySide && world.getComponent(id, Visible.class) != null) {
				continue;
			}

			if (!enemySide && world.getComponent(id, Tag.class) != null) {
				continue;
			}

			if (world.getComponent(id, Player.class) != null) {
				continue;
			}

			Health health = world.getComponent(id, Health.class);
			if (health != null) {
				Upgrade upgrade = GameProgress.cardDatabase
						.getComponent(health.cardId, Upgrade.class);

				if (upgrade != null && upgrade.level > compare) {
					compare = upgrade.level;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	/**
	 * Centres each attached entity on its parent's centre plus the link offset. A parent without a
	 * Spawner counts as gone.
	 */
	public void updateLinks(float dt) {
		ArrayList<Integer> links = new ArrayList<Integer>();
		links.addAll(world.getEntityIds(Renderable.class));

		for (Integer id : links) {
			Renderable link = world.getComponent(id,
					Renderable.class);

			Spawner spawner = world.getComponent(id, Spawner.class);

			Spawner parentSpawner = world.getComponent(link.parent,
					Spawner.class);

			if (spawner != null && parentSpawner != null) {
				spawner.x = parentSpawner.x + parentSpawner.width / 2
						- spawner.width / 2 + link.offsetX;
				spawner.y = parentSpawner.y + parentSpawner.height / 2
						- spawner.height / 2 + link.offsetY;
				if(link.aboveParent) {
					spawner.depth = -(int) (link.offsetY + parentSpawner.height / 2 + 5) + spawner.depth;
				}
			} else {
				// Attachments with diesWithParent set die with their owner; others just detach.
				if(!link.diesWithParent) {
					world.removeComponent(id, Renderable.class);
				} else {
					destroyEntity(id);
				}
			}


		}

	}

	/**
	 * Timer entities are not removed; they get a fade and a Force toward a far-away y, and
	 * Force.removeOnArrival is unset so they are not destroyed on arrival but expire through Speed.
	 */
	public void destroyEntity(int id) {
		Attack2 spawnOnDeath = world.getComponent(id, Attack2.class);

		Animation blast = world.getComponent(id, Animation.class);
		Spawner spawner = world.getComponent(id, Spawner.class);

		Sprite2 deathSound = world.getComponent(id, Sprite2.class);

		if (deathSound != null && spawner != null) {
			playSoundAt(deathSound.sound, spawner.x);
		} else if(deathSound != null) {
			deathSound.sound.play();
		}

		// The blast damages the side opposite the exploding entity: a Tag entity passes true,
		// which hits Visible entities.
		if (blast != null && spawner != null) {
			boolean enemy = world.getComponent(id, Tag.class) != null;
			Spawner blastArea = createBox(spawner.x + spawner.width / 2,
					spawner.y + spawner.height / 2, blast.radius, blast.damage, enemy,
					blast.hitsHeroes);
			factory.addHitFlash(blastArea);
		}

		// The spawned entity joins the same side, flagged by whether the dying entity has Tag.
		if (spawnOnDeath != null && spawner != null) {
			boolean enemy = world.getComponent(id, Tag.class) != null;

			if (!enemy) {
				factory.spawnEntity(spawner.x + spawner.width / 2 + spawnOnDeath.offsetX,
						spawner.y + spawner.height / 2 + spawnOnDeath.offsetY, false,
						spawnOnDeath.typeId);
			} else {
				factory.spawnEntity(spawner.x + spawner.width / 2 + spawnOnDeath.offsetX,
						spawner.y + spawner.height / 2 + spawnOnDeath.offsetY, true,
						spawnOnDeath.typeId);
			}
		}

		Timer timer = world.getComponent(id, Timer.class);

		// The Timer is removed here, so when the new Speed runs out the next destroyEntity call
		// takes the removeEntity branch.
		if (timer != null) {
				world.addComponent(id, new Tween2(timer.interval * 1.1f));
				world.addComponent(id, new Speed(timer.interval));
				
				if(spawner != null) {
					// updateMovement walks the entity toward this Force point at its Range speed
					// until the Speed lifetime ends.
					world.addComponent(id, new Force(spawner.x + spawner.width / 2, timer.repeats * 90001 + spawner.y));
				}
				
				world.removeComponent(id, Jitter.class);
				world.removeComponent(id, Particle.class);
				world.removeComponent(id, Timer.class);
				world.removeComponent(id, Renderable.class);
				world.removeComponent(id, Sprite2.class);
				world.removeComponent(id, Animation.class);
		} else {
			world.removeEntity(id);
		}

	}

	/**
	 * A triangle wave scaled by 2*amplitude and shifted down by amplitude/2; with amplitude 4 and
	 * period 1, time 0 gives -2 and time .5 gives 2.
	 */
	public void updateWobble(float d) {

		Set<Integer> entities = world.getEntityIds(Jitter.class);

		for (int id : entities) {
			Jitter wobble = world
					.getComponent(id, Jitter.class);

			float max = wobble.amplitude;
			float t = wobble.period;
			wobble.time = (wobble.time + d) % t;
			float x = wobble.time;
			float x2 = (int) (wobble.time * 2 / t);
			wobble.offset = (x - (wobble.time * 2 - t) * x2) * max * 2
					- max / 2;
		}

	}

	/**
	 * Returns false if any non-Player unit considered has its right edge past x 640; playerSide
	 * true ignores Tag entities and false ignores Visible ones.
	 */
	public boolean canPlaceWave(boolean playerSide) {
		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {
			if ((!playerSide && world.getComponent(id, Visible.class) != null)
					|| (playerSide && world.getComponent(id, Tag.class) != null)) {
				continue;
			}

			if (world.getComponent(id, Player.class) != null) {
				continue;
			}

			Spawner spawner = world.getComponent(
					id, Spawner.class);
			if (spawner == null) {
				continue;
			}
			if (spawner.x + spawner.width > 640) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A triangle wave from 0 up to height*period/2 at mid-period and back down.
	 */
	public void updateBobbing(float d) {
		Set<Integer> entities = world.getEntityIds(Particle.class);

		for (int id : entities) {
			Particle bob = world
					.getComponent(id, Particle.class);

			float max = bob.height;
			float t = bob.period;
			bob.time = (bob.time + d) % t;
			float x = bob.time;
			bob.offsetY = (x - (int) (x * 2 / t) * (x * 2 - t)) * max;
		}

	}

	/**
	 * Without frames, progress falls from 1 toward 0: duration 1 with .25 left gives .25. The
	 * component is removed once time runs out, so its last progress may be at or below 0.
	 */
	public void updateFadeOuts(float d) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Tween2.class));

		for (Integer id : entities) {
			Tween2 fade = world.getComponent(id, Tween2.class);

			fade.timeLeft -= d;
			if(fade.frames > 0) {
				// With frames set, progress counts up toward frames instead of down toward 0.
				fade.progress = fade.frames - fade.timeLeft / fade.duration;
			} else {
				fade.progress = fade.timeLeft / fade.duration;
			}
			
			if (fade.timeLeft <= 0) {
				world.removeComponent(id, Tween2.class);
			}
		}

	}

	/**
	 * Shield.current counts down, and the component is removed at zero or below only when
	 * permanent is 0; otherwise the count keeps going negative.
	 */
	public void updateShrinking(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Shield.class));

		for (Integer entity : entities) {
			Shield shrink = world.getComponent(entity,
					Shield.class);

			shrink.current -= dt;

			if (shrink.current <= 0 && shrink.permanent == 0) {
				world.removeComponent(entity, Shield.class);
			}

		}
	}

	/**
	 * Not called from update or updateCombat. It eases x toward card.x by range.speed times the
	 * remaining distance per second: card.x 100, x 200, speed 5 and dt .1 give a step of -50 to
	 * 150, then -25 to 125, and so on.
	 */
	public void updateMotion(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Motion.class));

		for (Integer entity : entities) {
			Motion card = world.getComponent(entity,
					Motion.class);

			Range range = world.getComponent(entity,
					Range.class);

			Spawner spawner = world.getComponent(entity,
					Spawner.class);

			if (range != null && spawner != null && spawner.x != card.x) {
				float distance = card.x - spawner.x;

				spawner.x += range.speed * distance * dt;
				// Both checks compare only against card.x plus a margin, so an entity approaching
				// from the left satisfies them at once and snaps.
				if (spawner.x < card.x + 15) {
					card.movable = true;
				}

				if (spawner.x < card.x + 3) {
					spawner.x = card.x;
				}
			}

		}

	}

	/**
	 * Walking speed comes from Range, halved under Rotation and zeroed under Radius. A Force
	 * destination wins unless the entity has Scale; otherwise a Physics entity chases its target.
	 */
	public void updateMovement(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Range.class));

		for (Integer entity : entities) {
			Scale attractor = world.getComponent(entity,
					Scale.class);

			Force destination = world.getComponent(entity,
					Force.class);

			Physics mover = world.getComponent(entity,
					Physics.class);

			Spawner spawner = world.getComponent(entity,
					Spawner.class);

			float speed = world.getComponent(
					entity, Range.class)
					.speed;

			Rotation rotation = world.getComponent(entity, Rotation.class);

			if (rotation != null) {
				speed /= 2;
			}

			Radius root = world.getComponent(entity, Radius.class);

			if (root != null) {
				speed = 0;
			}

			if (destination != null && spawner != null && attractor == null) {
				boolean arrived = moveTowards(entity, spawner, speed,
						0, destination.x, destination.y, dt);

				if (arrived) {
					// moveTowards may overshoot, so the centre is snapped exactly onto the
					// destination.
					spawner.x = destination.x - spawner.width / 2;
					spawner.y = destination.y - spawner.height / 2;

					world.removeComponent(entity, Force.class);

					if (destination.removeOnArrival) {
						destroyEntity(entity);
					}
				}

			} else if (mover != null && mover.target != 0 && spawner != null) {
				Tween health = world.getComponent(entity, Tween.class);

				Spawner targetspawner = world.getComponent(mover.target,
						Spawner.class);

				float measure = measureGap(spawner, targetspawner, health != null);

				// far away units only walk horizontally
				if (health != null && Math.abs(targetspawner.x - spawner.x) > 250
						&& measure > mover.range) {
					if (targetspawner.x < spawner.x) {
						spawner.x -= dt * speed;
						setFlipped(entity, true);
					} else if (targetspawner.x > spawner.x) {
						spawner.x += dt * speed;
						setFlipped(entity, false);
					}
				} else {
					if (targetspawner != null && measure > mover.range) {
						if (moveTowardsTarget(entity, spawner, speed,
								mover.range, mover.target,
								targetspawner, dt) ) {
							// A non-retargeting chaser that reaches its target is removed with
							// removeEntity, which bypasses destroyEntity's sound, blast and spawn.
							if (mover.retargets) {
								mover.target = 0;
							} else {
								world.removeEntity(entity);
							}

						}
					}
				}
			}

		}

	}

	/**
	 * An entity whose Speed lifetime runs out goes through destroyEntity, which either removes it
	 * or, with a Timer, starts the fade-and-Force path.
	 */
	public void updateLifetimes(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Speed.class));

		for (Integer id : entities) {
			Speed lifetime = world.getComponent(id, Speed.class);

			lifetime.timeLeft -= dt;

			if (lifetime.timeLeft <= 0) {
				destroyEntity(id);
			}
		}
	}

	/**
	 * Gems numbered at or below the player's mana are opaque and the rest fade to .2; with mana 3,
	 * gems 1 to 3 are opaque and gem 4 is stored in nextLayerId, which stays 0 when no gem has
	 * that number.
	 */
	public void updateManaGems(float dt) {
		GameProgress.nextLayerId = 0;
		Cursor cursor = world.getComponent(
				GameProgress.playerEntity, Cursor.class);

		int shownMana = 0;
		if(cursor != null) {
			shownMana = cursor.mana;
		}

		Set<Integer> gems = world.getEntityIds(Layer.class);

		for (int gem : gems) {
			Layer layer = world.getComponent(gem, Layer.class);

			Color2 color = world.getComponent(gem,
					Color2.class);

			if (layer.number == shownMana + 1) {
				GameProgress.nextLayerId = gem;
			}

			if (layer.number > shownMana) {
				color.alpha = .2f;
			} else {
				color.alpha = 1;
			}

		}
	}

	/**
	 * A turn first shrinks Blink.scale by dt until it drops below 0, then flips the facing and
	 * grows it back toward .1. Starting from .1 with dt .05, the flip lands on the third tick.
	 */
	public void updateTurning(float dt) {
		Set<Integer> entities = world.getEntityIds(Blink.class);

		for (int entity : entities) {
			Facing facing = world.getComponent(entity, Facing.class);
			Blink blink = world.getComponent(entity, Blink.class);

			if (facing != null) {
				if (facing.flipped != blink.targetFlipped) {
					blink.scale -= dt;

					if (blink.scale < 0) {
						setFacing(facing, blink.targetFlipped);
						blink.scale = 0;
					}
				} else {
					if (blink.scale < .1f) {
						blink.scale += dt;
					}

					if (blink.scale > .1f) {
						blink.scale = .1f;
					}
				}
			}
		}
	}

	/**
	 * The timer is reset to the full interval rather than added to, and every Inventory2 entity
	 * gets one wave per expiry.
	 */
	public void updateWaveTimer(float dt) {
		GameProgress.waveTimer -= dt;
		if (GameProgress.waveTimer < 0) {
			GameProgress.waveTimer = GameProgress.waveInterval;
			Set<Integer> ids = world.getEntityIds(Inventory2.class);
			for (Integer id : ids) {

				factory.spawnWave(id);
			}

			return;
		}
	}

	/**
	 * The regen check runs before the decrement, so mana rises on the tick after regenTime passes
	 * 0; with manaInterval 2 that is about one point every 2 seconds.
	 */
	public void updateManaRegen(float dt) {
		Set<Integer> ids = world.getEntityIds(Cursor.class);
		for (Integer id : ids) {
			Cursor cursor = world.getComponent(id,
					Cursor.class);

			// Once the Cursor's mana reaches max the regen timer is held full and mana stops growing.
			if (cursor.mana >= cursor.max) {
				cursor.regenTime = GameProgress.manaInterval;
			} else if (cursor.regenTime <= 0) {
				++cursor.mana;
				cursor.regenTime = GameProgress.manaInterval;
			}

			cursor.regenTime -= dt;
		}
	}

	/**
	 * Runs once per Marker entity, in two parts: a queued-unit part spends mana on the first
	 * affordable card in the Inventory2 list, and a spell part tries each Inventory slot in turn.
	 */
	public void updateSpawnWaves(float dt) {
		Set<Integer> ids = world.getEntityIds(Marker.class);
		for (Integer id : ids) {

			boolean enemy = true;

			if (world.getComponent(id, Tag.class) == null) {
				enemy = false;
			}

			Inventory2 wave = world.getComponent(id,
					Inventory2.class);

			Cursor cursor = world.getComponent(id,
					Cursor.class);

			// At most one unit leaves the queue per tick because of the break, and only after
			// castDelay has run out.
			if (wave != null && cursor != null && cursor.castDelay <= 0) {
				for (int i = 0; i < wave.items.size(); ++i) {
					int cardId = wave.items.get(i);
					Upgrade upgrade = GameProgress.cardDatabase
							.getComponent(cardId, Upgrade.class);

					if (upgrade.level <= cursor.mana) {
						GameProgress.totalSpent += upgrade.level;
						cursor.mana -= upgrade.level;

						factory.hop(id);

						if (enemy) {
							factory.spawnUnit(1088, GameProgress.randomSpawnX(),
									cardId, 1, enemy);
						} else {
							factory.spawnUnit(160,
									(float) Math.random() * GameProgress.gridWidth
											+ GameProgress.cardOffsetX + 32,
									cardId, 1, enemy);
						}

						// Removing the item before the break means the list index is not reused
						// within this tick.
						wave.items.remove(i);

						// castDelay is set only when missionIndex is negative: 30 before the
						// hasWin flag, then 20 with two or fewer heroes, otherwise 2.
						if (GameProgress.missionIndex < 0) {
							if (!GameProgress.getFlag("hasWin")) {
								cursor.castDelay = 5 * 6;
							} else {
								if (GameProgress.heroIds.size() <= 2) {
									cursor.castDelay = (5 * 4);
								} else {
									cursor.castDelay = 2;
								}
							}
						}

						break;
					}
				}
			}

			Inventory spells = world.getComponent(
					id, Inventory.class);

			Timed timed = world.getComponent(id,
					Timed.class);

			if (cursor != null && spells != null) {
				for (int i = 0; i < spells.items.length; ++i) {

					// A Timed marker on the caster zeroes any wait of .5 or less. updateSpawnWaves
					// runs before updateRetaliation in both tick lists, so the marker is still
					// present here.
					if (timed != null && spells.waits[i] <= .5f) {
						spells.waits[i] = 0;
					}

					int card = spells.items[i];
					float wait = spells.waits[i];

					Delay delay = GameProgress.cardDatabase
							.getComponent(card, Delay.class);

					if (delay != null && delay.cost <= cursor.mana && wait <= 0) {

						int target = 0;

						TargetChooser targeter = (TargetChooser) GameProgress.cardFactories
								.get(card);

						// buildAction may return null to decline the cast; otherwise pickTarget is
						// aimed at the centre of the returned area, and only a positive id counts
						// as a cast.
						Spawner targetArea = targeter.buildAction(world, this, id, enemy);

						if (targetArea != null) {
							target = targeter.pickTarget(
									factory,
									world,
									this,
									targetArea.width / 2 + targetArea.x,
									targetArea.y + targetArea.height / 2,
									id, enemy);
						}

						if (target > 0) {

							GameProgress.totalSpent += delay.cost;

							float timeweight = 1;

							if (GameProgress.missionIndex < 0) {
								if (GameProgress.heroIds.size() < GameProgress.cardDatabase
										.getEntityIds(Player.class).size()) {
									timeweight = 5;
								}
							}
							// With cooldown 4 the slot waits 4.5 seconds, or 20.5 when the weight
							// of 5 applies.
							spells.waits[i] = timeweight * delay.cooldown + .5f;
							cursor.mana -= delay.cost;
							cursor.castDelay = 1;
							factory.hop(id);
							break;
						}

						// A failed pick still raises the wait to at least .5, so the slot is
						// retried after half a second rather than every tick.
						if (spells.waits[i] < .5f) {
							spells.waits[i] = .5f;
						}

					}
				}
			}

		}

	}

}
