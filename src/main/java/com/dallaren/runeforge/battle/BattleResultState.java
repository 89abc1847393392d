/*
 * Decides and plays out the end of a battle by checking whether the player's and opponent's
 * entities still carry a Spawner component. While both are present and no outro runs, isFinished
 * returns false. If the opponent's spawner is gone, it records the win, spawns an enlarged reward
 * card, updates progress and starts a 6-second outro that ends on the chest screen. If the
 * player's spawner is gone, it starts a 3-second defeat outro that ends in a continue dialog or on
 * the map screen. countdown, victory and resultShown carry this state between calls.
 */
package com.dallaren.runeforge.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.Finishable;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Flag;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Jitter;
import com.dallaren.runeforge.component.Particle;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Shield;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.entity.archetype.MaroonEntityArchetype;
import com.dallaren.runeforge.entity.archetype.PlaneOfFire;
import com.dallaren.runeforge.entity.rune.BottomlessChasm;
import com.dallaren.runeforge.input.ContinueDialogInputProcessor;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.BattleScreen;
import com.dallaren.runeforge.screens.ChestOpenScreen;
import com.dallaren.runeforge.screens.MapScreen2;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

public class BattleResultState implements Finishable
{
    BattleScreen								battleContext;
    private EntityFactory textFactory;
    private LoadingScreen							game;
    /**
     * -1 means no result yet. A victory sets it to 6 and a defeat to 3, and isFinished counts it
     * down.
     */
    private float									countdown = -1f;
    private EntityManager entityWorld;
    private BattleSystem rules;
    int								            heroId = PlaneOfFire.typeId;
    boolean						                victory = false;
    boolean						                resultShown = false;
    ContinueDialogInputProcessor continueDialog = null;
    int						                        runeId;
    private String									resultMessage;

    public BattleResultState(BattleScreen screen)
    {
        textFactory = screen.battleUi;
        entityWorld = screen.world;
        rules = screen.rules;
        game = screen.game;
        this.battleContext = screen;
    }

    private void spawnRewardRune()
    {
        // enlarge the card size only while this card is spawned
        int cached = GameProgress.cardSize;
        // The card size is scaled only while this card is built. For example, 100 becomes 150,
        // which puts the centre at x 1200 and y 325, and createCard receives the corner (1125,
        // 250).
        GameProgress.cardSize = (int)(GameProgress.cardSize * 1.5f);
        float x = 1280 - GameProgress.cardSize / 2 - 5;
        float y = 250 + GameProgress.cardSize / 2;
        int rune = textFactory.createCard(x - GameProgress.cardSize / 2, y - GameProgress.cardSize / 2, BottomlessChasm.typeId);

        // Its attached entities are destroyed and Flag is removed so it acts only as a display
        // card, not a combatant.
        rules.destroyAttached(rune);
        entityWorld.removeComponent(rune, Flag.class);
        // The Force target sits one enlarged card height above the centre; with 150, y moves from
        // 325 to 475.
        y += GameProgress.cardSize;
        entityWorld.addComponent(rune, new Force(x, y));
        entityWorld.addComponent(rune, new Particle(8f, 1.5f));
        entityWorld.addComponent(rune, new Jitter(45f, 0.7f));
        entityWorld.addComponent(rune, new Range(100));

        // Restored right after creation so cards made elsewhere keep the normal size.
        GameProgress.cardSize = cached;

        // Kept so the victory outro can later send this card to the player.
        runeId = rune;
    }

    @Override
    public boolean isFinished(float deltaTime)
    {
        //--- grab UI spawners ---
        Spawner playerSpawner = entityWorld.getComponent(GameProgress.playerEntity, Spawner.class);
        // Both spawners are read on every call; a null result is how a defeated side is detected
        // further down.
        Spawner opponentSpawner = entityWorld.getComponent(GameProgress.opponentEntity, Spawner.class);

        //--- outro ---
        float time = countdown;
        if (countdown > 0f)	//--- outro is finishing before GAME OVER
        {
            //--- advance the simulation ---
            rules.update(deltaTime);
            // The outro timer only runs after a result has set countdown above zero.
            countdown -= deltaTime;

            // End of the defeat outro. The map-screen path falls through and returns false.
            if (countdown <= 0f && !victory)
            {
                // With unlocks remaining a continue dialog is shown once and takes over input;
                // otherwise play returns to the map. continueDialog guards against building the dialog
                // twice.
                if (GameProgress.unlockCount > 0 && continueDialog == null)
                {
                    // A new multiplexer holding only the dialog replaces the screen's one and
                    // becomes the libGDX input processor, so the dialog receives input from this
                    // point on.
                    continueDialog = new ContinueDialogInputProcessor(textFactory, entityWorld, game, rules, battleContext.viewport);
                    battleContext.inputMultiplexer = new InputMultiplexer();
                    battleContext.inputMultiplexer.addProcessor(continueDialog);
                    continueDialog.show();
                    Gdx.input.setInputProcessor(battleContext.inputMultiplexer);
                }
                else
                    battleContext.game.setScreen(new MapScreen2(battleContext.game));
            }

            else if (countdown <= 0f && victory)
            {
                //--- open the chest screen ---
                game.setScreen(new ChestOpenScreen(battleContext.game, battleContext.mode));

                // End of the victory outro, after switching to the chest screen.
                return true;
            }
        }

        //--- battle result ---
        if (continueDialog != null) { return true; }
        // Fires once, on the frame the victory countdown drops through 4, about 2 seconds after
        // the win; time holds the value before this call's decrement. Once the continue dialog
        // exists, the check just above returns true every frame before this point is reached.
        if (victory && time > 4.0f && countdown <= 4.0f)
        {
            Spawner targetSpawner = entityWorld.getComponent(GameProgress.playerEntity, Spawner.class);
            //--- send the spawned card towards the player ---
            entityWorld.addComponent(runeId, new Shield(1.3f * 1.7f));
            entityWorld.addComponent(runeId, new Speed(1.7f));
            if (targetSpawner != null)
            {
                // The target is two thirds of the way across the player's spawner box and a fifth
                // of its height up. For example, x 0 and width 300 give x 200.
                float x = targetSpawner.x + (targetSpawner.width / 3) * 2;
                float y = targetSpawner.y + targetSpawner.height / 5;
                entityWorld.addComponent(runeId, new Force(x, y));
            }
            entityWorld.addComponent(runeId, new Range(700));
        }
        // resultShown makes sure the outcome is decided only once.
        if (countdown <= 0f && !resultShown)
        {
            // A missing opponent spawner counts as victory and is checked first, so if both
            // spawners are gone in the same frame the result is a win.
            if (opponentSpawner == null)
            {
                //--- opponent defeated ---
                ArrayList<Integer> all = new ArrayList<Integer>();
                // The ids are copied first so that removing Range cannot change the collection
                // being looped over.
                all.addAll(entityWorld.getEntityIds(Range.class));
                for (int i : all) { entityWorld.removeComponent(i, Range.class); }
                battleContext.renderer.ignoreShade = true;

                //--- VICTORY ---
                spawnRewardRune();
                countdown = 6f;

                boolean legendaryFound = false;
                // Only when addRuneCopy returns true is the "Legendary Rune Unlocked" line added.
                if (GameProgress.addRuneCopy(BottomlessChasm.typeId))
                {
                    legendaryFound = true;
                }

                resultMessage = "VICTORY!";
                if (legendaryFound)
                    resultMessage += "\nLegendary Rune Unlocked";

                rules.playSound(GameAssets.sfxFanfare);

                //--- save progress ---
                GameProgress.unlockCount += 3;
                // Each win adds 3 to unlockCount, and a later defeat offers the continue dialog
                // only while unlockCount is above zero.
                game.listener.logEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Win", 0);
                // The opponent's hero is added and saved only when it is not already in the list,
                // and never for the Maroon archetype.
                if (!GameProgress.heroIds.contains(battleContext.opponentHeroId) && battleContext.opponentHeroId != MaroonEntityArchetype.typeId)
                {
                    GameProgress.heroIds.add(battleContext.opponentHeroId);
                    GameProgress.saveHeroes();
                }
                textFactory.createText(GameProgress.smallFont, resultMessage, 0, 460);
                victory = true;
                resultShown = true;
            }
            else if (playerSpawner == null)
            {
                //--- Player dies ---
                ArrayList<Integer> all = new ArrayList<Integer>();
                all.addAll(entityWorld.getEntityIds(Range.class));
                for (int i : all) { entityWorld.removeComponent(i, Range.class); }

                //--- DEFEAT ---
                victory = false;
                // The defeat outro lasts 3 seconds, then the continue dialog or the map screen
                // takes over.
                countdown = 3f;

                rules.playSound(GameAssets.sfxAnnuletOfAbsorption);
                game.listener.logEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Loss", 0);
                textFactory.createText(GameProgress.smallFont, "DEFEAT", 0, 403);
                resultShown = true;
            }
        }

        // Returns true during either outro. It returns false before any result and after the
        // defeat outro has switched to the map; the victory and dialog paths have already returned
        // true above.
        return countdown > 0f;
    }
}
