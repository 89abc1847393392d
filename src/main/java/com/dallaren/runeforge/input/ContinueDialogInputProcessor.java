/*
 * Shows a modal "Continue?" dialog made of button entities and turns a touch on it into either a
 * resumed battle or a chest screen. show() builds a background, YES and NO buttons and two caption
 * entities through the entity factory, gives each a Label and a Spawner depth, then moves state
 * from 0 to 1. touchDown unprojects the touch into world coordinates, asks the battle system for
 * the top entity there and acts on its Name only while state is 1. While the dialog shows, touches
 * and mouse moves report as handled, so they are not passed on as unhandled; key and scroll events
 * are never handled.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.battle.BattleResultState;
import com.dallaren.runeforge.battle.BattleStage;
import com.dallaren.runeforge.component.Dead;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Label;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.progress.Sequence;
import com.dallaren.runeforge.screens.BattleScreen;
import com.dallaren.runeforge.screens.ChestOpenScreen;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;
import com.dallaren.runeforge.spawner.EmptySpawner;

public class ContinueDialogInputProcessor implements InputProcessor {

	private EntityFactory entityFactory;
	private EntityManager world;
	
	Vector2 touchPoint=new Vector2();
		
	/**
	 * 0 means the dialog has not been built and 1 means it is showing. Nothing shown here sets it
	 * back to 0, so show() builds the entities at most once per instance.
	 */
	public int state = 0;
	private int yesButtonId = 0;
	private int noButtonId = 0;
	private int backgroundId = 0;
	
	public int clickedEntityId = 0;
	LoadingScreen game;
	private BattleSystem hitTester;


	Viewport viewport;



	public ContinueDialogInputProcessor(
			
			EntityFactory entityFactory, EntityManager world, LoadingScreen game
			, BattleSystem hitTester, Viewport viewport
			){
		this.entityFactory = entityFactory;
		this.world = world;
		
		this.hitTester = hitTester;
		this.game = game;
		this.viewport = viewport; 
	}
	
	
	/**
	 * The yes caption shows the cost as min(6, unlockCount), which matches the deduction on YES:
	 * with 10 unlocks it reads "(Reward -6)", and with 4 it reads "(Reward -4)".
	 */
	public void show(){
		if(this.state==0){ //Just the classic textbox format
			String text = "Continue?"+"\n"+
			"Reward: "+GameProgress.unlockCount;
			hitTester.playSound(GameAssets.sfxClickOne);
			backgroundId = this.entityFactory.createButton(
					352, 244f, 576, 384,
					GameAssets.frameBlackRune, "textbackground"
					);
			Spawner backgroundSpawner = this.world.getComponent(backgroundId,Spawner.class);
			// The depth values -10000, -30000 and -40000 put the background, the buttons and the
			// caption labels in distinct layers.
			backgroundSpawner.depth = -10000;

			this.world.addComponent(backgroundId,new Label( 
									GameProgress.smallFont, 
									text, -30, 90
									
									));
			// Only the background has Dead removed here; the buttons and captions keep whatever
			// components createButton gave them.
			this.world.removeComponent(backgroundId,Dead.class);

			yesButtonId = this.entityFactory.createButton(
					396, 270, 200, 158,
					GameAssets.frameButtonAt0y0, "yes"
					);
			this.world.getComponent(yesButtonId,Spawner.class).depth = -30000;
			this.world.addComponent(yesButtonId,new Label( 
										GameProgress.smallFont, 
										"YES", -10, 15
										
										));

			noButtonId = this.entityFactory.createButton(
					640f, 270, 200, 158,
					GameAssets.frameButtonAt0y0, "no"
					);
			this.world.getComponent(noButtonId,Spawner.class).depth = -30000;
			this.world.addComponent(noButtonId,new Label( 
					GameProgress.smallFont, 
					"NO", -10, 15
					
					));

			// The caption carries the same name as its button, so a touch on the caption text acts
			// exactly like a touch on NO. The same holds for the yes caption.
			int noCaption = this.entityFactory.createButton(
					660, 305f, 160, 32,
					GameAssets.frameBlankAt0y0, "no"
					);
			this.world.getComponent(noCaption,Spawner.class).depth = -40000;
			this.world.addComponent(noCaption,new Label( 
					GameProgress.largeFont, 
					"(Claim Reward)", -10, 0
					
					));

			int yesCaption = this.entityFactory.createButton(
					416, 305f, 160, 32,
					GameAssets.frameBlankAt0y0, "yes"
					);
			this.world.getComponent(yesCaption,Spawner.class).depth = -40000;
			this.world.addComponent(yesCaption,new Label( 
					GameProgress.largeFont, 
					"(Reward -"+Math.min(6, GameProgress.unlockCount)+")", 0, 0
					
					));
			
			// Set only after every entity exists, so touchDown starts reacting once the whole
			// dialog is in place.
			state = 1;

		}
	}
	

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// While the dialog is showing, mouse moves report as handled.
		return ((this.state==1));
	}


	@Override
	public boolean scrolled(float amountX, float amount) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}


	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		try{
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		// unproject rewrites touchPoint in place from screen pixels to world units, the same space
		// the buttons were placed in, so the hit test lines up with them.
		viewport.unproject(touchPoint);
		float touchX = touchPoint.x;
		float touchY = touchPoint.y;
		int actorId = this.hitTester.findTopEntity(touchX, touchY);
		// The top entity may have no Name, for example a touch on empty space, so both branches
		// check for null.
		Name name = this.world.getComponent(actorId,Name.class);
		if(this.state==1){ //The dialog is showing.
			if(name!=null && (name.name=="yes")){
				hitTester.playSound(GameAssets.sfxClickOne);
				// Takes up to 6 unlocks and never goes below zero: 10 becomes 4, and 4 becomes 0.
				GameProgress.unlockCount = Math.max(GameProgress.unlockCount-6, 0);
				// The current screen is disposed before its replacement is built and set.
				game.getScreen().dispose();
				
				//Continue the game from the current Sequence position.
				
				Sequence seq = GameProgress.presets.get(GameProgress.missionIndex);
				
				BattleScreen battleScreen = new BattleScreen(game,seq.styleId);
				// missionIndex is not changed here, so the new battle uses the same preset the
				// player is continuing from.
				battleScreen.opponentHeroId = seq.heroId;
				
				game.listener.track("com.polyforge.runeforge.contiue");
				// If a preset remains after missionIndex, the battle goes on with another stage; the
				// last preset goes straight to results.
				if(GameProgress.missionIndex<GameProgress.presets.size()-1){
					battleScreen.pendingActions.add(
							new BattleStage(battleScreen)
							);
				}else{
					//The state when this is the last battle.
					battleScreen.pendingActions.add(
							new BattleResultState(battleScreen)
							);
					
				}
				
				
				game.setScreen(battleScreen);
				
				
				// Returns at once after switching screens, so nothing else in this processor runs
				// against the disposed screen.
				return true;
			}else if(name!=null && (name.name=="no")){
				//In this case, player selects from a chest.
				hitTester.playSound(GameAssets.sfxClickOne);
				game.listener.track("com.polyforge.runeforge.nocontinue");
				game.getScreen().dispose();
				
				// Declining leads to a chest screen built with EmptySpawner.battleType instead of
				// another battle.
				game.setScreen(
					new ChestOpenScreen(this.game,EmptySpawner.battleType)
				);
				return true;
			}
		}
		
		}catch(Exception e){
			
			
		}
		// A touch that hits neither button, or one whose handling stops at the catch, reaches
		// here. It still counts as handled while the dialog is showing.
		return ((this.state==1));
	}


	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return ((this.state==1));
	}


	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return ((this.state==1));
	}
}
