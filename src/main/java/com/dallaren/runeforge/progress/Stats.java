package com.dallaren.runeforge.progress;

//stores computed spawn parameters
public class Stats {
	//numeric parameters
	public Stats(float level, float round, float density, float range, float speed, float threshold) {
		
		this.scale = 3f;
		this.attackRange = speed;
		this.moveSpeed = threshold;
		
		//number of spawns (density)
		level *= -0.00113636f * level * level + 0.0325f * level + 1.02955f;

		// Threshold 50 leaves mod at 1; above 50 it falls 0.2 per 50, below 50 it rises up to 1.3
		// at 0.
		float mod = 1f;
		if (threshold > 50f)
			mod = mod + 0.2f - 0.2f * threshold/50f;
		else if (threshold < 50f)
			mod = mod + 0.3f - 0.3f * threshold/50f;
		
		float r = 1f;
		// Speeds up to 36 keep r at 1; above that r falls with log speed, about 0.88 at speed 100.
		if (speed > 36f) {
			r = (float) (1.54937 - 0.186221 * Math.log(speed));
		}
		
		// At level 1 the health is 15 times mod times r, whatever the density.
		health = (int) ((15f + 15f * (level - 1f) * density) * mod * r);
		
		//impact power
		final float scale = 3f;
		mod = r * (((1f + ((float)health - 15f * r * mod)/(15f * r * mod - r * (15f * level) * mod)) * ((level - 1f) * scale) + scale) * mod);
		
		// Damage is never below 1.
		damage = (int) Math.max(1f, range * scale * mod/scale);
		cooldown = (float)damage/mod * scale;
		
	}

	public Stats halve() {
		// Integer halving: a damage of 1 becomes 0.
		damage /= 2;
		health = (int) (health/2f);
		cooldown = 1f;
		return this;
	}
	
	public Stats reduce(float amount) {
		// Health is cut by 15 percent; the amount argument is not used.
		health *= 0.85f;
		return this;
	}
	
	public Stats adjust(float range, float maxRange) {
		// If r ends up zero or negative, damage is clamped to 1 and cooldown takes the sign of r or
		// becomes infinite.
		float r = maxRange * range/cooldown;
		r = damage/cooldown - r;
		damage = (int) Math.max(1f, r * cooldown);
		cooldown = (float)damage/r;
		return this;
	}

	public Stats decay(int amount) {
		// Each step keeps 55 percent: amount 2 turns 100 into 30.
		health = (int) ((float) Math.pow(0.55, amount) * health);
		return this;
	}
	
	public Stats shrink() {
		// Cuts damage over cooldown to 70 percent and recomputes cooldown so damage over cooldown
		// equals max.
		float max = 0.7f * ((float)damage/cooldown);
		damage = (int) Math.max(1f, max * cooldown);
		cooldown = (float)damage/max;
		return this;
	}
	
	public int health;
	public float cooldown;
	public int damage;
	public float attackRange;
	public float moveSpeed;
	
	private final float scale;
}
