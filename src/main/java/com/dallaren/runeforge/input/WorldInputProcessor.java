package com.dallaren.runeforge.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.h;
import com.badlogic.gdx.utils.c.c;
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

	private EntityFactory context;
	private EntityManager world;
	public float scrollX = 0;
	public float scrollY = 0;
	public float scrollTargetX = 0;
	public float scrollSpeed = 0;
	h touchPoint=new h();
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

	c camera;
	
	/**
	 * Called to apply the user's drag to the entity
	 * and record the last touched position so that the
	 * update keeps applying it while the pointer is held.
	 */
	private void dragEntityTo(int x, int y){
		// The entity is assumed to carry a Spawner; without one the reads of s below throw.
		Spawner s = (Spawner)world.getComponent(entityId,Spawner.class);
		this.touchPoint.d = x;
		this.touchPoint.e = y;
		// The screen point is turned into world space in place, so the field and the local name
		// the same object.
		h touchPoint = camera.a(this.touchPoint);
		float fx = touchPoint.d;
		float fy = touchPoint.e;
		if(fy>670){ //Touches beyond this height are ignored.
		}
		else{
			// Caps fy at 720-bottomLimit plus half the entity height; with bottomLimit 395 and a
			// height of 100 the cap is 375.
			fy = Math.min(fy, 720-bottomLimit+s.d/2);
			// The force target sits half the entity height above the touch, so the entity is
			// pulled toward where its middle meets the pointer.
			world.addComponent(entityId, new Force(fx,fy+s.d/2)); 
			// Raw screen coordinates are kept, not world ones, because updateEntity converts them
			// again each frame.
			lastTouchX = x;
			lastTouchY = y;
			if(fx<150) this.reachedLeftEdge = true;
			if(fx>this.worldWidth-150) this.reachedRightEdge = true;
		}
	}


	public WorldInputProcessor(EntityFactory context, EntityManager world, LoadingScreen game
			, BattleSystem hitTester, c camera
			, int entityId, float worldWidth
			){
		this.context = context;
		this.world = world;
		
		this.hitTester = hitTester;
		this.game = game;
		this.scrollVelocity = 0;
		this.lastScrollTime = -1;
		this.camera = camera; 
		this.entityId = entityId;
		this.worldWidth = worldWidth;
	}
	
	
	public void updateEntity(float delta){
		Spawner s = (Spawner)world.getComponent(entityId,Spawner.class);
		
		// While a pointer is held, the last drag position is reapplied every frame so the entity
		// keeps following a pointer that has stopped moving.
		if(dragPointer!=-1){
			touchPoint.d = lastTouchX;
			touchPoint.e = lastTouchY;
			h touchPoint = camera.a(this.touchPoint);

			float fx = touchPoint.d;
			float fy = touchPoint.e;
			world.addComponent(entityId, new Force(fx,fy+s.d/2));
		}
		
		//Pull the entity back inside the world when it leaves either side.
		if(s.a+s.c<0){
			world.addComponent(entityId, new Force  (
					s.c/2,
					s.b+s.d/2));
		}else if(s.a>this.worldWidth){
			world.addComponent(entityId, new Force  (
					this.worldWidth-s.c/2,
					s.b+s.d/2));
		}
		
		// A fresh Range of 500 is added every frame.
		world.addComponent(entityId, new Range(500));
		
		//Ease the camera towards the centre of the entity.
		float xdiff = camera.a().a.a;
		// Moves the camera x by the gap to the entity centre divided by 1000*delta; at 60 frames a
		// second that divisor is about 16.7.
		camera.a().a.a = (float)+camera.a().a.a
				+(s.a+s.c/2
				-xdiff)/(1000*delta);
		
	}
	@Override
	public boolean a(int keycode) {
		// The jump only starts when no Position is already on the entity, so a jump in progress
		// cannot be restarted.
		if(keycode==62 & world.getComponent(entityId, Position.class)==null){ //62 is the space key
			world.addComponentWithWeight(entityId, new Position(100,0.5f),0.5f); //Jump
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}


	@Override
	public boolean c(int amount) {
		return false;
	}

	@Override
	public boolean b(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}


	@Override
	public boolean a(int screenX, int screenY, int pointer, int button) {
		// Touches below bottomLimit, or any touch while draggable is set, start a drag; other
		// touches clear the pending Force.
		if(screenY>bottomLimit||draggable){
			dragEntityTo(screenX,screenY);
			dragPointer = pointer;
		}else{
			this.world.removeComponent(this.entityId, Force.class);
		}
		
		touchPoint.d = screenX;
		touchPoint.e = screenY;
		camera.a(touchPoint);
		float touchX = touchPoint.d;
		float touchY = touchPoint.e;
		int actorId = this.hitTester.findNearestEntity(touchX, touchY);
		Name name = (Name)this.world.getComponent(actorId,Name.class);
		// Names are compared with ==, so only the identical String instance matches; "RUNES" and
		// "HEROES" below differ in case from "Runes" and "Heroes" in this test.
		if(name!=null && (name.name=="BACK" || name.name=="Heroes" || name.name=="Runes")){
			if(name.name=="BACK"){
				this.reachedRightEdge = true;
				this.reachedLeftEdge = true;
			}else if(name.name=="RUNES"){
				this.reachedRightEdge = true;
			}else if(name.name=="HEROES"){
				this.reachedLeftEdge = true;
			}
			Spawner s = (Spawner)this.world.getComponent(actorId,Spawner.class);
			if(s!=null) this.world.addComponent(this.entityId, new Force(s.a+s.c/2, s.b));
		}else if(name!=null && name.name=="Battle"){
			Spawner s = (Spawner)this.world.getComponent(actorId,Spawner.class);
			if(s!=null) this.world.addComponent(this.entityId, new Force(s.a+s.c/3, s.b+s.d/2));
		}else if(name!=null && name.name=="QUEST"){
			Spawner s = (Spawner)this.world.getComponent(actorId,Spawner.class);
			if(s!=null) this.world.addComponent(this.entityId, new Force(s.a+s.c/3*2+64, s.b+s.d/2));
		}
		
		//Touching near the top edge of the selected card makes the entity jump.
		
		Spawner lastCard = (Spawner)this.world.getComponent(GameProgress.selectedCard,Spawner.class);
		// The hit band is 40 world units tall, centred on the card's b edge, across the card's
		// full width.
		if(lastCard!=null && touchX>lastCard.a && touchX<lastCard.a+lastCard.c 
				&& touchY>lastCard.b-20 && touchY<lastCard.b+20
				){
			if(this.world.getComponent(this.entityId, Position.class)==null){
				this.world.addComponentWithWeight(this.entityId, new Position(100,0.5f),0.5f); //Jump
			}
		}
		
		return false;
	}


	@Override
	public boolean b(int screenX, int screenY, int pointer, int button) {
		touchPoint.d = screenX;
		touchPoint.e = screenY;
		camera.a(touchPoint);
		float touchX = touchPoint.d;
		float touchY = touchPoint.e;
		// The drag ends only for the pointer that started it and only when the release is in the
		// drag area.
		if(dragPointer==pointer &(touchY>bottomLimit||draggable)){
			dragPointer = -1;
			if(touchX<150) this.reachedLeftEdge = true;
			// This edge test uses 1280-150, while dragEntityTo uses worldWidth-150.
			if(touchX>1280-150) this.reachedRightEdge = true;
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
}
