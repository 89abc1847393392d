/*
 * Holds seven float timers, all zeroed by the constructor, which callers set through setters that
 * return the same instance so they can be chained, as in new
 * Movement().setDragTime(1f).setPushTime(2f).
 */
package com.dallaren.runeforge.component;

public class Movement implements Component {

    public float dampingTime, dragTime, gravityTime, radiusTime, rotationTime, pushTime, duration;

    public Movement() {
        this.dragTime = 0f;
        this.gravityTime = 0f;
        this.radiusTime = 0f;
        this.dampingTime = 0f;
        this.rotationTime = 0f;
        this.pushTime = 0f;
        this.duration = 0f;
    }

    public Movement setDragTime(float dragTime) {
        this.dragTime = dragTime;
        return this;
    }

    public Movement setRotationTime(float rotationTime) {
        this.rotationTime = rotationTime;
        return this;
    }

    public Movement setRadiusTime(float radiusTime) {
        this.radiusTime = radiusTime;
        return this;
    }

    public Movement setDampingTime(float dampingTime) {
        this.dampingTime = dampingTime;
        return this;
    }

    public Movement setGravityTime(float gravityTime) {
        this.gravityTime = gravityTime;
        return this;
    }

    public Movement setPushTime(float pushTime) {
        this.pushTime = pushTime;
        return this;
    }

    /**
     * Returns the Component type rather than Movement, so in a chain this call must come last
     * unless the result is cast back to Movement.
     */
    public Component setDuration(float duration) {
        this.duration = duration;
        return this;
    }
}
