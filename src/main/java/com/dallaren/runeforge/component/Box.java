package com.dallaren.runeforge.component;

/**
 * Width and height always get the same value, so the shape is square in those two axes.
 */
public class Box implements Component {
    public float width, height, depth, rotation;

    /**
     * Rotation starts at 0.
     */
    public Box(float squareWidth, float squareDepth) {
        this.width = squareWidth;
        this.height = squareWidth;
        this.depth = squareDepth;
        this.rotation = 0f;
    }

    public Box(float squareWidth, float squareDepth, float squareRotation) {
        this.width = squareWidth;
        this.height = squareWidth;
        this.depth = squareDepth;
        this.rotation = squareRotation;
    }
}
