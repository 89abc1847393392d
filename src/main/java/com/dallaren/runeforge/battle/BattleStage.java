/*
 * Drives the end of one battle in a mission made of several preset battles: isFinished watches the
 * player and opponent Spawner components, and when one disappears it turns off every Range
 * component and starts a countdown during which it keeps stepping the battle rules. A win shows a
 * reward chest, brings in the next preset's hero from the right edge and sends the chest flying to
 * it, then builds the next BattleScreen from GameProgress.presets and switches to it. A loss shows
 * a defeat label and, when the countdown ends, either opens a continue dialog with its own input
 * routing or returns to the map. countdown, hasNextPhase and resultShown carry this state between
 * calls.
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
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Speed;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.entity.archetype.MaroonEntityArchetype;
import com.dallaren.runeforge.entity.archetype.VermilionEntityArchetype;
import com.dallaren.runeforge.prefab.DualSlot;
import com.dallaren.runeforge.input.ContinueDialogInputProcessor;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Sequence;
import com.dallaren.runeforge.screens.BattleScreen;
import com.dallaren.runeforge.screens.MapScreen2;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

import java.util.ArrayList;

public class BattleStage implements Finishable {

    private EntityManager world;
    private BattleSystem rules;
    private EntityFactory factory;
    private BattleScreen battleState;
    private LoadingScreen game;
    private Spawner nextHeroSpawner;
    /**
     * -1 means no result yet; a win sets 6 and a loss 3, and on a win the 4 and 3 second marks
     * trigger the hero entry and the chest flight.
     */
    private float countdown = -1;
    int chestEntity, spawnedEntity;
    private String resultText;
    /**
     * Replaced in the constructor by the hero of the next preset.
     */
    int heroId = VermilionEntityArchetype.typeId;
    boolean hasNextPhase = false;
    boolean resultShown = false;
    

    ContinueDialogInputProcessor continueDialog = null;
    
    
    public BattleStage(BattleScreen battleState) {
        this.factory = battleState.battleUi;
        this.world = battleState.world;
        this.rules = battleState.rules;
        this.game = battleState.game;
        this.battleState = battleState;
        // Preset missionIndex + 1 must exist here, otherwise get throws.
        this.heroId = GameProgress.presets.get(GameProgress.missionIndex + 1).heroId;
    }

    /**
     * Spawns the reward chest one and a half cards big near the right edge: the shared
     * GameProgress.cardSize is scaled while the card is built and restored afterwards, so other
     * code keeps the normal size. With cardSize 100 it becomes 150, the centre is (1200, 325), the
     * card corner is (1125, 250) and the Force target is 150 higher at (1200, 475).
     */
    private void spawnRewardChest(){
        // Spawn a chest
        int oldCardSize = GameProgress.cardSize;
        GameProgress.cardSize = (int)(GameProgress.cardSize * 1.5f);
        float x =  1280 - GameProgress.cardSize / 2 - 5;
        float y = GameProgress.cardSize / 2 + 250;
        // createCard takes the corner, so half the size is subtracted from the centre.
        int spawnedChest = factory.createCard(x - GameProgress.cardSize / 2, y - GameProgress.cardSize / 2, DualSlot.typeId);
        rules.destroyAttached(spawnedChest);
        world.removeComponent(spawnedChest, Flag.class);
        world.addComponent(spawnedChest, new Force(x, y + GameProgress.cardSize));
        world.addComponent(spawnedChest, new Particle(8f, 1.5f));
        world.addComponent(spawnedChest, new Jitter(45f, 0.7f));
        world.addComponent(spawnedChest, new Range(100));
        GameProgress.cardSize = oldCardSize;
        chestEntity = spawnedChest;
    }
    
    @Override
    public boolean isFinished(float delta) {
        Spawner playerSpawner = world.getComponent(GameProgress.playerEntity, Spawner.class);
        Spawner opponentSpawner = world.getComponent(GameProgress.opponentEntity, Spawner.class);
    	
        // Previous value, compared with the new one to catch the call on which the countdown
        // crosses the 4 and 3 second marks, whatever the frame length.
        float oldCountdown = countdown;
        if(countdown > 0){
            rules.update(delta);
        	countdown -= delta;
        	if(countdown <= 0 && !hasNextPhase){
        		// Only a loss reaches this branch; a positive unlockCount opens the continue
        		// dialog once, with a fresh InputMultiplexer holding just that dialog as the
        		// global input processor, and otherwise the game returns to the map.
        		if(GameProgress.unlockCount > 0 && continueDialog == null){
        			continueDialog = new ContinueDialogInputProcessor(factory, world, game, rules, battleState.viewport);
        	    	battleState.inputMultiplexer = new InputMultiplexer();
        	    	battleState.inputMultiplexer.addProcessor(continueDialog);
        	    	continueDialog.show();

                	Gdx.input.setInputProcessor(battleState.inputMultiplexer);
        		}else{
        			battleState.game.setScreen(new MapScreen2(battleState.game));
        		}

        	}else if(countdown <= 0 && hasNextPhase){
        		// Moves to the preset whose hero was just brought in; a further BattleStage is
        		// queued while more presets follow, and the last battle gets a BattleResultState,
        		// e.g. with 3 presets index 1 queues a BattleStage and index 2 a
        		// BattleResultState.
        		GameProgress.missionIndex++;
        		Sequence sequence = GameProgress.presets.get(GameProgress.missionIndex);
        		BattleScreen nextScreen = new BattleScreen(game, sequence.styleId);
        		nextScreen.opponentHeroId = sequence.heroId;
        		if(GameProgress.missionIndex < GameProgress.presets.size() - 1){
        			nextScreen.pendingActions.add(new BattleStage(nextScreen));
        		}else{
        			nextScreen.pendingActions.add(new BattleResultState(nextScreen));
        		}
        		game.setScreen(nextScreen);
        		return true;
        	}
        }
        // Once the dialog exists every call reports finished and nothing below runs again.
        if (continueDialog != null) {
            return true;
        }
        // Next phase: spawn the next hero and move the chest toward it
        if(hasNextPhase){
        	// Reached 2 seconds after a win (6 down to 4): the hero is spawned at x 1280 and
        	// pushed to sit just inside the right edge, with its bottom at y 250 like the chest.
        	if(oldCountdown > 4 && countdown <= 4){
                // The card database gives the hero's size before it exists in the world.
                Spawner heroSpawner = GameProgress.cardDatabase.getComponent(heroId, Spawner.class);
                float spawnY = heroSpawner.height / 2 + 250;
                int spawnedHero = factory.spawnEntity(1280, spawnY, true, heroId);
                spawnedEntity = spawnedHero;
                world.removeComponent(spawnedHero, Flag.class);
                world.removeComponent(spawnedHero, Tween.class);
                nextHeroSpawner = world.getComponent(spawnedHero, Spawner.class);
                world.addComponent(spawnedHero, new Force(1280 - nextHeroSpawner.width / 2 - 5, nextHeroSpawner.height / 2 + 250));
        	}
        	// One second later the chest flies toward the hero; nextHeroSpawner is set at the
        	// 4-second crossing, so it is non-null only if that ran first.
        	if(oldCountdown > 3 && countdown <= 3){
        		world.addComponent(chestEntity, new Shield(1.3f * 0.5f));
        		world.addComponent(chestEntity, new Speed(0.5f));
        		world.addComponent(chestEntity, new Force(nextHeroSpawner.x + nextHeroSpawner.width / 3 * 2, nextHeroSpawner.y + nextHeroSpawner.height / 5));
        		world.addComponent(chestEntity, new Range(600f));
        	}
        }
        // Resolve the outcome of the battle: cause for continuing or for failing
        if (countdown <= 0 && !resultShown) {
            if (opponentSpawner == null) {
            	{
            		// Turn off ranges
            		ArrayList<Integer> ranges = new ArrayList<Integer>();
            	    // The loop runs over a copy of the ids, so removing Range components cannot
            	    // change the collection being walked.
            	    ranges.addAll(world.getEntityIds(Range.class));
            	    for(int i : ranges){
            	    	world.removeComponent(i, Range.class);
            	    }
            	    battleState.renderer.ignoreShade = true;
            	    spawnRewardChest();
            		countdown = 6;
            		resultText = "VICTORY!";
                    rules.playSound(GameAssets.sfxFanfare);
                    // Adds to unlockCount rather than setting it, so unlocks from earlier battles
                    // in the sequence add up.
                    GameProgress.unlockCount += 3;
                    game.listener.trackEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Win", 0);
                    // Only the Maroon archetype is excluded from the unlock here.
                    if(!GameProgress.heroIds.contains(battleState.opponentHeroId) && battleState.opponentHeroId != MaroonEntityArchetype.typeId){
                    	GameProgress.heroIds.add(battleState.opponentHeroId);
                    	GameProgress.saveHeroes();
                    }
                    
            	    factory.createText(GameProgress.smallFont, resultText, 0, 460);
    	    		hasNextPhase = true;

    	    		resultShown = true;
            	}
            } else if (playerSpawner == null) {
        		// Turn off ranges
        		ArrayList<Integer> ranges = new ArrayList<Integer>();
        	    ranges.addAll(world.getEntityIds(Range.class));
        	    for(int i : ranges){
        	    	world.removeComponent(i, Range.class);
        	    }
        	    hasNextPhase = false;
            	// Three seconds until the continue dialog or the return to the map.
            	countdown = 3;
        	    rules.playSound(GameAssets.sfxAnnuletOfAbsorption);
                game.listener.trackEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Loss", 0);
        	    int spawnedText = factory.showLabel(GameProgress.smallFont, "DEFEAT", 0, 403, 3);
        	    world.removeComponent(spawnedText, Timer.class);
        	    // End the level
        	    resultShown = true;
            }
        }
        // True while the countdown runs and after any result; false only while the battle is
        // undecided.
        return countdown > 0 || resultShown;
    }

}
