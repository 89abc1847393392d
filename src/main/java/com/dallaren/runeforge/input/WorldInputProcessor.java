package com.dallaren.runeforge.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Name;
import com.dallaren.runeforge.component.Position;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

/**
 * Handles input for the player-controlled entity: dragging it with a pointer, jumping, menu picks
 * and easing the camera after it.
 */
public class WorldInputProcessor implements InputProcessor {

	private EntityFactory entityFactory;
	private EntityManager world;
	public float scrollX = 0;
	public float scrollY = 0;
	public float scrollTargetX = 0;
	public float scrollSpeed = 0;
	Vector2 touchPoint=new Vector2();
	private int i = 0;
	
	/**
	 * This is the entity controlled by the input
	 * i.e., the player.
	 */
	public int entityId = 0;
	/**
	 * Save touch state from dragging to force apply in the update method.
	 */
	public int lastTouchX = 0; 
	public int lastTouchY = 0;
	/**
	 * Stores the pointer that is dragging the entity.
	 * -1 mean no current pointer being tracked.
	 */
	public int dragPointer = -1;
	
	public boolean reachedLeftEdge = false;
	public boolean reachedRightEdge = false;
	public float worldWidth = 0;
	public float bottomLimit = 720-325f;
	public boolean draggable = false;
	LoadingScreen game;
	private BattleSystem hitTester;
	public float scrollVelocity;
	public float lastScrollTime;

	Viewport viewport;
	
	/**
	 * Called to apply the user's drag to the entity
	 * and record the last touched position so that the
	 * update keeps applying it while the pointer is held.
	 */
	private void dragEntityTo(int x, int y){
		// The entity is assumed to carry a Spawner; without one the reads of spawner below throw.
		Spawner spawner = world.getComponent(entityId,Spawner.class);
		this.touchPoint.x = x;
		this.touchPoint.y = y;
		viewport.unproject(touchPoint);
		float fx = touchPoint.x;
		float fy = touchPoint.y;
		if(fy>670){ //Touches beyond this height are ignored.
		}
		else{
			// Caps fy at 720-bottomLimit plus half the entity height; with bottomLimit 395 and a
			// height of 100 the cap is 375.
			fy = Math.min(fy, 720-bottomLimit+spawner.height/2);
			// The force target sits half the entity height above the touch, so the entity is
			// pulled toward where its middle meets the pointer.
			world.addComponent(entityId, new Force(fx,fy+spawner.height/2)); 
			// Raw screen coordinates are kept, not world ones, because updateEntity converts them
			// again each frame.
			lastTouchX = x;
			lastTouchY = y;
			if(fx<150) this.reachedLeftEdge = true;
			if(fx>this.worldWidth-150) this.reachedRightEdge = true;
		}
	}


	public WorldInputProcessor(EntityFactory entityFactory, EntityManager world, LoadingScreen game
			, BattleSystem hitTester, Viewport viewport
			, int entityId, float worldWidth
			){
		this.entityFactory = entityFactory;
		this.world = world;
		
		this.hitTester = hitTester;
		this.game = game;
		this.scrollVelocity = 0;
		this.lastScrollTime = -1;
		this.viewport = viewport; 
		this.entityId = entityId;
		this.worldWidth = worldWidth;
	}
	
	
	public void updateEntity(float delta){
		Spawner spawner = world.getComponent(entityId,Spawner.class);
		
		// While a pointer is held, the last drag position is reapplied every frame so the entity
		// keeps following a pointer that has stopped moving.
		if(dragPointer!=-1){
			touchPoint.x = lastTouchX;
			touchPoint.y = lastTouchY;
			viewport.unproject(touchPoint);

			float fx = touchPoint.x;
			float fy = touchPoint.y;
			world.addComponent(entityId, new Force(fx,fy+spawner.height/2));
		}
		
		//Pull the entity back inside the world when it leaves either side.
		if(spawner.x+spawner.width<0){
			world.addComponent(entityId, new Force  (
					spawner.width/2,
					spawner.y+spawner.height/2));
		}else if(spawner.x>this.worldWidth){
			world.addComponent(entityId, new Force  (
					this.worldWidth-spawner.width/2,
					spawner.y+spawner.height/2));
		}
		
		// A fresh Range of 500 is added every frame.
		world.addComponent(entityId, new Range(500));
		
		//Ease the camera towards the centre of the entity.
		float cameraX = viewport.getCamera().position.x;
		// Moves the camera x by 3.6*delta of the gap to the entity centre, a sixteenth or so a
		// frame at 60 frames a second.
		viewport.getCamera().position.x = viewport.getCamera().position.x
				+(spawner.x+spawner.width/2
				-cameraX)*(3.6f*delta);
		
	}
	@Override
	public boolean keyDown(int keycode) {
		// The jump only starts when no Position is already on the entity, so a jump in progress
		// cannot be restarted.
		if(keycode==Input.Keys.SPACE & world.getComponent(entityId, Position.class)==null){
			world.addComponentWithWeight(entityId, new Position(100,0.5f),0.5f); //Jump
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}


	@Override
	public boolean scrolled(float amountX, float amountY) {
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
		// Touches below bottomLimit, or any touch while draggable is set, start a drag; other
		// touches clear the pending Force.
		if(screenY>bottomLimit||draggable){
			dragEntityTo(screenX,screenY);
			dragPointer = pointer;
		}else{
			this.world.removeComponent(this.entityId, Force.class);
		}
		
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		viewport.unproject(touchPoint);
		float touchX = touchPoint.x;
		float touchY = touchPoint.y;
		int actorId = this.hitTester.findTopEntity(touchX, touchY);
		Name name = this.world.getComponent(actorId,Name.class);
		// Names are compared with ==, so only the identical String instance matches.
		if(name!=null && (name.name=="BACK" || name.name=="Heroes" || name.name=="Runes")){
			if(name.name=="BACK"){
				this.reachedRightEdge = true;
				this.reachedLeftEdge = true;
			}else if(name.name=="Runes"){
				this.reachedRightEdge = true;
			}else if(name.name=="Heroes"){
				this.reachedLeftEdge = true;
			}
			Spawner spawner = this.world.getComponent(actorId,Spawner.class);
			if(spawner!=null) this.world.addComponent(this.entityId, new Force(spawner.x+spawner.width/2, spawner.y));
		}else if(name!=null && name.name=="Battle"){
			Spawner spawner = this.world.getComponent(actorId,Spawner.class);
			if(spawner!=null) this.world.addComponent(this.entityId, new Force(spawner.x+spawner.width/3, spawner.y+spawner.height/2));
		}else if(name!=null && name.name=="QUEST"){
			Spawner spawner = this.world.getComponent(actorId,Spawner.class);
			if(spawner!=null) this.world.addComponent(this.entityId, new Force(spawner.x+spawner.width/3*2+64, spawner.y+spawner.height/2));
		}
		
		//Touching near the top edge of the selected card makes the entity jump.
		
		Spawner playerSpawner = this.world.getComponent(GameProgress.playerEntity,Spawner.class);
		// The hit band is 40 world units tall, centred on the card's y edge, across the card's
		// full width.
		if(playerSpawner!=null && touchX>playerSpawner.x && touchX<playerSpawner.x+playerSpawner.width 
				&& touchY>playerSpawner.y-20 && touchY<playerSpawner.y+20
				){
			if(this.world.getComponent(this.entityId, Position.class)==null){
				this.world.addComponentWithWeight(this.entityId, new Position(100,0.5f),0.5f); //Jump
			}
		}
		
		return false;
	}


	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		touchPoint.x = screenX;
		touchPoint.y = screenY;
		viewport.unproject(touchPoint);
		float touchX = touchPoint.x;
		// The drag ends when the pointer that started it lifts; the edges count only when the
		// release is in the drag area.
		if(dragPointer==pointer){
			dragPointer = -1;
			if(screenY>bottomLimit||draggable){
				if(touchX<150) this.reachedLeftEdge = true;
				if(touchX>this.worldWidth-150) this.reachedRightEdge = true;
			}
		}
		return false;
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(screenY>this.bottomLimit){
			if(this.dragPointer!=-1){
				dragEntityTo(screenX,screenY);
			}else{
				dragEntityTo(screenX,screenY);
			}
		}
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}
}
