package com.dallaren.runeforge.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Frames shown one after another, each for frameDuration seconds; width and height are those of
 * the first frame.
 */
public class Animation extends TextureAnimation {

    private final float frameDuration;
    private final TextureRegion[] frames;
    private TextureRegion flipped;

    /**
     * frames must hold at least one region, since the size is read from frames[0].
     */
    public Animation(float frameDuration, TextureRegion... frames) {
        this.frameDuration = frameDuration;
        this.frames = frames;
        this.width = frames[0].getRegionWidth();
        this.height = frames[0].getRegionHeight();
    }

    public TextureRegion getFirstFrame() {
        return frames[0];
    }

    /**
     * The frame shown at the given time, counted from the given frame and looping; flipX mirrors it
     * until resetFrame.
     */
    public TextureRegion getFrame(float time, int firstFrame, boolean flipX) {
        // With 0.1 s frames and 4 frames, time 0.55 from firstFrame 2 gives index (2 + 5) % 4 = 3.
        TextureRegion frame = frames[(firstFrame + (int) (time / frameDuration)) % frames.length];
        if (flipX) {
            // This flips the shared region in place. Call resetFrame before the next flipped
            // getFrame, or the mirror toggles back.
            frame.flip(true, false);
            flipped = frame;
        }
        return frame;
    }

    /**
     * Undoes the mirroring of the last frame returned by getFrame.
     */
    public void resetFrame() {
        if (flipped != null) {
            flipped.flip(true, false);
            flipped = null;
        }
    }
}
