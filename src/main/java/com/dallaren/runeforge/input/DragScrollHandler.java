/*
 * Pans the camera along x in response to horizontal drags and mouse-wheel scrolling. touchDragged
 * and scrolled only add to velocity; update applies it to the camera once per call and clears it,
 * then applies momentum scaled by dt and decays it. Only one pointer drives a drag at a time: the
 * first pointer to drag claims it, and touchUp of that same pointer releases it. When followEntity
 * is nonzero, update keeps that entity's Spawner centre within 1280 units of the camera and gives
 * it a Force toward the camera's x at baseY.
 */
package com.dallaren.runeforge.input;

import com.badlogic.gdx.InputProcessor;
import com.dallaren.runeforge.LoadingScreen;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class DragScrollHandler implements InputProcessor {

	EntityFactory entityFactory;
	EntityManager world;
	BattleSystem picker;
	LoadingScreen game;
	com.badlogic.gdx.utils.viewport.Viewport viewport;
	private float dragDistance;
	public int followEntity = 0;

	private int anchorIndex = 0;
	public float initialX;
	public float velocity = 0;
	public float elapsed = 0;
	private int activePointer = -1;
	public float offset = 0;
	public float lastX;
	public float momentum = 0;
	com.badlogic.gdx.math.Vector3 touchVector = new com.badlogic.gdx.math.Vector3();
	/**
	 * Derived from card size: with cardSize 100, baseY is 290.
	 */
	public int baseY = GameProgress.cardSize * 2 + 90;

	public DragScrollHandler(EntityFactory entityFactory, EntityManager world,
			LoadingScreen game, BattleSystem picker, com.badlogic.gdx.utils.viewport.Viewport viewport, int followEntity) {
		this.entityFactory = entityFactory;
		this.world = world;
		this.picker = picker;
		this.game = game;
		this.initialX = 0;
		this.lastX = -1;
		this.viewport = viewport;
		this.followEntity = followEntity;
	}

	public void update(float dt) {
		elapsed += dt;
		
		if (velocity != 0) {
			// Negated so content follows the finger: a 10-pixel drag right adds 33 to velocity and
			// moves the camera 33 units left.
			viewport.getCamera().translate(-velocity, 0, 0);
			// Cleared so accumulated drag input is applied to the camera only once.
			velocity = 0;
		}

		// keep the followed entity within 1280 units of the camera
		if (followEntity != 0) {
			float camX = viewport.getCamera().position.x;
			Spawner spawner = world
					.getComponent(followEntity, Spawner.class);
			float entityX = spawner.x + spawner.width / 2;
			// Example: camX 2000 and width 100 with x 500 gives a centre of 550, below 720, so x
			// becomes 670 and the centre sits exactly at 720.
			if (entityX < (camX - 1280)) {
				spawner.x = camX - 1280 - spawner.width / 2;
			}
			if (entityX > (camX + 1280)) {
				spawner.x = camX + 1280 - spawner.width / 2;
			}
			world.addComponent(followEntity, new Force(camX, baseY));

		}

		viewport.getCamera().translate(-momentum * dt, 0, 0);
		// Decays by 1% per call, independent of dt.
		momentum *= 0.99f;

	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		touchVector.x = screenX;
		touchVector.y = screenY;
		viewport.unproject(touchVector);

		// The first drag of a gesture claims the pointer and seeds lastX, so its own delta is
		// zero.
		if (activePointer == -1) {
			activePointer = pointer;
			offset = 0;
			momentum = 0;
			lastX = screenX;
		}
		if (activePointer == pointer) {
			dragDistance += Math.abs(screenX - lastX);
			velocity += (screenX - lastX) * 3.3;
			activePointer = pointer;
			// velocity keeps growing until update clears it, so two drags in one frame of 10 and
			// 20 pixels add 33 and then 99 to offset.
			offset = offset + velocity;
			lastX = screenX;
		}
		
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Only the claiming pointer frees the drag, but dragDistance resets on any pointer's
		// release.
		if (activePointer == pointer)
			activePointer = -1;
		
		dragDistance = 0;
		
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amount) {
		// Each wheel unit adds 300, so amount 1 moves the camera 300 units left on the next
		// update.
		velocity += 300 * amount;
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

}
