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

public class BattleSystem {

	EntityFactory map;
	EntityManager world;

	public BattleSystem(EntityManager world, EntityFactory map) {
		this.map = map;
		this.world = world;
		GameProgress.delayedComponents = new EntityManager();
	}

	/**
	 * Radius roots the unit; updateAuras sets its speed to 0 while Radius is present.
	 */
	private void updateProjectiles(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Radius.class));

		for (Integer id : entities) {
			Radius arrow = (Radius) world.getComponent(id, Radius.class);
			arrow.a -= dt;

			if (arrow.a <= 0) {
				world.removeComponent(id, Radius.class);
			}
		}

	}

	/**
	 * While Damping lasts, every 0.5 s it removes 1 health and shows a red label. Both timers
	 * count down together, so a tick can both damage and expire.
	 */
	private void updateCooldowns(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Damping.class));

		for (Integer id : entities) {
			Damping stun = (Damping) world.getComponent(id, Damping.class);
			stun.strength -= dt;

			stun.factor -= dt;
			if (stun.factor <= 0) {
				stun.factor = .5f;

				Tween healthbar = (Tween) world.getComponent(id, Tween.class);
				if (healthbar != null) {
					healthbar.current -= 1;
				}

				Spawner p = (Spawner) world.getComponent(id, Spawner.class);

				if (p != null) {
					int labelida = spawnLabel(p, 1);
					world.addComponent(labelida, new Color2(1, .1f, .3f, 1));
					((Range) world.getComponent(labelida, Range.class)).value *= 2;
					((Speed) world.getComponent(labelida, Speed.class)).a /= 2;
					((Tween2) world.getComponent(labelida, Tween2.class)).start /= 2;

				}
			}

			if (stun.strength <= 0) {
				world.removeComponent(id, Damping.class);
			}
		}

	}

	/**
	 * Same as Damping but ticking every 2 s, with a green label.
	 */
	private void updateSpawners(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Drag.class));

		for (Integer id : entities) {
			Drag heal = (Drag) world.getComponent(id, Drag.class);
			heal.a -= dt;

			heal.b -= dt;
			if (heal.b <= 0) {
				heal.b = 2;

				Tween healthbar = (Tween) world.getComponent(id, Tween.class);
				if (healthbar != null) {
					healthbar.current -= 1;
				}

				Spawner p = (Spawner) world.getComponent(id, Spawner.class);

				if (p != null) {
					int labelidb = spawnLabel(p, 1);
					world.addComponent(labelidb, new Color2(0, 1, 0, 1));
					((Range) world.getComponent(labelidb, Range.class)).value /= 2;
					((Speed) world.getComponent(labelidb, Speed.class)).a *= 2;
					((Tween2) world.getComponent(labelidb, Tween2.class)).start *= 2;

				}

			}

			if (heal.a <= 0) {
				world.removeComponent(id, Drag.class);
			}
		}

	}

	private void updateRotations(float dt) {
		Set<Integer> entities = world.getEntityIds(Fade.class);

		for (int id : entities) {
			Fade temp = (Fade) world.getComponent(id, Fade.class);
			Facing facing = (Facing) world.getComponent(id, Facing.class);
			if (facing != null && !facing.flipped) {
				temp.offset = (temp.offset - temp.b * dt) % 360;
			} else {
				temp.offset = (temp.offset + temp.b * dt) % 360;
			}
		}
	}

	private void updateTimedSpawns(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Wander.class));

		for (Integer id : entities) {
			Wander wander = (Wander) world.getComponent(id, Wander.class);
			Force movement = (Force) world.getComponent(id, Force.class);
			wander.a -= dt;
			if (wander.a <= 0 && movement == null) {
				wander.a += 2 + Math.random() * wander.b;

				Blink blink = (Blink) world.getComponent(id, Blink.class);
				Facing facing = (Facing) world.getComponent(id, Facing.class);

				if (blink != null) {
					blink.a = !blink.a;
				} else if (facing != null) {
					setFacing(facing, !facing.flipped);
				}

			}
		}

	}

	private void updateOrbits(float dt) {

		Set<Integer> entities = world.getEntityIds(Spread.class);

		for (int id : entities) {
			Spread orbit = (Spread) world.getComponent(id, Spread.class);

			// Triangle wave: offsetX rises from 0 to a*c/2 at half the period and falls back to 0. The
			// cast to int picks the falling half when d*2 >= c.
			orbit.d = (orbit.d + dt) % orbit.c;
			orbit.offsetX = (orbit.d - (int) (orbit.d * 2 / orbit.c)
					* (orbit.d * 2 - orbit.c)) * orbit.a;
		}

	}

	private void updatePendulums(float dt) {
		Set<Integer> entities = world.getEntityIds(Position.class);

		for (int id : entities) {
			Position pendulum = (Position) world.getComponent(id,
					Position.class);
			if ((Spawner) world.getComponent(id, Spawner.class) != null) {
				pendulum.rotation = (pendulum.rotation + dt) % pendulum.y;

				float x = pendulum.rotation;
				// Parabola peaking at x when rotation is half of y, and 0 at both ends.
				pendulum.velocity = 4 * pendulum.x * x * (pendulum.y - x)
						/ (pendulum.y * pendulum.y);
			}
		}

	}

	private void updateFades(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Velocity.class));

		for (Integer id : entities) {
			Velocity flicker = (Velocity) world.getComponent(id, Velocity.class);

			flicker.a -= dt;

			// Toggles enabled every b seconds of remaining time; (int)(a/b % 2)==1 marks the odd
			// intervals.
			flicker.enabled = (int) (flicker.a / flicker.b % 2) == 1;

			if (flicker.a <= 0) {
				world.removeComponent(id, Velocity.class);
			}
		}

	}

	public void updateSpins(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Circle.class));

		for (Integer id : entities) {
			Circle bound = (Circle) world.getComponent(id, Circle.class);

			bound.b = (bound.b + dt) % bound.a;
			bound.d = (bound.d + dt) % bound.c;

			final float x = bound.b;
			// scale ranges from .5 to 1 and ratio from .75 to 1.25, peaking at mid-period.
			bound.scale = .5f + x * 2 * (bound.a - x) / (bound.a * bound.a);

			final float y = bound.d;
			bound.ratio = .75f + y * 2 * (bound.c - y) / (bound.c * bound.c);
		}

	}

	/**
	 * A link is dropped when the linked entity has lost its health or this entity cannot move;
	 * otherwise it overrides the target each tick.
	 */
	private void updateLinkedStates(float dt) {
		ArrayList<Integer> rings = new ArrayList<Integer>();
		rings.addAll(world.getEntityIds(Index.class));

		for (Integer entity : rings) {
			Index linked = (Index) world.getComponent(entity, Index.class);
			Physics mover = (Physics) world.getComponent(entity, Physics.class);

			Tween health = (Tween) world.getComponent(linked.a, Tween.class);

			if (health == null || mover == null) {
				world.removeComponent(entity, Index.class);
			} else {
				mover.target = linked.a;
			}
		}

	}

	/**
	 * Clears or retargets: a lost target becomes 0 for retargeting units (gravity) while others are
	 * destroyed. Retargeting units also reset every 3 seconds of attack.i.
	 */
	private void updateTargeting(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Physics.class));

		for (Integer id : entities) {
			Physics attack = (Physics) world.getComponent(id, Physics.class);

			Tween target = (Tween) world.getComponent(attack.target, Tween.class);

			if (attack != null && target == null) {
				if (attack.gravity) {
					attack.target = 0;
				} else {
					destroyEntity(id);
				}
			}

			// attack.i is never reset here, so after 3 seconds a gravity unit retargets every tick.
			attack.i += dt;

			if (attack.i > 3 && attack.gravity) {
				attack.target = 0;
			}

			if (attack != null && attack.target == 0) {
				Tag allied = (Tag) world.getComponent(id, Tag.class);
				Visible enemy = (Visible) world.getComponent(id, Visible.class);

				Set<Integer> nearest = null;
				// Visible-only units look for Tag targets, Tag-only units look for Visible
				// targets, and anything else considers both.
				if (enemy != null && allied == null) {
					nearest = world.getEntityIds(Tag.class);
				} else if (allied != null && enemy == null) {
					nearest = world.getEntityIds(Visible.class);
				} else {
					nearest = new HashSet<Integer>();
					nearest.addAll(world.getEntityIds(Tag.class));
					nearest.addAll(world.getEntityIds(Visible.class));
				}

				Spawner attackerspawner = (Spawner) world.getComponent(id,
						Spawner.class);

				if (attackerspawner != null) {
					float px = attackerspawner.x;
					float attackerx = px + (attackerspawner.width / 2);
					float attackery = attackerspawner.y + attackerspawner.height / 2;

					int nearest_id = 0;

					float dist_compare = Float.MAX_VALUE;

					for (Integer target_id : nearest) {
						Spawner targetspawner = (Spawner) world.getComponent(
								target_id, Spawner.class);
						Tween health = (Tween) world.getComponent(target_id,
								Tween.class);

						if (health != null && targetspawner != null) {
							float x = targetspawner.x
									+ (targetspawner.width / 2);
							float y = targetspawner.y
									+ (targetspawner.height / 2);

							float dist = (float) Math.sqrt((attackery - y)
									* (attackery - y) + (attackerx - x)
									* (attackerx - x));

							// targets in reach are weighted by their remaining health
							if (dist <= Math.max(attack.duration * 1.3, 200)
									&& world.getComponent(target_id,
											Player.class) == null) {
								// Within reach, distance is scaled by the health fraction, so a
								// unit at 25% health 100 away scores 25 and beats a full-health
								// unit 50 away.
								dist *= (float) health.current / health.max;
							}

							if (dist < dist_compare) {
								nearest_id = target_id;
								dist_compare = dist;
							}
						}
					}

					// If nothing qualifies this stays 0 and the search repeats next tick.
					attack.target = nearest_id;
				}
			}
		}

	}

	/**
	 * Each Physics entity fires once its cooldown mover.e drops below zero and the target is
	 * within mover.duration, then the cooldown is reset to mover.speedFactor. Only a successful fire resets it;
	 * otherwise it keeps counting down, so it may stay negative until the target is in range.
	 */
	private void updateUnitActions(float dt) {

		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Physics.class));

		for (Integer id : entities) {
			Physics mover = (Physics) world.getComponent(id, Physics.class);
			Spawner spawner = (Spawner) world.getComponent(id, Spawner.class);

			// mover.a is an entity id and 0 means no target; a target without position or health
			// is dropped here.
			Spawner targetspawner = (Spawner) world.getComponent(mover.target,
					Spawner.class);

			Tween target = (Tween) world.getComponent(mover.target, Tween.class);

			if (targetspawner == null || target == null) {
				mover.target = 0;
			} else {
				if (mover.e < 0) {
					float rangethreshold = mover.duration;

					float measure = measureGap(spawner, targetspawner,
							world.getComponent(id, Tween.class) != null);

					if (measure <= rangethreshold) {

						Color m = (Color) world.getComponent(id, Color.class);

						Counter counter = (Counter) world.getComponent(id,
								Counter.class);

						Status status = (Status) world.getComponent(id,
								Status.class);

						Static physics = (Static) world.getComponent(id,
								Static.class);

						Animation animation = (Animation) world.getComponent(id,
								Animation.class);

						// An entity with both Animation and health is consumed on reaching its
						// target: health is removed first and destroyEntity then runs the
						// Animation area blast at its position.
						if (animation != null
								&& (Tween) world.getComponent(id, Tween.class) != null) {
							world.removeComponent(id, Tween.class);
							destroyEntity(id);
							// The entity is gone, so its cooldown must not be touched below.
							continue;
						}

						boolean updatecooldown = false;

						if (m != null) {
							updatecooldown = tryCastAttack(id, spawner, m,
									mover);
						}

						if (status != null) {
							Facing facing = (Facing) world.getComponent(id,
									Facing.class);

							ArrayList<Integer> enemies = null;

							// Hit box is shifted half a width left and made 1.5 widths wide,
							// offset by status.b and status.c. For example, with x=100 and width=40
							// the box starts at 80 + status.b and is 60 wide.
							Spawner attackerspawner = new Spawner(spawner.x
									- spawner.width / 2 + status.b, spawner.y
									+ spawner.height / 2 + status.c,
									(int) (spawner.width * 1.5f), spawner.height);

							// A target without Tag means the attacker strikes the Visible side,
							// otherwise the Tag side.
							if (world.getComponent(mover.target, Tag.class) == null) {
								enemies = findEntitiesIn(attackerspawner, true);
							} else {
								enemies = findEntitiesIn(attackerspawner, false);
							}

							Spawner slash = new Spawner(spawner.x + status.b,
									spawner.y + spawner.height / 2 + status.c,
									status.d, status.e);

							map.addBounds(slash);

							world.addComponent(id, new Box(1, 0, -20));

							boolean initialized = true;

							Movement attackphysics = (Movement) world
									.getComponent(id, Movement.class);

							if (attackphysics != null) {
								Delay2 last = (Delay2) world.getComponent(id,
										Delay2.class);

								// Delay2.seconds acts as a proc chance: effects apply only when last.seconds is
								// at least the random roll, and the roll is made once per swing,
								// not per enemy.
								if (last != null
										&& last.seconds < MathUtils.random()) {
									initialized = false;
								}
							}

							for (Integer enemy : enemies) {
								Tween enemyhealth = (Tween) world
										.getComponent(enemy, Tween.class);

								if (enemyhealth != null) {
									applyDamage(enemy, status.amount, enemyhealth);
									if (attackphysics != null && initialized) {
										applyEffects(enemy, spawner,
												targetspawner, attackphysics);
									}
								}
							}

							updatecooldown = true;
						}

						if (physics != null) {
							Movement projectile_physics = (Movement) world
									.getComponent(id, Movement.class);

							if (projectile_physics != null) {

								Delay2 last = (Delay2) world.getComponent(id,
										Delay2.class);

								if (last == null
										|| last.seconds >= MathUtils.random()) {
									// applyEffects returns true only when it just extended an
									// existing Damping, and then the cooldown is not reset.
									updatecooldown = !applyEffects(mover.target, spawner,
											targetspawner, projectile_physics);
								}
							}
						}

						if (counter != null) {
							applyDamage(mover.target, counter.count, target);

							Box arrow = new Box(1, 20);

							world.addComponent(id, arrow);

							Cost hasowner = (Cost) world.getComponent(id,
									Cost.class);

							// The Timed mark points the victim back at the shooter, or at its
							// owner when the shooter is a spawned projectile with Cost.
							if (hasowner == null) {
								world.addComponent(mover.target, new Timed(id,
										measure));
							} else {
								world.addComponent(mover.target, new Timed(hasowner.a,
										measure));
							}

							Movement projectile_physics = (Movement) world
									.getComponent(id, Movement.class);

							if (projectile_physics != null) {

								Delay2 last = (Delay2) world.getComponent(id,
										Delay2.class);

								if (last == null || last.seconds >= MathUtils.random()) {
									applyEffects(mover.target, spawner,
											targetspawner, projectile_physics);
								}
							}

							updatecooldown = true;
						}

						if (updatecooldown) {
							TextureHolder sound = (TextureHolder) world.getComponent(
									id, TextureHolder.class);
							Hidden deleteonfire = (Hidden) world.getComponent(
									id, Hidden.class);

							if (sound != null) {
								renderScaled(sound.texture, spawner.x);
							}

							if (deleteonfire != null) {
								destroyEntity(id);
							}

							mover.e = mover.speedFactor;
						}
					}
				}
			}

			// A Rotation component halves the cooldown speed.
			if (world.getComponent(id, Rotation.class) != null) {
				mover.e -= dt / 2;
			} else {
				mover.e -= dt;
			}
		}
	}

	/**
	 * Box gives a knockback that decays linearly: the offset is the remaining time times depth or rotation,
	 * flipped by facing, and it is zeroed when the bar expires so nothing keeps drifting.
	 */
	private void updateCastBars(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Box.class));

		for (Integer id : entities) {
			Box bar = (Box) world.getComponent(id, Box.class);
			Acceleration hpa = (Acceleration) world.getComponent(id, Acceleration.class);

			if (hpa == null) {
				hpa = new Acceleration(0, 0);
				world.addComponent(id, hpa);
			}

			bar.width -= dt;

			Facing facing = (Facing) world.getComponent(id, Facing.class);

			int direction = 1;

			if (facing != null) {
				direction = facing.direction;
			}

			hpa.offsetX = direction * (bar.width * bar.depth);
			hpa.offsetY = direction * (bar.width * bar.rotation);

			if (bar.width <= 0) {
				world.removeComponent(id, Box.class);
				hpa.offsetX = 0;
				hpa.offsetY = 0;
			}
		}

	}

	/**
	 * Timed is consumed every tick. A retaliating unit (mover.gravity) switches to the marker's source
	 * only if the current target is farther than both the shot distance and its own range, or if
	 * its range exceeds that distance.
	 */
	private void updateGatherFlags(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Timed.class));

		for (Integer id : entities) {
			Timed marked = (Timed) world.getComponent(id, Timed.class);

			Physics mover = (Physics) world.getComponent(id, Physics.class);

			Spawner spawner = (Spawner) world.getComponent(id, Spawner.class);

			if (mover != null && mover.gravity) {
				Spawner targetspawner = (Spawner) world.getComponent(mover.target,
						Spawner.class);

				if (spawner != null && targetspawner != null) {
					float measure = measureGap(spawner, targetspawner, true);

					if ((measure > marked.b && measure > mover.duration)
							|| mover.duration > marked.b) {
						mover.target = marked.target;
					}
				}
			}

			world.removeComponent(id, Timed.class);
		}

	}

	private void removeDeadUnits(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Tween.class));

		for (Integer id : entities) {

			Tween health = (Tween) world.getComponent(id, Tween.class);

			if (health.current <= 0) {
				killEntity(id);
			}
		}
	}

	private void updateShields(float dt) {
		Set<Integer> entities = world.getEntityIds(Inventory.class);

		for (int id : entities) {
			Inventory cooldowns = (Inventory) world
					.getComponent(id, Inventory.class);

			for (int i = 0; i < 4; i++) {
				cooldowns.values[i] -= dt;
			}

		}

	}

	private int spawnLabel(Spawner p, int healthchange) {
		int labelid = map.createText(String.valueOf(healthchange), p.x + p.width / 2, p.y
				+ p.height);

		if (!GameProgress.hintsEnabled) {
			world.removeComponent(labelid, Sprite.class);
		}

		return labelid;
	}

	private void spawnEffect(int id, Spawner spawnerattacker,
			Spawner spawnertarget, float f) {

		if ((Player) world.getComponent(id, Player.class) == null) {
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

	private void setEntityFlag(int entity, boolean flag) {
		Facing facing = (Facing) world.getComponent(entity, Facing.class);
		Blink blink = (Blink) world.getComponent(entity, Blink.class);

		if (blink != null) {
			blink.a = flag;
		} else if (facing != null) {
			facing.flipped = flag;
		}
	}

	private void setFacing(Facing facing, boolean flag) {
		facing.flipped = flag;

		facing.direction = 1;
		if (facing.flipped) {
			facing.direction = -1;
		}
	}

	/**
	 * NaN deltas become 0 through the x != x test so a broken position never moves the entity.
	 * Returns true when the step would overshoot, and then also removes Force.
	 */
	private boolean moveTowards(int speedid, Spawner speedspawner, float speed,
			float threshold, float targetx, float targety, float dt) {

		float x = speedspawner.x + speedspawner.width / 2.0f;
		float y = speedspawner.y + speedspawner.height / 2.0f;

		float deltayone = (targetx - x);
		float deltaytwo = (targety - y);

		if (deltayone != deltayone)
			deltayone = 0;
		if (deltaytwo != deltaytwo)
			deltaytwo = 0;

		float distance = (float) Math.sqrt(deltayone * deltayone + deltaytwo
				* deltaytwo);

		if (distance != distance)
			distance = 0;

		if (distance > threshold && speed > 0) {

			speedspawner.x += deltayone / distance * speed * dt;
			speedspawner.y += deltaytwo / distance * speed * dt;

			x = speedspawner.x + speedspawner.width / 2.0f;
			y = speedspawner.y + speedspawner.height / 2.0f;

			float newdeltax = (targetx - x);
			float newdeltay = (targety - y);

			float worth = (float) Math.sqrt(newdeltax * newdeltax + newdeltay
					* newdeltay);

			if (worth != worth)
				worth = 0;
			if (distance != distance)
				distance = 0;

			// the step overshot or reached the target
			if (worth >= distance) {
				world.removeComponent(speedid, Force.class);
				return true;
			}

			setEntityFlag(speedid, deltayone < 0);

		}

		return false;
	}

	private boolean moveTowardsTarget(int speedid, Spawner speedspawner,
			float speed, float threshold, int targetid, Spawner targetspawner, float dt) {

		Tween speedhealth = (Tween) world.getComponent(speedid, Tween.class);
		Tween targethealth = (Tween) world.getComponent(targetid, Tween.class);
		float speedx;
		float speedy;

		if (speedhealth != null && targethealth != null) {
			speedx = targetspawner.x + targetspawner.width / 2.0f;
			// For units with health the aim height uses the mover's own height, not the target's.
			speedy = targetspawner.y + speedspawner.height / 2.0f;
		} else {
			speedx = targetspawner.x + targetspawner.width / 2.0f;
			speedy = targetspawner.y + targetspawner.height / 2.0f;
		}

		return moveTowards(speedid, speedspawner, speed, threshold, speedx,
				speedy, dt);
	}

	/**
	 * Each positive field adds one effect plus a visual entity tied to the target by Renderable
	 * and living for the effect duration through Speed. A Damping refresh keeps the longer
	 * duration and returns early, skipping the remaining effects.
	 */
	private boolean applyEffects(int targetid, Spawner spawnerattacker,
			Spawner spawnertarget, Movement projectile_physics) {

		if (projectile_physics.speed > 0) {
			world.addComponent(targetid, new Drag(projectile_physics.speed));
			int particleid = map.spawnEntity(spawnertarget.x,
					spawnertarget.y, false, Archer.typeId);
			world.addComponent(particleid, new Renderable(targetid));
			world.addComponent(particleid, new Speed(projectile_physics.speed));
		}

		if (projectile_physics.angle > 0) {
			world.addComponent(targetid, new Rotation(projectile_physics.angle));
			int particleid = map.spawnEntity(spawnertarget.x, spawnertarget.y,
					false, Slime.typeId);
			Spawner q = ((Spawner) world.getComponent(particleid, Spawner.class));
			q.width /= 2;
			q.height /= 2;

			world.addComponent(particleid, new Fade(50));
			world.addComponent(particleid, new Renderable(targetid));
			world.addComponent(particleid, new Speed(projectile_physics.angle));
		}

		if (projectile_physics.scale > 0) {
			Damping s = (Damping) world.getComponent(targetid, Damping.class);
			if (s != null) {
				s.strength = Math.max(s.strength, projectile_physics.scale);
				return true;
			} else {
				int particleid = map.spawnEntity(spawnertarget.x,
						spawnertarget.y, false, Skeleton.typeId);
				world.addComponent(particleid, new Renderable(targetid));
				world.addComponent(particleid, new Speed(projectile_physics.scale));
				world.addComponent(targetid, new Damping(projectile_physics.scale));
			}
		}

		if (projectile_physics.originX > 0) {
			world.addComponent(targetid, new Gravity(projectile_physics.originX));
			int fx = map.spawnEntity(spawnertarget.x, spawnertarget.y, false,
					Goblin.typeId);
			world.addComponent(fx, new Renderable(targetid));
			world.addComponent(fx, new Speed(projectile_physics.originX));
		}

		if (projectile_physics.originY > 0) {
			spawnArrow(targetid, spawnertarget,
					projectile_physics.originY);
		}

		if (projectile_physics.radius > 0) {
			spawnEffect(targetid, spawnerattacker, spawnertarget,
					projectile_physics.radius);
		}

		if (projectile_physics.duration > 0) {
			Spawner spawnertarget2 = (Spawner) world.getComponent(targetid,
					Spawner.class);

			int numberid = world.createEntity();

			world.addComponent(numberid, new Sprite(GameAssets.impactAnimation));
			world.addComponent(numberid,
					new Spawner(
							spawnertarget2.x + spawnertarget2.width / 2 - 32,
							spawnertarget2.height + spawnertarget2.y - 64, 64, 64));

			world.addComponent(numberid, new Speed(0));

			world.addComponent(numberid, new Timer(.2f, 1));
			world.addComponent(numberid, new Range(500));
		}

		return false;
	}

	/**
	 * Team.a caps how many live Cost-owned spawns an entity may have; at the cap nothing is fired
	 * and false is returned.
	 */
	private boolean tryCastAttack(int id, Spawner attacker_spawner,
			Color m, Physics mover) {
		boolean hasattacked = false;
		Team team = (Team) world.getComponent(id, Team.class);
		if (team != null) {
			Collection<Cost> entities = world.getComponents(Cost.class);

			int totalentities = 0;
			for (Cost entity : entities) {
				if (entity.a == id) {
					totalentities++;
				}
			}
			if (totalentities >= team.a) {
				return hasattacked;
			}
		}
		Facing facing = (Facing) world.getComponent(id, Facing.class);
		Position floating = (Position) world.getComponent(id, Position.class);
		float floatingoffset = 0;
		if (floating != null) {
			floatingoffset = floating.velocity;
		}
		float weaponXDirection = 1;
		if (facing != null) {
			weaponXDirection = facing.direction;
		}
		final EntityFactory factory = map;
		float px = attacker_spawner.x;
		float attackerx = px + attacker_spawner.width / 2;
		float attackery = attacker_spawner.y;
		int numberid = factory.spawnEntity(attackerx + weaponXDirection * m.a,
				floatingoffset + (attackery + m.b), world.getComponent(id,
						Tag.class) != null, m.targetId);
		((Physics) world.getComponent(numberid, Physics.class)).target = mover.target;
		hasattacked = true;
		((Counter) world.getComponent(numberid, Counter.class)).count = m.amount;

		world.addComponent(numberid, new Cost(id));
		Movement physics = (Movement) world.getComponent(id,
				Movement.class);

		Animation animation = (Animation) world.getComponent(numberid,
				Animation.class);
		if (animation != null) {
			animation.b = m.amount;
		}

		if (physics != null) {
			// The same Movement and Delay2 instances are shared with the projectile, not copied.
			world.addComponent(numberid, physics);
			Delay2 last = (Delay2) world.getComponent(id,
					Delay2.class);
			if (last != null) {
				world.addComponent(numberid, last);
			}
		}
		return hasattacked;
	}

	/**
	 * Death keeps only the listed components and starts a .6 s fade through Speed; every other
	 * component class is removed from the entity.
	 */
	private void killEntity(int id) {
		Sprite2 weaponeffects = (Sprite2) world.getComponent(id, Sprite2.class);
		Spawner spawner = (Spawner) world.getComponent(id, Spawner.class);

		if (weaponeffects != null) {
			renderEntity(weaponeffects.texture, spawner);
		}

		if (world.getComponent(id, Tween.class) != null) {
			world.addComponent(
					id,
					new Velocity(.6f * 1.25f,
							.6f / 10.0f));
		}

		// Iterating the manager's live key set while only removing the entity's component entries;
		// no keys are added here.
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
		world.addComponent(id, new Speed(.6f));
		world.addComponent(id, new Tween2(.6f * 1.25f));

	}

	/**
	 * Components parked in delayedComponents are restored into the world when their timer runs out.
	 * Keys are copied first because the map is modified while looping.
	 */
	private void updateLifetimeLinks(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(GameProgress.delayedComponents.getEntityIds(ComponentWeights.class));

		for (Integer id : entities) {
			ComponentWeights zones = (ComponentWeights) GameProgress.delayedComponents
					.getComponent(id, ComponentWeights.class);

			ArrayList<Class> keyset = new ArrayList<Class>();

			keyset.addAll(zones.weights.keySet());

			for (Class key : keyset) {

				float timebonus = zones.weights.get(key);
				if (timebonus - dt < 0) {
					world.addComponent(id,
							GameProgress.delayedComponents.getComponent(id, key));

					GameProgress.delayedComponents.removeComponent(id, key);
					zones.weights.remove(key);
				} else {
					zones.weights.put(key, timebonus - dt);
				}
			}
		}
	}

	/**
	 * Timed buffs: each weight is seconds left and the component is removed once it would drop
	 * below zero.
	 */
	private void updateBuffTimers(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(ComponentWeights.class));

		for (Integer id : entities) {
			ComponentWeights zones = (ComponentWeights) world
					.getComponent(id, ComponentWeights.class);

			ArrayList<Class> keyset = new ArrayList<Class>();

			keyset.addAll(zones.weights.keySet());

			for (Class key : keyset) {

				float timebonus = zones.weights.get(key);
				if (timebonus - dt < 0) {
					world.removeComponent(id, key);
					zones.weights.remove(key);
				} else {
					zones.weights.put(key, timebonus - dt);
				}
			}
		}

	}

	private void updateAnimClocks(float dt) {
		Iterator<Cursor> animations = world.getComponents(Cursor.class)
				.iterator();

		while (animations.hasNext()) {
			Cursor anim = animations.next();

			anim.d -= dt;
		}
	}

	private void updateTrails(float dt) {
		Iterator<Attack> trails = world.getComponents(Attack.class).iterator();

		while (trails.hasNext()) {
			Attack trail = trails.next();
			trail.cooldown -= dt;
		}
	}

	private void updateCounters(float dt) {
		Iterator<Weight> counters = world.getComponents(Weight.class)
				.iterator();

		while (counters.hasNext()) {
			Weight c = counters.next();
			c.value += dt;
		}

	}

	private void updateDelays(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Projectile.class));

		for (Integer entity : entities) {
			Projectile delay = (Projectile) world.getComponent(entity,
					Projectile.class);

			delay.elapsed -= dt;

			if (delay.elapsed <= 0) {
				world.removeComponent(entity, Projectile.class);
			}
		}
	}

	private void updateDurations(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Mass.class));

		for (Integer id : entities) {
			Mass comp = (Mass) world.getComponent(id, Mass.class);

			comp.a -= dt;

			if (comp.a <= 0) {
				world.removeComponent(id, Mass.class);
			}
		}
	}

	private void updateHealing(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Gravity.class));

		for (Integer entity : entities) {
			Gravity burn = (Gravity) world.getComponent(entity,
					Gravity.class);

			burn.strength -= dt;

			Physics mover = (Physics) world.getComponent(entity,
					Physics.class);

			if (mover != null) {
				mover.duration = mover.f / 2;
				mover.c = mover.g / 2;
			}

			if (burn.strength <= 0) {
				world.removeComponent(entity, Gravity.class);

				if (mover != null) {
					mover.duration = mover.f;
					mover.c = mover.g;
				}
			}
		}
	}

	private void updateStuns(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Rotation.class));

		for (Integer id : entities) {
			Rotation damper = (Rotation) world.getComponent(id,
					Rotation.class);

			damper.a -= dt;

			if (damper.a <= 0) {
				world.removeComponent(id, Rotation.class);
			}
		}
	}

	private void updateSlows(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Scale.class));

		for (Integer entity : entities) {
			Scale slow = (Scale) world.getComponent(entity, Scale.class);

			slow.a -= dt;

			if (slow.a <= 0) {
				world.removeComponent(entity, Scale.class);
			}
		}
	}

	private void updateMovers(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Collider.class));

		for (Integer entity : entities) {
			Collider push = (Collider) world.getComponent(entity,
					Collider.class);

			push.d -= dt;

			Spawner spawner = (Spawner) world.getComponent(entity,
					Spawner.class);

			if (spawner != null && spawner.x < push.a) {
				spawner.x += push.c * dt;
				if (spawner.x > push.a) {
					spawner.x = push.a;
				}
			} else if (spawner != null && spawner.x > push.a) {
				spawner.x -= push.c * dt;
				if (spawner.x < push.a) {
					spawner.x = push.a;
				}
			}

			if (push.d <= 0) {
				world.removeComponent(entity, Collider.class);
			}
		}

	}

	/**
	 * Returns 0 when boxes overlap, otherwise the edge-to-edge distance, clamped at 0. With twoD
	 * only the bottom third of each box height is tested for overlap.
	 */
	public float measureGap(Spawner firstspawner,
			Spawner spawner, boolean twoD) {
		Spawner firstspawner2 = firstspawner;
		Spawner spawner2 = spawner;

		// only the lower third of each box counts for the overlap test
		if (twoD) {
			firstspawner2 = new Spawner(firstspawner.x, firstspawner.y,
					firstspawner.width, firstspawner.height / 3);
			spawner2 = new Spawner(spawner.x, spawner.y,
					spawner.width, spawner.height / 3);
		}

		float distance = 0;

		if (!overlaps(firstspawner2, spawner2)) {
			float x_distance, y_distance;

			float spawnerRightSide = spawner.x + spawner.width / 2;
			float spawnerTopSide = spawner.y + spawner.height / 2;
			float attackerLeftSide = firstspawner.x + firstspawner.width / 2.0f;
			float attackerBottomSide = firstspawner.y + firstspawner.height / 2.0f;

			distance = Math.abs(spawnerRightSide - attackerLeftSide)
					- firstspawner.width / 2 - spawner.width / 2;
			x_distance = distance;
			y_distance = spawnerTopSide - attackerBottomSide;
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
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = (Spawner) world.getComponent(id, Spawner.class);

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
	public int findNearestEntity(float x, float y) {
		int id = findTopEntity(x, y);
		return world.getComponent(id, Dead.class) == null ? id : 0;
	}

	public int findTopTargetable(float x, float y, boolean flag) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = (Spawner) world.getComponent(id, Spawner.class);

			if ((flag && world.getComponent(id, Visible.class) != null)
					|| (!flag && world.getComponent(id, Tag.class) != null)) {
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
	 * Ignores entities whose max health is 3 or less, and the player. Returns 0 if none qualify.
	 */
	public int findWeakestEnemy(boolean flag) {
		int compare = Integer.MAX_VALUE;
		int compareid = 0;

		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {

			if ((flag && world.getComponent(id, Visible.class) != null)
					|| (!flag && world.getComponent(id, Tag.class) != null)) {
				continue;
			}

			if (world.getComponent(id, Player.class) != null) {
				continue;
			}

			Tween score = (Tween) world.getComponent(id, Tween.class);

			if (score.current < compare) {
				if (score.max > 3) {
					compare = score.current;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	public Spawner createBox(float x, float y, float distance,
			int sourcedamage, boolean flag, boolean hasGesture) {

		float sx = x;
		float sy = y;

		Spawner spawner = new Spawner(sx - distance, sy - distance,
				(int) distance * 2, (int) distance * 2);

		damageArea(spawner, sourcedamage, flag, hasGesture);

		return spawner;
	}

	public ArrayList<Integer> findEntitiesIn(Spawner spawner,
			boolean dangerousonly) {
		ArrayList<Integer> nearbyentities = new ArrayList<Integer>();
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Tween.class));

		for (Integer id : entities) {
			Spawner targetspawner = (Spawner) world.getComponent(id,
					Spawner.class);

			if ((dangerousonly && world.getComponent(id, Visible.class) == null)
					|| (!dangerousonly && world.getComponent(id, Tag.class) == null)) {
				continue;
			}

			if (targetspawner != null && overlaps(spawner, targetspawner)) {
				nearbyentities.add(id);
			}
		}
		return nearbyentities;
	}

	public ArrayList<Integer> findNearestEntity(String par) {
		ArrayList<Integer> results = new ArrayList<Integer>();
		Set<Integer> entities = world.getEntityIds(Name.class);
		for (int id : entities) {
			Name label = (Name) world.getComponent(id, Name.class);
			// Compares references, so only the same String instance matches.
			if (label.name == par) {
				results.add(id);
			}
		}
		return results;
	}

	/**
	 * Runs one tick without unit actions, death removal or the timed status effects, so nothing
	 * attacks, dies or has effects expire here. updateLinks runs first and last so attached
	 * entities follow their owners both before and after anything moves them.
	 */
	public void update(float dt) {
		try {
			updateBuffTimers(dt);
			updateLifetimeLinks(dt);
			updateLinks(dt);
			updateLeveling(dt);
			updatePaths(dt);
			updateOrbits(dt);
			updatePendulums(dt);
			updateDecay(dt);
			updateSpins(dt);
			updateAnimClocks(dt);
			updateSpawnWaves(dt);
			updateGatherFlags(dt);
			updateTimedSpawns(dt);
			updateShields(dt);
			updateTargeting(dt);
			updateLinkedStates(dt);
			updateSlows(dt);
			updateAuras(dt);
			updateLifetimes(dt);
			updateExpiry(dt);
			updateFades(dt);
			updateCastBars(dt);
			updateRotations(dt);
			updateArrows(dt);
			updateMovers(dt);
			updateDelays(dt);
			updateCounters(dt);
			updateLinks(dt);
		} catch (Exception e) {
			// a failing step skips the rest of this tick
		}
	}

	public void removeByTag(int ownerid) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Renderable.class));

		for (int id : entities) {
			if (((Renderable) world.getComponent(id, Renderable.class)).frame == ownerid) {

				destroyEntity(id);
			}

		}
	}

	/**
	 * Entities with Enemy take no damage. Armor absorbs its value on 80% of hits, never below 0.
	 */
	public void applyDamage(int ay, int sourcedamage, Tween tween) {
		int labelid = 0;
		Layer2 armor = (Layer2) world.getComponent(ay, Layer2.class);

		if ((Enemy) world.getComponent(ay, Enemy.class) == null) {
			boolean blocked;

			if (armor != null) {
				blocked = Math.random() < 0.8;
				if (blocked) {
					sourcedamage = Math.max(0, sourcedamage - armor.index);
				}
			} else {
				blocked = false;
			}

			tween.current -= sourcedamage;

			Spawner spawner = (Spawner) world.getComponent(ay, Spawner.class);
			if (spawner != null) {
				labelid = spawnLabel(spawner, sourcedamage);
			}

			// a fully absorbed hit shows the blocked marker instead of a number
			if (blocked && labelid != 0 && sourcedamage == 0) {
				Range range = (Range) world.getComponent(labelid, Range.class);
				if (range != null) {
					range.value /= 2;
				}
				world.addComponent(labelid, new Sprite(GameAssets.blockedAnimation));
				world.removeComponent(labelid, Color2.class);
				world.removeComponent(labelid, Label.class);
			}
		}
	}

	public void spawnArrow(int id, Spawner spawner, float f1) {
		world.addComponent(id, new Radius(f1));

		int effectid = map.spawnEntity(spawner.x, spawner.y - spawner.height / 2,
				false, Bat.typeId);
		world.addComponent(effectid, new Renderable(id));
		world.addComponent(effectid, new Speed(f1));

		int offset = -spawner.height / 2;
		float spawnerposy = ((Spawner) world.getComponent(effectid,
				Spawner.class)).height / 2 + offset;

		world.addComponent(effectid, new Acceleration(0, spawnerposy));
	}

	public void renderBegin(Sound batch) {
		if (GameProgress.soundEnabled) {
			batch.play();
		}
	}

	public void renderScaled(Sound batch, float spawnerx) {
		if (GameProgress.soundEnabled) {
			// Pan is -1 at x=0 and 1 at x=1280.
			float leftpan = 2 * (spawnerx - 640) / 1280;

			batch.play(1, 1, leftpan);
		}
	}

	public void renderEntity(Sound batch, Spawner spawner) {
		if (GameProgress.soundEnabled) {
			if (spawner != null) {
				renderScaled(batch, spawner.x);
			} else {
				batch.play();
			}
		}
	}

	public void damageArea(Spawner spawner, int sourcedamage,
			boolean playerObstructs, boolean hasGesture) {
		ArrayList<Integer> nearbyentities = findEntitiesIn(spawner,
				playerObstructs);

		for (Integer tid : nearbyentities) {

			if (hasGesture || world.getComponent(tid, Player.class) == null) {

				Tween target = (Tween) world.getComponent(tid,
						Tween.class);

				Visible posstarget = (Visible) world.getComponent(tid,
						Visible.class);

				if (target != null) {
					// Hits only Visible targets when playerObstructs is true, otherwise only
					// non-Visible ones.
					if (posstarget != null == playerObstructs) {
						applyDamage(tid, sourcedamage, target);
					}
				}
			}
		}
	}

	boolean overlaps(Spawner spawner1, Spawner spawner2) {
		return spawner1.x < spawner2.x + spawner2.width
				&& spawner1.x + spawner1.width > spawner2.x
				&& spawner1.y < spawner2.y + spawner2.height
				&& spawner1.y + spawner1.height > spawner2.y;
	}

	public int findNearestAttackable(float x, float y) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Dead.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = (Spawner) world.getComponent(id, Spawner.class);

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

	public int findNearestAttackable2(float x, float y,
			boolean onsearchingplayer) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Spawner p = (Spawner) world.getComponent(id, Spawner.class);

			if (onsearchingplayer && world.getComponent(id, Visible.class) != null) {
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
	 * Returns the health actually gained, 0 when already full.
	 */
	public int applyHeal(int id, int amount, Tween health) {
		int oldhealth = health.current;
		health.current = Math.min(health.current + amount, health.max);
		return health.current - oldhealth;
	}

	public int countUnits(boolean playerfriendly) {
		int count = 0;

		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {

			if ((playerfriendly && world.getComponent(id, Visible.class) != null)
					|| (!playerfriendly && world.getComponent(id, Tag.class) != null)
					|| world.getComponent(id, Player.class) != null) {
				continue;
			}

			count++;
		}
		return count;
	}

	/**
	 * Full combat tick. Targeting runs before updateUnitActions so each unit acts on the target
	 * chosen this tick, and removeDeadUnits follows the actions so health lowered by this tick's
	 * hits is checked in the same tick. Any exception ends the tick at that step; later steps wait
	 * for the next call.
	 */
	public void updateCombat(float dt) {
		try {
			updateBuffTimers(dt);
			updateLifetimeLinks(dt);
			updateLinks(dt);
			updateLeveling(dt);
			updatePaths(dt);
			updateOrbits(dt);
			updatePendulums(dt);
			updateDecay(dt);
			updateSpins(dt);
			updateAnimClocks(dt);
			updateSpawnWaves(dt);
			updateGatherFlags(dt);
			updateTimedSpawns(dt);
			updateShields(dt);
			updateTargeting(dt);
			updateLinkedStates(dt);
			updateSlows(dt);
			updateAuras(dt);
			updateUnitActions(dt);
			removeDeadUnits(dt);
			updateLifetimes(dt);
			updateExpiry(dt);
			updateFades(dt);
			updateCastBars(dt);
			updateRotations(dt);
			updateSpawners(dt);
			updateStuns(dt);
			updateProjectiles(dt);
			updateHealing(dt);
			updateDurations(dt);
			updateCooldowns(dt);
			updateArrows(dt);
			updateMovers(dt);
			updateDelays(dt);
			updateCounters(dt);
			updateTrails(dt);
			// Second pass so attachments spawned or moved during this tick snap to their owners
			// before drawing.
			updateLinks(dt);
		} catch (Exception e) {
			// a failing step skips the rest of this tick
		}
	}

	public void removeAttached(int ownerid) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Renderable.class));

		for (int id : entities) {
			if (((Renderable) world.getComponent(id, Renderable.class)).frame == ownerid) {
				world.removeEntity(id);
			}
		}
	}

	public int findFlaggedAttackable(float x, float y) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Dead.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			if ((Flag) world.getComponent(id, Flag.class) != null) {
				Spawner p = (Spawner) world.getComponent(id, Spawner.class);

				if (p != null && x > p.x && y > p.y && x < p.width + p.x
						&& y < p.height + p.y && p.depth + p.y < compare) {
					compare = p.depth + p.y;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	public int findUnitAt(float x, float y, boolean flag) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Flag.class));

		float compare = Float.MAX_VALUE;
		int compareid = 0;
		for (Integer id : entities) {
			Tween health = (Tween) world.getComponent(id, Tween.class);
			Spawner p = (Spawner) world.getComponent(id, Spawner.class);

			if ((flag && world.getComponent(id, Tag.class) != null)
					|| (!flag && world.getComponent(id, Visible.class) != null)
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

	public int findBestTower(boolean playerfriendly) {
		int compare = 0;
		int compareid = 0;

		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {

			if (playerfriendly && world.getComponent(id, Visible.class) != null) {
				continue;
			}

			if (!playerfriendly && world.getComponent(id, Tag.class) != null) {
				continue;
			}

			if (world.getComponent(id, Player.class) != null) {
				continue;
			}

			Health within = (Health) world.getComponent(id, Health.class);
			if (within != null) {
				Upgrade score = (Upgrade) GameProgress.cardDatabase
						.getComponent(within.cardId, Upgrade.class);

				if (score != null && score.level > compare) {
					compare = score.level;
					compareid = id;
				}
			}
		}
		return compareid;
	}

	public void updateLinks(float dt) {
		ArrayList<Integer> dpads = new ArrayList<Integer>();
		dpads.addAll(world.getEntityIds(Renderable.class));

		for (Integer id : dpads) {
			Renderable dpad = (Renderable) world.getComponent(id,
					Renderable.class);

			Spawner retroid = (Spawner) world.getComponent(id, Spawner.class);

			Spawner snes = (Spawner) world.getComponent(dpad.frame,
					Spawner.class);

			if (retroid != null && snes != null) {
				retroid.x = snes.x + snes.width / 2
						- retroid.width / 2 + dpad.offsetX;
				retroid.y = snes.y + snes.height / 2
						- retroid.height / 2 + dpad.offsetY;
				// Optional depth shift puts the attachment above its owner in draw order.
				if(dpad.active) {
					retroid.depth = -(int) (dpad.offsetY + snes.height / 2 + 5) + retroid.depth;
				}
			} else {
				// Attachments with visible set die with their owner; others just detach.
				if(!dpad.visible) {
					world.removeComponent(id, Renderable.class);
				} else {
					destroyEntity(id);
				}
			}


		}

	}

	/**
	 * Timer entities are not removed; they get a fade and a Force toward a far-away y, and Force.c
	 * is unset so they are not destroyed on arrival but expire through Speed.
	 */
	public void destroyEntity(int id) {
		Attack2 attackupgrades = (Attack2) world.getComponent(id, Attack2.class);

		Animation bar = (Animation) world.getComponent(id, Animation.class);
		Spawner spawner = (Spawner) world.getComponent(id, Spawner.class);
		Weight weight = (Weight) world.getComponent(id, Weight.class);

		Sprite2 weaponeffects = (Sprite2) world.getComponent(id, Sprite2.class);

		if (weaponeffects != null && spawner != null) {
			renderScaled(weaponeffects.texture, spawner.x);
		} else if(weaponeffects != null) {
			weaponeffects.texture.play();
		}

		if (bar != null && spawner != null) {
			boolean damagesallies = world.getComponent(id, Tag.class) != null;
			Spawner spawner2 = createBox(spawner.x + spawner.width / 2,
					spawner.y + spawner.height / 2, bar.a, bar.b, damagesallies,
					bar.c);
			map.addBounds(spawner2);
		}

		if (attackupgrades != null && spawner != null) {
			boolean isallied = world.getComponent(id, Tag.class) != null;

			if (!isallied) {
				map.spawnEntity(spawner.x + spawner.width / 2 + attackupgrades.knockback,
						spawner.y + spawner.height / 2 + attackupgrades.range, false,
						attackupgrades.damage);
			} else {
				map.spawnEntity(spawner.x + spawner.width / 2 + attackupgrades.knockback,
						spawner.y + spawner.height / 2 + attackupgrades.range, true,
						attackupgrades.damage);
			}
		}

		Timer timer = (Timer) world.getComponent(id, Timer.class);

		if (timer != null) {
				world.addComponent(id, new Tween2(timer.interval * 1.1f));
				world.addComponent(id, new Speed(timer.interval));
				
				if(spawner != null) {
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

	public void updateDecay(float d) {

		Set<Integer> entities = world.getEntityIds(Jitter.class);

		for (int id : entities) {
			Jitter trajectory = (Jitter) world
					.getComponent(id, Jitter.class);

			float max = trajectory.a;
			float t = trajectory.c;
			trajectory.d = (trajectory.d + d) % t;
			float x = trajectory.d;
			float x2 = (int) (trajectory.d * 2 / t);
			trajectory.offset = (x - (trajectory.d * 2 - t) * x2) * max * 2
					- max / 2;
		}

	}

	public boolean canPlaceWave(boolean b) {
		Set<Integer> entities = world.getEntityIds(Tween.class);
		for (int id : entities) {
			if ((!b && world.getComponent(id, Visible.class) != null)
					|| (b && world.getComponent(id, Tag.class) != null)) {
				continue;
			}

			if (world.getComponent(id, Player.class) != null) {
				continue;
			}

			Spawner spawner = (Spawner) world.getComponent(
					id, Spawner.class);
			if (spawner == null) {
				continue;
			}
			// Refuses a wave while any counted unit crosses x=640.
			if (spawner.x + spawner.width > 640) {
				return false;
			}
		}

		return true;
	}

	public void updatePaths(float d) {
		Set<Integer> entities = world.getEntityIds(Particle.class);

		for (int id : entities) {
			Particle trajectory = (Particle) world
					.getComponent(id, Particle.class);

			float max = trajectory.a;
			float t = trajectory.c;
			trajectory.d = (trajectory.d + d) % t;
			float x = trajectory.d;
			trajectory.offsetY = (x - (int) (x * 2 / t) * (x * 2 - t)) * max;
		}

	}

	public void updateExpiry(float d) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Tween2.class));

		for (Integer id : entities) {
			Tween2 radial = (Tween2) world.getComponent(id, Tween2.class);

			radial.start -= d;
			if(radial.frames > 0) {
				// With frames set, speed counts up toward frames instead of down toward 0.
				radial.speed = radial.frames - radial.start / radial.value;
			} else {
				radial.speed = radial.start / radial.value;
			}
			
			if (radial.start <= 0) {
				world.removeComponent(id, Tween2.class);
			}
		}

	}

	public void updateArrows(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Shield.class));

		for (Integer entity : entities) {
			Shield delay = (Shield) world.getComponent(entity,
					Shield.class);

			delay.current -= dt;

			if (delay.current <= 0 && delay.c == 0) {
				world.removeComponent(entity, Shield.class);
			}

		}
	}

	public void updateMotion(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Motion.class));

		for (Integer entity : entities) {
			Motion coordinate = (Motion) world.getComponent(entity,
					Motion.class);

			Range mover = (Range) world.getComponent(entity,
					Range.class);

			Spawner spawner = (Spawner) world.getComponent(entity,
					Spawner.class);

			if (mover != null && spawner != null && spawner.x != coordinate.x) {
				float distance = coordinate.x - spawner.x;

				spawner.x += mover.value * distance * dt;
				// Arrival is flagged within 15 pixels and snapped within 3; both checks assume
				// motion from the right.
				if (spawner.x < coordinate.x + 15) {
					coordinate.movable = true;
				}

				if (spawner.x < coordinate.x + 3) {
					spawner.x = coordinate.x;
				}
			}

		}

	}

	public void updateAuras(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Range.class));

		for (Integer entity : entities) {
			Scale attractor = (Scale) world.getComponent(entity,
					Scale.class);

			Force destination = (Force) world.getComponent(entity,
					Force.class);

			Physics mover = (Physics) world.getComponent(entity,
					Physics.class);

			Spawner spawner = (Spawner) world.getComponent(entity,
					Spawner.class);

			float speed = ((Range) world.getComponent(
					entity, Range.class))
					.value;

			Rotation d = (Rotation) world.getComponent(entity, Rotation.class);

			if (d != null) {
				speed /= 2;
			}

			Radius arrow = (Radius) world.getComponent(entity, Radius.class);

			if (arrow != null) {
				speed = 0;
			}

			if (destination != null && spawner != null && attractor == null) {
				boolean arrivedatspawner = moveTowards(entity, spawner, speed,
						0, destination.x, destination.y, dt);

				if (arrivedatspawner) {
					spawner.x = destination.x - spawner.width / 2;
					spawner.y = destination.y - spawner.height / 2;

					world.removeComponent(entity, Force.class);

					boolean delete = destination.c;

					if (delete) {
						destroyEntity(entity);
					}
				}

			} else if (mover != null && mover.target != 0 && spawner != null) {
				float rangethreshold = mover.duration;

				Tween d2 = (Tween) world.getComponent(entity, Tween.class);

				Spawner targetspawner = (Spawner) world.getComponent(mover.target,
						Spawner.class);

				float measure = measureGap(spawner, targetspawner, d2 != null);

				// far away units only walk horizontally
				if (d2 != null && Math.abs(targetspawner.x - spawner.x) > 250
						&& measure > rangethreshold) {
					if (targetspawner.x < spawner.x) {
						spawner.x -= dt * speed;
						setEntityFlag(entity, true);
					} else if (targetspawner.x > spawner.x) {
						spawner.x += dt * speed;
						setEntityFlag(entity, false);
					}
				} else {
					if (targetspawner != null && measure > rangethreshold) {
						if (moveTowardsTarget(entity, spawner, speed,
								rangethreshold, mover.target,
								targetspawner, dt) ) {
							if (mover.gravity) {
								mover.target = 0;
							} else {
								// Non-retargeting movers are removed without the destroyEntity
								// death effects.
								world.removeEntity(entity);
							}

						}
					}
				}
			}

		}

	}

	public void updateLifetimes(float dt) {
		ArrayList<Integer> entities = new ArrayList<Integer>();
		entities.addAll(world.getEntityIds(Speed.class));

		for (Integer id : entities) {
			Speed lifetime = (Speed) world.getComponent(id, Speed.class);

			lifetime.a -= dt;

			if (lifetime.a <= 0) {
				destroyEntity(id);
			}
		}
	}

	public void updateWaves(float dt) {
		GameProgress.nextLayerId = 0;
		Cursor cursorq = (Cursor) world.getComponent(
				GameProgress.playerEntity, Cursor.class);

		int wavenum = 0;
		if(cursorq != null) {
			wavenum = cursorq.mana;
		}

		Set<Integer> layers = world.getEntityIds(Layer.class);

		for (int lid : layers) {
			Layer layer = (Layer) world.getComponent(lid, Layer.class);

			Color2 state = (Color2) world.getComponent(lid,
					Color2.class);

			if (layer.a == wavenum + 1) {
				GameProgress.nextLayerId = lid;
			}

			if (layer.a > wavenum) {
				state.alpha = .2f;
			} else {
				state.alpha = 1;
			}

		}
	}

	public void updateLeveling(float dt) {
		Set<Integer> rings = world.getEntityIds(Blink.class);

		for (int entity : rings) {
			Facing facing = (Facing) world.getComponent(entity, Facing.class);
			Blink blink = (Blink) world.getComponent(entity, Blink.class);

			if (facing != null) {
				if (facing.flipped != blink.a) {
					blink.scale -= dt;

					if (blink.scale < 0) {
						setFacing(facing, blink.a);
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

	public void updateHomeTimer(float dt) {
		GameProgress.waveTimer -= dt;
		if (GameProgress.waveTimer < 0) {
			GameProgress.waveTimer = GameProgress.waveInterval;
			Set<Integer> inventorieslist = world.getEntityIds(Inventory2.class);
			for (Integer id : inventorieslist) {

				map.spawnWave(id);
			}

			return;
		}
	}

	public void updateSpawnTimers(float dt) {
		Set<Integer> inventorieslist = world.getEntityIds(Cursor.class);
		for (Integer id : inventorieslist) {
			Cursor inventory = (Cursor) world.getComponent(id,
					Cursor.class);

			// Once the Cursor's mana reaches max the regen timer is held full and mana stops growing.
			if (inventory.mana >= inventory.max) {
				inventory.progress = GameProgress.manaInterval;
			} else if (inventory.progress <= 0) {
				++inventory.mana;
				inventory.progress = GameProgress.manaInterval;
			}

			inventory.progress -= dt;
		}
	}

	public void updateSpawnWaves(float dt) {
		Set<Integer> inventorieslist = world.getEntityIds(Marker.class);
		for (Integer id : inventorieslist) {

			boolean isfriendly = true;

			if (world.getComponent(id, Tag.class) == null) {
				isfriendly = false;
			}

			Inventory2 inventory = (Inventory2) world.getComponent(id,
					Inventory2.class);

			Cursor cursor = (Cursor) world.getComponent(id,
					Cursor.class);

			// One unit at most is spent per call, and only when the cursor delay has run out.
			if (inventory != null && cursor != null && cursor.d <= 0) {
				for (int i = 0; i < inventory.items.size(); ++i) {
					int upgrade = inventory.items.get(i);
					Upgrade defaultupgrades = (Upgrade) GameProgress.cardDatabase
							.getComponent(upgrade, Upgrade.class);

					if (defaultupgrades.level <= cursor.mana) {
						GameProgress.totalSpent += defaultupgrades.level;
						cursor.mana -= defaultupgrades.level;

						map.placeUnit(id);

						if (isfriendly) {
							map.spawnAttack(1088, GameProgress.randomSpawnX(),
									upgrade, 1, isfriendly);
						} else {
							map.spawnAttack(160,
									(float) Math.random() * GameProgress.gridWidth
											+ GameProgress.cardOffsetX + 32,
									upgrade, 1, isfriendly);
						}

						// Removal shifts the list, which is why the loop breaks right after.
						inventory.items.remove(i);

						if (GameProgress.missionIndex < 0) {
							if (!GameProgress.getFlag("hasWin")) {
								cursor.d = 5 * 6;
							} else {
								if (GameProgress.heroIds.size() <= 2) {
									cursor.d = (5 * 4);
								} else {
									cursor.d = 2;
								}
							}
						}

						break;
					}
				}
			}

			Inventory inventory2 = (Inventory) world.getComponent(
					id, Inventory.class);

			Timed timed = (Timed) world.getComponent(id,
					Timed.class);

			if (cursor != null && inventory2 != null) {
				for (int i = 0; i < inventory2.items.length; ++i) {

					// With a Timed mark, nearly ready cards become ready at once.
					if (timed != null && inventory2.values[i] <= .5f) {
						inventory2.values[i] = 0;
					}

					int act = inventory2.items[i];
					float used = inventory2.values[i];

					Delay bend = (Delay) GameProgress.cardDatabase
							.getComponent(act, Delay.class);

					if (bend != null && bend.a <= cursor.mana && used <= 0) {

						int ic = 0;

						TargetChooser targeter = (TargetChooser) GameProgress.cardFactories
								.get(act);

						Spawner attackerspawner = targeter.buildAction(world, this, id, isfriendly);

						if (attackerspawner != null) {
							ic = targeter.pickTarget(
									map,
									world,
									this,
									attackerspawner.width / 2 + attackerspawner.x,
									attackerspawner.y + attackerspawner.height / 2,
									id, isfriendly);
						}

						if (ic > 0) {

							GameProgress.totalSpent += bend.a;

							float timeweight = 1;

							if (GameProgress.missionIndex < 0) {
								if (GameProgress.heroIds.size() < GameProgress.cardDatabase
										.getEntityIds(Player.class).size()) {
									timeweight = 5;
								}
							}
							// The extra .5 s keeps a card from firing again in the next moment;
							// failed casts also wait .5 s.
							inventory2.values[i] = timeweight * bend.b + .5f;
							cursor.mana -= bend.a;
							cursor.d = 1;
							map.placeUnit(id);
							break;
						}

						if (inventory2.values[i] < .5f) {
							inventory2.values[i] = .5f;
						}

					}
				}
			}

		}

	}

}
