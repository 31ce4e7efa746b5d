/*
 * Holds one predicted collision: the time until impact (Float.MAX_VALUE means none) and the
 * velocity after it. projectX and projectY give the position at that time; for example, time 2, x
 * 10 and velocity 3 give 16.
 */
package com.mideza;

public final class CollisionResult
{
  public float time = Float.MAX_VALUE;
  public float velocityX, velocityY;

  public final double projectX(float x, float velocityX) { return time * velocityX + x; }
  public final double projectY(float y, float velocityY) { return time * velocityY + y; }

  public final void copyFrom(CollisionResult other)
  {
    time = other.time;
    velocityX = other.velocityX;
    velocityY = other.velocityY;
  }
}
