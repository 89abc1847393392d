/*
 * Same wave logic as FirstWaveSpawner over the third background: on each advance call it counts
 * toward the next wave, and during a 30-second wave it drops a row of sprite entities across the
 * 1280-pixel width every 2 seconds from above the 720-high field. After the first two seconds of a
 * wave every entity holding a Tween component is given a Rotation(5) on each call. The first wave
 * comes 30 to 120 seconds after creation, later ones 90 to 180 seconds apart.
 */
package com.dallaren.runeforge.spawner;

import com.badlogic.gdx.graphics.Texture;
import com.dallaren.runeforge.animation.GameAssets;
import com.dallaren.runeforge.callbacks.Renderable;
import com.dallaren.runeforge.component.EntityManager;
import com.dallaren.runeforge.component.Fade;
import com.dallaren.runeforge.component.Force;
import com.dallaren.runeforge.component.Range;
import com.dallaren.runeforge.component.Rotation;
import com.dallaren.runeforge.component.Spawner;
import com.dallaren.runeforge.component.Sprite;
import com.dallaren.runeforge.component.Timer;
import com.dallaren.runeforge.component.Tween;
import com.dallaren.runeforge.progress.GameProgress;
import com.dallaren.runeforge.simulation.BattleSystem;
import com.dallaren.runeforge.simulation.EntityFactory;

public class SecondWaveSpawner implements Renderable {

        public static int battleType = 2;
        
        Texture background = GameAssets.background3Texture; 
        private EntityManager world;

        private BattleSystem rules;
        private EntityFactory factory;

        float nextWaveTimer = com.badlogic.gdx.math.MathUtils.random() * 90 + 30;
        /**
         * Only decremented during a wave; starting at 0 makes the first row appear at once, and
         * time left over when a wave ends carries into the next one.
         */
        float waveCooldown = 0;

        final float spawnSpacing = 2f;
        final int tileSize = 32;
        final float waveDuration = 30;
        float warningTimer = 0;
        
        com.badlogic.gdx.audio.Music music = GameAssets.winterThemeMusic;
        final float spawnJitter = 50;
        final float spawnJitterY = 200;

        public SecondWaveSpawner(EntityFactory factory, EntityManager world, BattleSystem rules) {
                this.factory = factory;
                this.world = world;
                this.rules = rules;
        }

        @Override
        public Texture getTexture() {
                return background;
        }

        @Override
        public void advance(float elapsed) {
                nextWaveTimer -= elapsed;
                if (nextWaveTimer < 0) {
                	warningTimer = waveDuration;
                        // A gap of at least 90 seconds outlasts the 30 second wave, so a new wave
                        // never starts inside a running one.
                        nextWaveTimer = com.badlogic.gdx.math.MathUtils.random() * 90 + 90;
                }
                if(warningTimer > 0){
                	warningTimer -= elapsed;
                	waveCooldown -= elapsed;
                    if (waveCooldown <= 0) {
                            int spawnX;
                            // i jumps to 250 past the last spawn, and each spawn sits 0 to 50
                            // right of i, so a row holds five or six entities, e.g. 10, 290, 555,
                            // 830, 1105.
                            for(int i = 0; i < 1280; i = spawnX + 250){
                            		spawnX = (int)(i + com.badlogic.gdx.math.MathUtils.random() * spawnJitter);
                                	// Entities start 752 to 952 high, one tile plus up to 200
                                	// pixels beyond 720.
                                	float spawnBottomY = 720 + tileSize + spawnJitterY * com.badlogic.gdx.math.MathUtils.random();
                                    int enemyId = world.createEntity();
                                    world.addComponent(enemyId, new Sprite(GameAssets.frameSprites64At640y0));
                                    Spawner dimensions = new Spawner(spawnX, spawnBottomY, tileSize, tileSize, -30000);
                                    world.addComponent(enemyId, dimensions);
                                    // With cardSize 100 the target height ranges from 116 to 436;
                                    // the target x is the spawn x shifted by up to 150 either way.
                                    float targetY = dimensions.height / 2 + GameProgress.cardSize + (720 - GameProgress.cardSize - 300) * com.badlogic.gdx.math.MathUtils.random(); 
                                    
                                    world.addComponent(enemyId, new Force(spawnX + com.badlogic.gdx.math.MathUtils.random() * 300 - 150, targetY, true));
                                    world.addComponent(enemyId, new Range((com.badlogic.gdx.math.MathUtils.random() * 100 + 100) - 50));
                                    world.addComponent(enemyId, new Timer(0.2f, 0));
                                    world.addComponent(enemyId, new Fade(com.badlogic.gdx.math.MathUtils.random() * 30 + 30));
                            }
                            waveCooldown = spawnSpacing;
                    }
                    // Holds after the first 2 seconds of the wave, when warningTimer drops below
                    // 28.
                    if(warningTimer < waveDuration  - 2){
                    	for(int i : world.getEntityIds(Tween.class)){
                    		world.addComponent(i, new Rotation(5f));
                    	}
                    	return;
                    }
                }
        }

		@Override
		public com.badlogic.gdx.audio.Music getMusic() {
			return music;
		}

}
