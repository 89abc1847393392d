/*
 * Builds the water spell entity, a smaller set than the earth-style builders: no Delay2, Movement,
 * Circle, Sprite2 or Upgrade, and a Jitter instead. Static fields initialise in order, config is
 * derived from them once, slotId is drawn from GameProgress.nextTypeId, and the static block
 * registers the template in the card database. buildSkill and buildInstance both return the entity
 * id.
 */
package com.dallaren.runeforge.spell;

import com.dallaren.runeforge.animation.Animation;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.CostCalculator;
import com.dallaren.runeforge.component.Blink;
import com.dallaren.runeforge.component.Counter;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Facing;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Physics;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.TextureHolder;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.component.Unit;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Stats;

public class WaterSkillBuilder implements CostCalculator  {
    public static int level = 1;
    public static float ratio = 0.4f;
    /**
     * Derived at class load, so 1.0 - 0.4 gives 0.6. Later changes to ratio do not reach
     * complement or config.
     */
    public static float complement = 1.0f - ratio; //0.6f;
    private static float attackRange = 0.0f;
    private static float moveSpeed = 50.0f;
    /**
     * Feeds only config at load; later changes reach no entity.
     */
    public static float scale = 0.8f;
    public static Stats config = new Stats(level, ratio, complement, scale, attackRange, moveSpeed);
    /**
     * Declared before the static block, so the registration below already sees this slot value.
     */
    public static final int slotId = GameProgress.nextTypeId++;
    static {
        // GameProgress.cardDatabase must be set beforehand; null would pass the == test in
        // buildSkill and then throw on registerEntity.
        buildSkill(GameProgress.cardDatabase);
    }

    public static int buildSkill(EntityManager entityManager) {
        // Identity test picks the path: the card database gets the fixed slotId, any other manager
        // a fresh entity.
        int entity = entityManager == GameProgress.cardDatabase?entityManager.registerEntity(slotId):entityManager.createEntity();
        Animation animation = GameAssets.frameSprites256At384y0;
        // Integer division truncates: a width of 100 would give 33, and any dimension under 3
        // gives 0.
        int spriteWidth = animation.width / 3;
        int spriteHeight = animation.height / 3;

        //Add components to entity
        entityManager.addComponent(entity, new Tween(config.health));
        entityManager.addComponent(entity, new Physics(config.attackRange, config.cooldown));
        entityManager.addComponent(entity, new Range(config.moveSpeed));
        entityManager.addComponent(entity, new Counter(config.damage));
        entityManager.addComponent(entity, new Spawner(spriteWidth, spriteHeight));

        entityManager.addComponent(entity, new Blink());
        entityManager.addComponent(entity, new Facing());

        entityManager.addComponent(entity, new Unit(GameAssets.shadowTexture, 26.0f, 8.0f, 0.0f));

        entityManager.addComponent(entity, new Sprite(animation));
        entityManager.addComponent(entity, new Jitter(45f, 0.7f));
        entityManager.addComponent(entity, new TextureHolder(GameAssets.sfxRightHook));

        entityManager.addComponent(entity, new Flag());

        return entity;
    }

    @Override
    public int buildInstance(EntityManager entityManager) {
        // Each call builds and adds another entity to entityManager.
        return buildSkill(entityManager);
    }
}
