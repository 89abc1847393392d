/*
 * Watches the Spawner components of the player and opponent entities to decide a single battle,
 * records the win or loss in the static GameProgress state, shows a result banner and then opens
 * the chest screen. isFinished is polled with the elapsed time: it returns false until one Spawner
 * is gone, handles the result on that call and sets a 4-second timer, then returns true while
 * counting that timer down and switches screens when it runs out.
 */
package com.dallaren.runeforge.battle;

import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.Finishable;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.entity.archetype.MaroonEntityArchetype;
import com.dallaren.runeforge.entity.archetype.VerdantEntityArchetype;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.screens.BattleScreen;
import com.dallaren.runeforge.screens.ChestOpenScreen;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class BattleOutcome implements Finishable{

    private EntityManager world;
    private BattleSystem rules;
    private EntityFactory factory;
    private BattleScreen battleState;
    private LoadingScreen game;
    private float timer = 0;
    private String message;

    public BattleOutcome(BattleScreen battleState) {
        this.factory = battleState.battleUi;
        this.world = battleState.world;
        this.rules = battleState.rules;
        this.game = battleState.game;
        this.battleState = battleState;
    }
    
    /**
     * Unlocks the beaten opponent's hero when it is not yet owned and is neither the Maroon nor
     * the Verdant archetype, returning true only then; it appends to message, so the caller must
     * set message first or the text would start with "null".
     */
    private boolean awardHeroUnlock() {
    	if(!GameProgress.heroIds.contains(battleState.opponentHeroId) && battleState.opponentHeroId != MaroonEntityArchetype.typeId && battleState.opponentHeroId != VerdantEntityArchetype.typeId){
    		// Checked before the add, so hasFirstHero is set when this unlock makes the list two
    		// long.
    		if(GameProgress.heroIds.size() == 1){
    			GameProgress.setFlag("hasFirstHero",true);
    		}
    		GameProgress.heroIds.add(battleState.opponentHeroId);
    		message += "\nHero Unlocked:";
    		int heroId = factory.spawnEntity(1280 / 2, GameProgress.cardSize * 3, true, battleState.opponentHeroId);
    		world.removeComponent(heroId, Tween.class);
    		GameProgress.saveHeroes();
    		return true;
    	}else{
    		return false;
    	}
    }

    @Override
    public boolean isFinished(float elapsed) {
        Spawner playerSpawner = world.getComponent(GameProgress.playerEntity, Spawner.class);
        Spawner opponentSpawner = world.getComponent(GameProgress.opponentEntity, Spawner.class);
        // E.g. with elapsed 0.016 the 4-second timer runs out after about 250 calls.
        if(timer > 0){
        	timer -= elapsed;
        	if(timer <= 0){
        		this.game.setScreen(new ChestOpenScreen(game, battleState.mode));
        	}
        	return true;
        }
        if (timer <= 0) {
            // A missing opponentEntity Spawner counts as a win, and this is checked before the
            // playerEntity loss case, so win takes priority.
            if (opponentSpawner == null) {
                game.listener.trackEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Win", 0);
                timer = 4;
                message = "VICTORY!";
                rules.playSound(GameAssets.sfxFanfare);
                GameProgress.unlockCount = 3;
                // awardHeroUnlock always runs first; the streak line is added only when no hero
                // was unlocked, a best streak exists and this win beats it, e.g. streak 4 and best
                // 4 give "5 consecutive wins!".
                if(!awardHeroUnlock() && GameProgress.streakBeforeBattle + 1 > GameProgress.bestWinStreak && GameProgress.bestWinStreak > 0){
                	message += "\n " + (GameProgress.streakBeforeBattle + 1) + " consecutive wins!";
                }
                GameProgress.setWinStreak(GameProgress.streakBeforeBattle + 1);
        	    factory.createText(GameProgress.smallFont, message, 0, 460);
        	    GameProgress.setFlag("hasWin",true);
            } else if (playerSpawner == null) {
                game.listener.trackEvent("HeroID", GameProgress.getClassName(GameProgress.currentHeroId), "Loss", 0);
                timer = 4;
                rules.playSound(GameAssets.sfxAnnuletOfAbsorption);
                // A loss sets unlockCount to 1, against 3 for a win, and resets the streak to
                // zero.
                GameProgress.unlockCount = 1;
                GameProgress.setWinStreak(0);
                message = "DEFEAT";
        	    factory.createText(GameProgress.smallFont, message, 0, 460);
            }
            // The listener is flushed on the call that decides the result, and only when
            // GameProgress.canAdvance() allows it.
            if((playerSpawner == null || opponentSpawner == null)  && GameProgress.canAdvance()){
            	game.listener.flush();
            }
        }
        return false;
    }

}
