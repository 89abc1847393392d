/*
 * Draws the board each frame through one shared SpriteBatch, reading every visual property from
 * components held in an EntityManager. drawEntities first draws the title and the Unit entities
 * near the camera. It then sorts all Spawner entries with RangeComparator and draws each sprite
 * entity in that order, so later entries cover earlier ones, with offsets, tints, scales, charge
 * and mana overlays, textures, labels and health bars. drawSkillShot draws the markers and the
 * dotted aim line that drawTrail builds, and drawTapHint writes a card's name and tap instruction.
 * Batch colour and font scales are set per step and put back to white and 1 afterwards, so each
 * step starts from a known state.
 */
package com.dallaren.runeforge.simulation;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.component.Acceleration;
import com.dallaren.runeforge.component.Attack;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Bounds;
import com.dallaren.runeforge.component.Circle;
import com.dallaren.runeforge.component.Cursor;
import com.dallaren.runeforge.component.Dead;
import com.dallaren.runeforge.component.Damping;
import com.dallaren.runeforge.component.Drag;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Id;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Level;
import com.dallaren.runeforge.component.Motion;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Projectile;
import com.dallaren.runeforge.component.Renderable;
import com.dallaren.runeforge.component.Rotation;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Size;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Spread;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Tag;
import com.dallaren.runeforge.component.Texture;
import com.dallaren.runeforge.component.Tile;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.component.Velocity;
import com.dallaren.runeforge.component.Color2;
import com.dallaren.runeforge.input.BoardInputHandler;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.RangeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WorldRenderer {
  /**
   * Shared with the caller; libGDX only accepts draw calls on it between begin() and end(), so the
   * caller must own that bracketing.
   */
  SpriteBatch batch;
  EntityManager world;

  /**
   * When true, drawEntities lifts the mana used for the cost checks so that no entity is drawn
   * dimmed.
   */
  public boolean ignoreShade = false;
  /**
   * Orders the Spawner map entries before drawing, which decides which entities are drawn over
   * which.
   */
  Comparator comparator;

  public WorldRenderer(SpriteBatch batch, EntityManager world) {
    this.batch = batch;
    this.world = world;
    comparator = new RangeComparator();

    shapeRenderer = new ShapeRenderer();
  }

  /**
   * Places copies of the trail's first frame every spacing units along a straight line from the
   * horizontal centre of the left spawner to the centre of the right one, and draws nothing if
   * either spawner is null. For example, s1 at x 100 and s2 at x 300, both 64 wide, with spacing
   * 32, give dots at x 132, 164 and so on up to 324: seven dots, since the loop stops before 332.
   * Each dot's y is startY plus the distance walked times the slope.
   */
  private void drawTrail(Spawner s1, Spawner s2, Animation trail, float spacing, boolean isProjectile) {
    if (s1 != null && s2 != null) {
      float startX = s2.x + s2.width / 2;
      float endX = s1.x + s1.width / 2;
      float startY = s2.y;
      // The slope uses the spawners' left x values, while the walk itself runs between their
      // centres.
      float slope = (s1.y - s2.y) / (s1.x - s2.x);
      if (isProjectile) {
        // For projectiles the line aims from a point a quarter of the source height above its y.
        slope = (s1.y - (s2.y + s2.height / 4)) / (s1.x - s2.x);
      }

      // Always walk the trail from left to right
      if (s1.x < s2.x) {
        startX = s1.x + s1.width / 2;
        endX = s2.x + s2.width / 2;
        startY = s1.y;
        slope = (s2.y - s1.y) / (s2.x - s1.x);

        if (isProjectile) {
          slope = (s2.y - (s1.y + s1.height / 4)) / (s2.x - s1.x);
        }
      }

      if (isProjectile) {
        // The projectile start is raised by a third of s2's height whichever spawner ends up on
        // the left.
        startY = startY + s2.height / 3;
      }
      float i = startX;
      while (i < endX) {
        // Dot k sits at x = startX + k * spacing, with y taken from the line through (startX,
        // startY).
        batch.draw(trail.getFirstFrame(), i, (i - startX) * slope + startY);
        i += spacing;
      }
    }
  }

  /**
   * Called once per frame; animate controls only the health bar drawn above an entity, and the bar
   * at the bottom is drawn either way.
   */
  public void drawEntities(float dt, OrthographicCamera camera, boolean animate) {
    GameProgress.smallFont.setColor(1, 0, 0, 1);

    // The title is drawn in red, centred on the camera at y 705, and the font goes back to white
    // so later text is not red.
    if (title != "")
      GameProgress.smallFont.draw(batch, title, camera.position.x, 600 + 105, 0, Align.center, false);
    GameProgress.smallFont.setColor(1, 1, 1, 1);

    // With no Spawner map, only the title is drawn.
    if (world.components.get(Spawner.class) == null) return;

    // The entries are copied into a list because a HashMap has no defined iteration order; sorting
    // the copy gives a stable draw order.
    Set<Map.Entry<Integer, Spawner>> entrySet = ((HashMap) world.components.get(Spawner.class)).entrySet();
    ArrayList<Map.Entry<Integer, Spawner>> list = new ArrayList<>();
    list.addAll(entrySet);
    Collections.sort(list, comparator);

    Set<Integer> unitEntities = world.getEntityIds(Unit.class);
    // First pass: Unit textures, drawn before every sprite so sprites cover them.
    for (Integer key : unitEntities) {

      Unit  unit  = world.getComponent(key, Unit.class);
      Spawner spawner = world.getComponent(key, Spawner.class);
      // A Unit without a Spawner has no position and is skipped.
      if (spawner == null) continue;

      // Anything more than 853.3333 units left or right of the camera centre is culled.
      if (spawner.x > camera.position.x + 853.3333f) continue;
      if (spawner.x < camera.position.x - 853.3333f) continue;


      Facing facing = world.getComponent(key, Facing.class);
      Acceleration drawOffset = world.getComponent(key, Acceleration.class);
      Spread spread = world.getComponent(key, Spread.class);

      Shield shield = world.getComponent(key, Shield.class);
      float scaleY = 1;

      Circle circle = world.getComponent(key, Circle.class);

      int direction = 1;
      if (facing != null) {
        direction = facing.direction;
      }

      Blink blink = world.getComponent(key, Blink.class);
      float scaleX = 1;
      // Blink scale is divided by 0.1, so a blink scale of 0.1 draws at full width and 0.05 at
      // half width.
      if (blink != null) scaleX = blink.scale / 0.1f;

      // The shield sets both the horizontal scale and the height, and neither drops below
      // minScale. With current 30, max 60, scaleX 1 and minScale 0.2, scale and height are
      // both 0.5.
      if (shield != null) {
        float scaled = (shield.current / shield.max) * scaleX;
        scaleY = shield.current / shield.max;
        scaleX = Math.max(scaled, shield.minScale);
        scaleY = Math.max(scaleY, shield.minScale);
      }

      // The Circle scale multiplies the width after the shield has been applied.
      if (circle != null && spawner != null) {
        scaleX = scaleX * circle.scale;
      }

      float offset = 0;
      if (drawOffset != null) offset += drawOffset.offsetX;
      if (spread != null) offset += spread.offsetX;

      // x centres the texture on the spawner, then adds unit.offsetX mirrored by the facing
      // direction. Spawner x 100 and width 64, offsetX 10, direction -1 and unit width 40 give 100
      // + 32 - 10 - 20 = 102. The origin sits at the texture centre, so the scales act around it,
      // and the source is the 64 by 16 region at 0,0.
      batch.draw(unit.texture, offset + spawner.x + spawner.width / 2 + unit.offsetX * direction - unit.width / 2f, spawner.y + unit.offsetY, unit.width / 2f, unit.height / 2f, unit.width, unit.height, scaleX, scaleY, 0, 0, 0, 64, 16, false, false);
    }

    // The player's Cursor supplies the mana used for the cost dimming and the regen fraction for
    // the overlay.
    Cursor cursor  = world.getComponent(GameProgress.playerEntity, Cursor.class);
    int mana = 0;
    float remaining = 1;
    if (cursor != null) {
      mana = cursor.mana;
      // Remaining is the share of manaInterval the cursor has not used yet. With regenTime 3 and
      // manaInterval 4, remaining is 0.25.
      remaining = (cursor.regenTime / GameProgress.manaInterval);
      remaining = 1 - remaining;
    }
    // A mana this high makes the "cost > mana" dimming checks below false for ordinary
    // costs, so no entity is greyed out.
    if (ignoreShade) mana = 9001;

    // Second pass: entities are drawn in comparator order, so each one covers those sorted before
    // it.
    for (Map.Entry<Integer, Spawner> pair : list) {
      int entity = pair.getKey();
      Spawner spawner = pair.getValue();
      float x = spawner.x;
      float y = spawner.y;

      // These entities are placed relative to the camera
      if (camera != null && world.getComponent(entity, Dead.class) != null) {
        // For Dead entities, x is relative to the camera: a stored x of 640 lands at the camera
        // centre.
        x = camera.position.x + x - 640;
      }
      if (x > camera.position.x + 853.3333f) continue;
      if (x < camera.position.x - 853.3333f) continue;


      Sprite sprite = world.getComponent(entity, Sprite.class);
      Facing facing = world.getComponent(entity, Facing.class);

      Blink blink = world.getComponent(entity, Blink.class);
      Particle particle = world.getComponent(entity, Particle.class);
      Position position = world.getComponent(entity, Position.class);
      Jitter jitter = world.getComponent(entity, Jitter.class);
      Color2 color = world.getComponent(entity, Color2.class);
      Acceleration drawOffset = world.getComponent(entity, Acceleration.class);
      Tween2 tween2 = world.getComponent(entity, Tween2.class);
      Velocity velocity = world.getComponent(entity, Velocity.class);
      Texture texture = world.getComponent(entity, Texture.class);
      Fade fade = world.getComponent(entity, Fade.class);

      Drag drag = world.getComponent(entity, Drag.class);
      Rotation rotation = world.getComponent(entity, Rotation.class);
      Damping damping = world.getComponent(entity, Damping.class);
      Shield shield = world.getComponent(entity, Shield.class);

      Label label = world.getComponent(entity, Label.class);
      Motion motion = world.getComponent(entity, Motion.class);
      Tween tween = world.getComponent(entity, Tween.class);

      Projectile projectile = world.getComponent(entity, Projectile.class);
      Attack attack = world.getComponent(entity, Attack.class);
      Tile tile = world.getComponent(entity, Tile.class);
      Spread spread = world.getComponent(entity, Spread.class);
      Id manaCost = world.getComponent(entity, Id.class);
      Renderable renderable = world.getComponent(entity, Renderable.class);
      Size size = world.getComponent(entity, Size.class);

      Circle circle = world.getComponent(entity, Circle.class);

      float scaleX = 1;
      float scaleY = 1;

      if (sprite != null) {
        boolean skip = false;
        // A disabled Velocity hides the entity completely for this frame.
        if (velocity != null && !velocity.enabled) skip = true;

        boolean isFlipped = false;


        if (!skip) {
          if (facing != null) isFlipped = facing.flipped;


          if (blink != null) scaleX = blink.scale / 0.1f;

          // Offsets from Particle, Spread, Acceleration and Position all add to the draw position,
          // and Jitter and Fade add to the rotation angle.
          if (particle != null) y = y + particle.offsetY;

          if (spread != null) x += spread.offsetX;

          float angle = 0;
          if (jitter != null) angle += jitter.offset;
          if (drawOffset != null) {
            x += drawOffset.offsetX;
            y = y + drawOffset.offsetY;
          }

          if (fade != null) angle += fade.angle;

          if (position != null) {
            y = y + position.offset;
          }

          // Follow the offsets of the parent entity
          if (renderable != null) {
            Acceleration parentOffset = world.getComponent(renderable.parent, Acceleration.class);
            if (parentOffset != null) {
              x += parentOffset.offsetX;
              y = y + parentOffset.offsetY;
            }
            Particle parentParticle = world.getComponent(renderable.parent, Particle.class);
            if (parentParticle != null) {
              y = y + parentParticle.offsetY;
            }

            Spread parentSpread = world.getComponent(renderable.parent, Spread.class);
            if (parentSpread != null) {
              x += parentSpread.offsetX;
            }

            Position parentPosition = world.getComponent(renderable.parent, Position.class);
            if (parentPosition != null) {
              y = y + parentPosition.offset;
            }
          }

          // Circle squashes the height to ratio and shifts y so the bottom edge stays put. With
          // height 64 and ratio 0.5, the centre-origin scale leaves the image spanning y+16 to
          // y+48, and lowering y by 16 brings it back to start at y.
          if (circle != null && spawner != null) {
            scaleX = scaleX * circle.scale;
            scaleY = circle.ratio;
            y = y - spawner.height / 2 * (1 - circle.ratio);
          }

          if (animate) {
            float fadeAlpha = 1;
            if (tween2 != null) {
              // Tween2 progress is the alpha multiplier for this entity's bars and tint.
              fadeAlpha = tween2.progress;
            }

            Tag tag = world.getComponent(entity, Tag.class);

            // Health bar above the entity
            if (tween != null && spawner != null && tween.above) {
              // Bar fill is barWidth times current over max. Width 128, current 3 and max 6 give
              // barWidth 99 and a fill of 49.5.
              int barWidth = spawner.width - 26 - 3;
              batch.setColor(1, 1, 1, .6f * fadeAlpha);
              String s = String.valueOf(tween.current);
              GlyphLayout textBounds = new GlyphLayout(GameProgress.mediumFont, s);
              float ratio = 1;
              // Three-digit values are squeezed to 60% width so they fit the frame.
              if (s.length() == 3)
                ratio = .6f;
              GameProgress.mediumFont.getData().setScale(ratio, 1);
              GameProgress.mediumFont.setColor(1, 0, 0, fadeAlpha);
              float width = barWidth * ((float) tween.current / tween.max);
              // The top bar is drawn only when the bar is not also set to show at the bottom.
              if (!tween.below) {
                // Tagged entities get a mirrored frame at the right edge; the negative width makes
                // the red fill grow leftward from 26 units inside that edge.
                if (tag != null) {
                  batch.draw(GameAssets.frameSprites32At64y0.getFirstFrame().getTexture(), spawner.width + x - 32, spawner.height + y, 32, 32, 64, 0, 32, 32, true, false);
                  batch.draw(GameAssets.frameSprites32At96y0.getFirstFrame().getTexture(), x, y + spawner.height, spawner.width - 32, 32, 96, 0, 32, 32, true, false);
                  batch.setColor(1, 0, 0, fadeAlpha);
                  batch.draw(GameAssets.frameBlankAt0y0.getFirstFrame(), spawner.width + x - 26, spawner.height + y + 5, -width, 5);
                  batch.setColor(1, 1, 1, fadeAlpha);
                  GameProgress.mediumFont.draw(batch, s, spawner.width + x - 25f, 23f + (spawner.height + y), textBounds.width, Align.left, false);
                } else {
                  // Untagged entities get a left-aligned frame with a green fill starting 26 units
                  // in from x.
                  batch.draw(GameAssets.frameSprites32At64y0.getFirstFrame(), x, spawner.height + y);
                  batch.draw(GameAssets.frameSprites32At96y0.getFirstFrame(), 32 + x, spawner.height + y, spawner.width - 32, 32);
                  batch.setColor(0, 1, 0, fadeAlpha);
                  batch.draw(GameAssets.frameBlankAt0y0.getFirstFrame(), 26 + x, spawner.height + y + 5, width, 5);
                  batch.setColor(1, 1, 1, 1);
                  GameProgress.mediumFont.draw(batch, s, 4f + x, spawner.height + y + 23f);
                }

                // The shared font's scale goes back to 1 so other text is not squeezed.
                GameProgress.mediumFont.getData().setScale(1);
              }
            }
          }

          batch.setColor(1, 1, 1, 1);

          float tint = 1;
          if (tween2 != null) {
            batch.setColor(1, 1, 1, tween2.progress);
            tint = tween2.progress;
          }

          // Each matching check overrides the previous colour, so Drag, Rotation, Damping and then
          // Color2 win in that order, and tint keeps the alpha for later steps.
          if (drag != null) batch.setColor(0, 1, 0, tint);
          if (rotation != null) batch.setColor(0, .6f, 1, tint);
          if (damping != null) batch.setColor(1, 0, 0, tint);
          if (color != null)
            if (tween2 != null)
              batch.setColor(color.red, color.green, color.blue, color.alpha * tint);
            else
              batch.setColor(color.red, color.green, color.blue, color.alpha);

          if (color != null)
            tint = tint * color.alpha;

          // A projectile whose red channel is above 0.3 is drawn white at alpha 0.3. A child of a
          // projectile is drawn grey instead, and its projectile is kept for the label dimming
          // below.
          if (projectile != null && batch.getColor().r > .3f)
            batch.setColor(1, 1, 1, .3f);
          else if (projectile == null && renderable != null) {
            projectile = world.getComponent(renderable.parent, Projectile.class);
            if (projectile != null) {
              batch.setColor(.7f, .7f, .7f, 1);
            }
          }

          // The same shield scaling as in the Unit pass, here starting from this entity's own
          // blink and circle scale.
          if (shield != null) {
            float scaled = (shield.current / shield.max) * scaleX;
            float ratio = shield.current / shield.max;
            scaleX = Math.max(scaled, shield.minScale);
            scaleY = Math.max(ratio, shield.minScale);
          }

          // Size multiplies whatever scales the shield and circle produced.
          if (size != null) {
            scaleX *= size.scaleX;
            scaleY *= size.scaleY;
          }

          // Entities whose mana cost is above the mana are dimmed to 30% grey.
          if (manaCost != null && manaCost.cost > mana)
            batch.setColor(.3f, .3f, .3f, 1);

          // The trail goes first so the sprite is drawn over it; it runs between this entity and
          // its tile target.
          if (tile != null) {
            Spawner target = world.getComponent(tile.target, Spawner.class);
            drawTrail(spawner, target, tile.animation, tile.step, true);
          }

          if (sprite.animation != null) {
            // Drawn with its origin at the centre, so scale and angle act around the middle of the
            // spawner box.
            batch.draw(sprite.animation.getFrame(sprite.time, 0, !isFlipped), x, y, spawner.width / 2, spawner.height / 2, spawner.width, spawner.height, scaleX, scaleY, angle);
            sprite.animation.resetFrame();
          }

          // Reveal the frame from the bottom as the projectile charges
          if (projectile != null && sprite.animation != null) {
            Animation animation = sprite.animation;
            batch.setColor(1, 1, 1, projectile.alpha);
            // charged goes from 0 up to 1 as the projectile's time left runs out.
            float charged = 1 - (projectile.timeLeft / projectile.duration);

            int regionX = animation.getFirstFrame().getRegionX();
            int regionY = animation.getFirstFrame().getRegionY();
            int regionWidth = animation.getFirstFrame().getRegionWidth();
            int regionHeight = animation.getFirstFrame().getRegionHeight();
            // charged is rounded down to a multiple of 1/animation.height. With height 32, clip is
            // 3.125 and a charged of 0.51 becomes int(16.32) = 16, giving 0.5, so whole rows of
            // the region are shown.
            float clip = 100f / animation.height;
            // The source rectangle starts lower in the region as charged shrinks, so only the
            // bottom part of the frame is shown, anchored at the bottom edge.
            charged = clip * ((int) (charged * 100 / clip)) / 100;
            batch.draw(sprite.animation.getFirstFrame().getTexture(), x, y, spawner.width / 2, spawner.height, spawner.width, spawner.height * charged, scaleX, scaleY, angle, regionX, (int) (regionY + regionHeight - regionHeight * charged), regionWidth, (int) (regionHeight * charged), isFlipped, false);
          }

          // Only the entity whose id matches nextLayerId gets the mana regeneration overlay.
          if (entity == GameProgress.nextLayerId) {
            batch.setColor(1, 1, 1, 1);
            remaining = 1;
            if (cursor != null)
              remaining = 1 - (cursor.regenTime / GameProgress.manaInterval);
            float clip = 100f / GameAssets.frameSprites32At0y0.height;
            // The same row rounding as the charge reveal. regenTime 1 and manaInterval 4 give
            // 0.75, and with a height of 32 that is 24 rows, so the source starts at row 8.
            remaining = ((int) (remaining * 100 / clip)) * clip / 100;
            // The overlay source is a fixed 32 by 32 region that is cut from the bottom in whole
            // rows. The entity's size and the draw scales stretch it.
            batch.draw(GameAssets.frameSprites32At0y0.getFirstFrame().getTexture(), x, y, spawner.width / 2, spawner.height, spawner.width, spawner.height * remaining, scaleX, scaleY, angle, 0, (int) (32 - 32 * remaining), 32, (int) (remaining * 32), false, false);
          }

          if (texture != null) {
            // The dimming is applied again because the charge and overlay steps above may have
            // reset the colour.
            if (manaCost != null && manaCost.cost > mana)
              batch.setColor(.3f, .3f, .3f, 1);
            float regionHeight = texture.region.getRegionHeight();
            float regionWidth = texture.region.getRegionWidth();
            float defaultScaleX = 1;
            float defaultScaleY = 1;
            // Keep the region's aspect ratio inside the entity bounds
            if (regionHeight > regionWidth) {
              // A region 32 wide and 64 tall gives defaultScaleX 0.5, so it keeps its shape
              // instead of being stretched to the square box.
              defaultScaleX = regionWidth / regionHeight;
            }
            else if (regionHeight < regionWidth) {
              defaultScaleY = regionHeight / regionWidth;
            }
            defaultScaleX = texture.scale * defaultScaleX;
            defaultScaleY = defaultScaleY * texture.scale;
            batch.draw(texture.region, x, y, spawner.width / 2, spawner.height / 2, spawner.width, spawner.height, scaleX * defaultScaleX, scaleY * defaultScaleY, angle);
          }

          if (label != null && spawner != null) {
            // Label colour goes to the font, not the batch, so it is built separately from the
            // batch tint.
            float a = 1;

            batch.setColor(1, 1, 1, 1);
            if (tween2 != null)
              a = tween2.progress;

            float r = 1;
            float g = 1;
            float b = 1;
            // && binds tighter than ||, so the text is dimmed either when the cost exceeds the
            // mana or when a projectile, its own or its parent's from the step above, is set.
            if (manaCost != null && manaCost.cost > mana || projectile != null) {
              r = r * .7f;
              g = g * .7f;
              b = b * .7f;
            }

            Bounds bounds = world.getComponent(entity, Bounds.class);
            if (bounds != null) {
              r = r * bounds.red;
              g = g * bounds.green;
              b = b * bounds.blue;
              a = bounds.alpha * a;
            }

            float width = label.textWidth;
            float height = label.textHeight;
            // Shrink text that is wider than the entity
            if (width > spawner.width) {
              // Text 200 wide in a spawner 100 wide gets scale 0.5, and its height is halved to
              // match.
              float ratio = spawner.width / width;
              height = height * ratio;
              label.font.getData().setScale(ratio, ratio);
            }

            if (label.wrapped && width < spawner.width) {
              // Wrapped text narrower than the entity is scaled to fill half the width. Width 40
              // in a 100-wide spawner gives 1.25. Both checks use strict comparisons, so at most
              // one of them applies.
              float ratio = spawner.width / width / 2;
              height = height * ratio;
              label.font.getData().setScale(ratio, ratio);
            }

            label.font.setColor(r, g, b, a);
            // The text is centred vertically by putting its baseline half its height above the
            // spawner's middle, and it is aligned within the spawner's width.
            label.font.draw(batch, label.text, label.offsetX + x, height / 2 + (spawner.height / 2f + y) + label.offsetY, spawner.width, label.alignment, false);
            // The label font may be shared, so its scale is put back to 1.
            label.font.getData().setScale(1, 1);
          }

          // Health bar at the bottom of the entity
          if (tween != null && tween.below) {
            // Same bar layout as the untagged top bar, placed at the entity's own y.
            int barWidth = spawner.width - 26 - 3;
            batch.setColor(1, 1, 1, .6f * tint);
            String s = String.valueOf(tween.current);
            float ratio = 1;
            if (s.length() == 3)
              ratio = .6f;
            GameProgress.mediumFont.getData().setScale(ratio, 1);
            GameProgress.mediumFont.setColor(1, 0, 0, tint);
            float width = barWidth * ((float) tween.current / tween.max);
            batch.draw(GameAssets.frameSprites32At64y0.getFirstFrame(), x, y);
            batch.draw(GameAssets.frameSprites32At96y0.getFirstFrame(), 32 + x, y, spawner.width - 32, 32);
            batch.setColor(0, 1, 0, tint);
            batch.draw(GameAssets.frameBlankAt0y0.getFirstFrame(), 26 + x, 5 + y, width, 5);
            batch.setColor(1, 1, 1, 1);
            GameProgress.mediumFont.draw(batch, s, 4f + x, 23f + y);
            GameProgress.mediumFont.getData().setScale(1);
          }
          // The batch goes back to white so the next entity starts from an untinted state.
          batch.setColor(1, 1, 1, 1);
        }
      }
    }
    batch.setColor(1, 1, 1, 1);
  }

  ShapeRenderer shapeRenderer;

  /**
   * Draws the aiming feedback for a drag. Markers go at the released and hit entities, and if
   * there is no released entity but a touch point exists, a 128 by 64 marker is centred on it.
   * drawTrail connects the two markers only when both exist, and a separate dotted line runs
   * toward the tooltip x.
   */
  public void drawSkillShot(float dt, BoardInputHandler inputHandler) {
    Spawner source = world.getComponent(inputHandler.releasedEntity, Spawner.class);
    Spawner target = world.getComponent(inputHandler.hitEntity, Spawner.class);

    float trailSize = 64;
    float scale = 32;

    Animation trail = GameAssets.trailDot;

    if (source != null) {
      // The marker is half the spawner's height (height / 64 * 32) and centred vertically on its
      // y.
      float markerHeight = source.height / trailSize * scale;
      batch.draw(GameAssets.sourceMarker.getFirstFrame(), source.x, source.y - markerHeight/2, source.width, markerHeight);
    } else if(inputHandler.downX != 0 || inputHandler.downY != 0) {
      batch.draw(GameAssets.sourceMarker.getFirstFrame(), inputHandler.downX - 128/2, inputHandler.downY - 64/2, 128, 64);
    }
    if (target != null) {
      float markerHeight = target.height / trailSize * scale;
      batch.draw(GameAssets.targetMarker.getFirstFrame(), target.x, target.y - markerHeight/2, target.width, markerHeight);
    }

    drawTrail(source, target, trail, 32, false);

    Spawner tooltip = world.getComponent(inputHandler.tooltipEntity, Spawner.class);

    // Dots are placed every 32 units from the tooltip entity's centre rightward until tooltipX. A
    // tooltipX of -1 or less turns the line off, and a tooltipX left of the centre draws no dots.
    if (tooltip != null && inputHandler.tooltipX > -1) {
      batch.setPackedColor(.8f);
      float i = tooltip.x + tooltip.width/2;
      while (i < inputHandler.tooltipX) {
        batch.draw(trail.getFirstFrame(), i, tooltip.y);
        i += 32;
      }

    }
  }

  /**
   * Looks up the tile's Attack, then reads the Name and Level of that attack kind from the card
   * database. The name is drawn at the same spot as the title, and the Level value picks the
   * instruction drawn below it.
   */
  public void drawTapHint(int tile, OrthographicCamera camera) {
    Attack attack = world.getComponent(tile, Attack.class);
    if (attack != null) {
      Name  name = GameProgress.cardDatabase.getComponent(attack.kind, Name.class);
      if (name != null) {
        batch.setColor(1, 1, 1, 1);
        GameProgress.smallFont.draw(batch, name.name, camera.position.x, 600 + 105, 0, Align.center, false);
      }

      Level level = GameProgress.cardDatabase.getComponent(attack.kind, Level.class);
      if (level != null) {
        GameProgress.largeFont.setColor(1, 1, 1, 1);
        String message = "";
        // Values 1 to 4 each pick a message; any other value draws an empty string.
        if (level.value == 1)
          message = "Tap anywhere";
        else if (level.value == 2)
          message = "Tap location";
        else if (level.value == 3)
          message = "Tap enemy minion";
        else if (level.value == 4)
          message = "Tap friendly minion";
        GameProgress.largeFont.draw(batch, message, camera.position.x, 480 + 139, 0, Align.center, false);
      }
    }
  }

  /**
   * Drawn centred at the top by drawEntities, and left undrawn while it is the empty literal.
   */
  public String title = "";
}
