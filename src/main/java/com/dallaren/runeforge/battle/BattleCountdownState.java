/*
 * Runs the pre-battle countdown for a battle screen, using the entity world, rules and UI factory
 * taken from the screen it is given. The constructor can add a win-streak panel entity, and each
 * later isFinished call receives the elapsed frame time. The first call only arms the countdown.
 * Later calls advance the battle's visual updates and movement, tick the timer down from 4.1
 * seconds, and show "3", "2", "1" and "START!" with a sound as it crosses 4, 3, 2 and 1. The
 * method returns true while the countdown runs and false once the timer has reached zero.
 */
package com.dallaren.runeforge.battle;

import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.Finishable;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween2;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.BattleScreen;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class BattleCountdownState implements Finishable
{
    BattleScreen								battleContext;
    private EntityFactory						textFactory;
    private EntityManager						entityWorld;
    private BattleSystem						rules;
    private LoadingScreen						       game;
    /**
     * Starts a tenth of a second above 4 so "3" appears on the first frame that crosses 4. With
     * 0.2 s frames the timer goes from 4.1 to 3.9 and "3" shows on that frame, so the whole
     * countdown lasts about 4.1 s.
     */
    private float								       countdownTimer = 4.1f;
    /**
     * Set by the first isFinished call; until then no time is counted and nothing is updated.
     */
    boolean					                       started = false;

    public BattleCountdownState(BattleScreen screen)
    {
        textFactory = screen.battleUi;
        entityWorld = screen.world;
        rules = screen.rules;
        game = screen.game;
        this.battleContext = screen;

        // Win-streak panel only outside missions (missionIndex -1) and only when the best streak is
        // above 1.
        if (GameProgress.bestWinStreak > 1 && GameProgress.missionIndex == -1)
        {
            int id = entityWorld.createEntity();
            entityWorld.addComponent(id, new Spawner(3, 632, 500, 88));
            entityWorld.addComponent(id, new Tween2(0.2f, 1));
            entityWorld.addComponent(id, new Sprite(GameAssets.frameBlankAt0y0));
            entityWorld.addComponent(id, new Label(GameProgress.titleFont, "Best win streak: " + GameProgress.bestWinStreak + "\n" + "Current streak: " + GameProgress.winStreak, 0f, 0f).align(com.badlogic.gdx.utils.Align.left));
            entityWorld.addComponent(id, new Timer(0.5f, 1));
            entityWorld.addComponent(id, new Range(500));
            entityWorld.addComponent(id, new Speed(3f));
        }
    }

    /**
     * Shows the text at y 403 through the UI factory, then attaches a Timer to the label entity
     * the factory returns.
     */
    private void showMessage(String text)
    {
        int message = textFactory.showLabel(GameProgress.smallFont, text, 0, 403f, 0.95f);
        entityWorld.addComponent(message, new Timer(0.2f, 0));
    }

    @Override
    public boolean isFinished(float deltaTime)
    {
        //--- Pre-battle countdown ---
        if (countdownTimer > 0f && started)
        {
            // Only these visual and movement steps run during the countdown; the full rules.update
            // is not called here.
            rules.updateWobble(deltaTime);
            rules.updateBreathing(deltaTime);
            rules.updateShrinking(deltaTime);
            rules.updateLinks(deltaTime);
            rules.updateBobbing(deltaTime);
            rules.updateMovement(deltaTime);

            // The value before subtracting is kept so each message fires only on the frame the
            // timer crosses its threshold, not on every frame below it.
            float time = countdownTimer;
            countdownTimer -= deltaTime;

            // These branches form an else-if chain, so a frame long enough to cross two thresholds
            // shows only the higher one. For example, going from 4.05 to 2.95 shows "3" but never
            // "2".
            if (time > 4f && countdownTimer <= 4f)
            {
                showMessage("3");
                rules.playSound(GameAssets.sfxPreStartRace);
            }
            else if (time > 3f && countdownTimer <= 3f)
            {
                showMessage("2");
                rules.playSound(GameAssets.sfxPreStartRace);
            }
            else if (time > 2f && countdownTimer <= 2f)
            {
                showMessage("1");
                rules.playSound(GameAssets.sfxPreStartRace);
            }
            else if (time > 1f && countdownTimer <= 1f)
            {
                String message = "START!";

                // Outside missions the current streak is saved to streakBeforeBattle and reset to 0 when
                // the battle starts, so it is presumably rebuilt by later results.
                if (GameProgress.missionIndex == -1)
                {
                    GameProgress.streakBeforeBattle = GameProgress.winStreak;
                    GameProgress.setWinStreak(0);
                }
                // Mission numbers are shown one-based, e.g. missionIndex 0 becomes "Mission 1".
                if (GameProgress.missionIndex >= 0)
                    message += "\nMission " + (GameProgress.missionIndex + 1);

                showMessage(message);
                rules.playSound(GameAssets.sfxStartRace);
            }

            // Keeps returning true through the last second after "START!", until the timer is at
            // or below zero.
            return true;
        }
        //--- Setup finished ---
        if (!started)
        {
            // The very first call lands here because started is false; it returns true without
            // touching the timer. Every call after the timer runs out returns false.
            started = true;
            return true;
        }
        else
            return false;
    }
}
