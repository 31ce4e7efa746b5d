package com.mideza;

/**
 * Every method shares the static scratch result and arrays, so calls must never overlap, and a
 * returned array is only valid until the next call.
 */
public class Collision
{

  private static CollisionResult scratch = new CollisionResult();
  private static float[] solution = new float[2];

  /**
   * Solves |p + v*t| = r for the relative position and velocity. Example: p = (-30, 0), v = (1,
   * 0), r = 22 gives roots 52 and 8, so the result is 8.
   */
  private static float ballCollisionTime(float ax, float ay, float avx, float avy, float ar, float bx, float by, float bvx, float bvy, float br)
  {
    double px = ax - bx;
    double py = ay - by;
    double vx = avx - bvx;
    double vy = avy - bvy;
    double r = ar + br;

    /* Time until the balls touch, in time units. */
    double t;

    double radicand = r*r*(vx*vx + vy*vy) - (px*vy - py*vx)*(px*vy - py*vx);
    // A negative radicand means the paths never come within r of each other.
    if (radicand < 0.0) {
      t = Float.MAX_VALUE;
    }
    else {
      double closing = px*-vx + py*-vy;
      double root = Math.sqrt(radicand);
      // Zero relative velocity gives 0/0 = NaN, which fails every comparison below and ends as
      // Float.MAX_VALUE.
      double t1 = (closing + root) / (vx*vx + vy*vy);    // Compute the two roots of the equation.
      double t2 = (closing - root) / (vx*vx + vy*vy);

      // When the balls already overlap, only the exit time is positive, and collideBalls then
      // rejects it because they are separating.
      if      (t1 > 0.0 && t2 > 0.0) { t = Math.min(t1, t2); }  // Select the smallest positive time.
      else if (t1 > 0.0            ) { t = t1;               }
      else if (t2 > 0.0            ) { t = t2;               }
      else                           { t = Float.MAX_VALUE;  }
    }
    return (float)t;
  }

  public static void collideBalls(float ax, float ay, float avx, float avy, float ar, float bx, float by, float bvx, float bvy, float br, float maxTime, CollisionResult aResult, CollisionResult bResult)
  {
    assert ar >= 0f  : "Negative radius!";
    assert br >= 0f  : "Negative radius!";
    assert maxTime > 0f : "Non-positive time!";

    aResult.time = Float.MAX_VALUE;
    bResult.time = Float.MAX_VALUE;

    double t = ballCollisionTime(ax, ay, avx, avy, ar, bx, by, bvx, bvy, br);
    if (t > 0f && t <= maxTime) {
      aResult.time = (float)t;
      bResult.time = (float)t;

      double collisionX = aResult.projectX(ax, avx);
      double collisionY = aResult.projectY(ay, avy);
      double aX = collisionX, aY = collisionY;
      double bX = bResult.projectX(bx, bvx), bY = bResult.projectY(by, bvy);
      // rotate turns the x axis along the line of centres from a to b, so x components are speeds
      // along that line.
      double angle = Math.atan2(bY - aY, bX - aX);
      double[] coords = rotate(avx, avy, angle);
      double rotatedAVX = coords[0], rotatedAVY = coords[1];
      coords = rotate(bvx, bvy, angle);
      double rotatedBVX = coords[0], rotatedBVY = coords[1];
      // A non-positive closing speed along the line means the balls are separating, so the hit is
      // dropped.
      if (rotatedAVX - rotatedBVX <= 0f)
      {
        aResult.time = Float.MAX_VALUE;
        bResult.time = Float.MAX_VALUE;
      }
      else {
        // Mass is taken as radius cubed, and the along-line speeds use the one-dimensional elastic
        // formula. With equal radii diff is 0 and the two speeds simply swap.
        double ar3 = ar*ar*ar;
        double br3 = br*br*br;
        double diff = ar3 - br3;
        double sum = ar3 + br3;

        coords = rotate((br3 * 2.0 * rotatedBVX + diff * rotatedAVX) / sum, rotatedAVY, -angle);
        aResult.velocityX = (float)coords[0];
        aResult.velocityY = (float)coords[1];
        coords = rotate((ar3 * 2.0 * rotatedAVX - diff * rotatedBVX) / sum, rotatedBVY, -angle);
        bResult.velocityX = (float)coords[0];
        bResult.velocityY = (float)coords[1];
      }
    }
  }

  /**
   * The polygon is closed: the last vertex joins the first through the modulo. Edges are tested as
   * lines widened by the radius, then vertices as zero-radius points. The earliest hit is kept,
   * and pLength 0 leaves Float.MAX_VALUE.
   */
  public static void collidePolygon(float cx, float cy, float cvx, float cvy, float cr, int[] pointsX, int[] pointsY, int pLength, float maxTime, CollisionResult result)
  {
    assert cr >= 0f  : "Negative radius!";
    assert maxTime > 0f : "Non-positive time";

    result.time = Float.MAX_VALUE;
    int pVertex = 0;
    while (pVertex < pLength) {
      int ax = pointsX[pVertex], ay = pointsY[pVertex];
      int bx = pointsX[((pVertex+1)%(pLength))], by = pointsY[((pVertex+1)%(pLength))];
      CollisionResult cResult = scratch;
      assert cr >= 0f : "Negative radius!";
      assert maxTime > 0f : "Non-positive time";
      if (ax == bx) {
        /* VERTICAL LINE CASE */
        cResult.time = Float.MAX_VALUE;
        float t;
        float targetX;    // Distance the centre travels along x before touching the line.
        // If the radius is positive, the cushion creates
        // a margin around it for the center.
        if (cvx != 0f) {
          // The radius is taken off on the side of the line the centre is on, so contact happens
          // at the ball's surface.
          if (ax > cx)  { targetX = ax - cx - cr; }
          else           { targetX = ax - cx + cr; }
          t = targetX / cvx;
          if (t > 0.0 && t <= maxTime) {
            cResult.time = t;
            // Negating the x speed reflects the path off a vertical edge.
            cResult.velocityX = -cvx;
            cResult.velocityY =  cvy;
          }
        }
        // The centre at contact must lie within the edge's span. Hits past an end are left to the
        // vertex pass below.
        double collisionY = cResult.projectY(cy, cvy);
        if (!(collisionY >= ay && collisionY <= by) && !(collisionY >= by && collisionY <= ay))
        {
          cResult.time = Float.MAX_VALUE;   // Miss case
        }
      }
      else if (ay == by) {
        /* HORIZONTAL LINE CASE */
        cResult.time = Float.MAX_VALUE;
        float t;
        float targetY;    // Distance the centre travels along y before touching the line.
        // If the radius is positive, the cushion creates
        // a margin around it for the center.
        if (cvy != 0f) {
          if (ay > cy)  { targetY = ay - cy - cr; }
          else           { targetY = ay - cy + cr; }
          t = targetY / cvy;
          if (t > 0.0 && t <= maxTime) {
            cResult.time = t;
            cResult.velocityY = -cvy;
            cResult.velocityX =  cvx;
          }
        }
        double collisionX = cResult.projectX(cx, cvx);
        if (!(collisionX >= ax && collisionX <= bx) && !(collisionX >= bx && collisionX <= ax))
        {
          cResult.time = Float.MAX_VALUE;   // Miss case.
        }
      }

      /* GENERAL CASE */
      else {
        cResult.time = Float.MAX_VALUE;
        double dx = bx - ax;
        double dy = by - ay;
        double sax = ax;
        double say = ay;

        // The line is shifted by the radius toward the centre's side. coords[1] is the centre's
        // offset perpendicular to the edge.
        if (cr > 0.0f) {
          double angle = Math.atan2(dy, dx);
          double[] coords = rotate(cx - ax, cy - ay, angle);
          if (coords[1] > 0.0) {  // If the center is above the cushion...
            // Move the cushion line up by the radius distance.
            sax -= cr * Math.sin(angle);
            say = cr * Math.cos(angle) + say;
          }
          else {
            // Center is below the cushion.
            // Move the cushion line down by the radius distance.
            sax += cr * Math.sin(angle);
            say -= cr * Math.cos(angle);
          }
        }
        // Solves c + v*t = s + d*u by Cramer's rule. Motion parallel to the edge gives a zero
        // determinant, and the resulting infinity or NaN fails the range checks.
        double collisionDeterminant = -cvx*dy + cvy*dx;
        double offsetX = sax - cx;
        double offsetY = say - cy;
        double t = (-dy*offsetX + dx*offsetY) / collisionDeterminant;
        // cLocation is the fraction along the edge, so 0..1 means the touch point lies on the
        // segment.
        double cLocation = (offsetY*cvx + offsetX*-cvy) / collisionDeterminant;
        // Rounding through the float array gives both values float precision before they are
        // compared.
        solution[0] = (float)t;
        solution[1] = (float)cLocation;
        t = solution[0];
        cLocation = solution[1];
        if (t > 0f && t <= maxTime) {
          if (cLocation >= 0f && cLocation <= 1f) {
            cResult.time = (float)t;
            double angle = Math.atan2(by - ay, bx - ax);
            double[] coords = rotate(cvx, cvy, angle);
            double vx = coords[0];
            double vy = coords[1];
            // Negating the perpendicular component in the edge frame reflects the velocity.
            coords = rotate(vx, -vy, -angle);
            cResult.velocityX = (float)coords[0];
            cResult.velocityY = (float)coords[1];
          }
        }
      }
      if (scratch.time < result.time) {
        result.copyFrom(scratch);
      }
      ++pVertex;
    }

    // Each corner is treated as a stationary zero-radius ball, which catches hits on edge ends
    // that the line tests reject.
    pVertex = 0;
    while (pVertex < pLength) {
      float bx = pointsX[pVertex];
      float by = pointsY[pVertex];
      CollisionResult cResult = scratch;    /* Result from a particular collision computed later. */
      assert cr >= 0f : "Negative radius!";
      assert maxTime > 0f : "Non-positive time";

      cResult.time = Float.MAX_VALUE;
      double t = ballCollisionTime(cx, cy, cvx, cvy, cr, bx, by, 0f, 0f, 0f);
      if (t > 0f && t <= maxTime)   // If there is a collision at a valid time...
      {
        cResult.time = (float)t;
        double collisionX = cResult.projectX(cx, cvx);
        double collisionY = cResult.projectY(cy, cvy);
        double angle = Math.atan2(by - collisionY, bx - collisionX);
        double[] coords = rotate(cvx, cvy, angle);      // Set the new path in terms of the cushion.
        double vx = coords[0];
        double vy = coords[1];
        // vx <= 0 means the ball is not moving toward the corner at contact.
        if (vx <= 0f)     // If the ball is moving away from the point...
        {
          cResult.time = Float.MAX_VALUE;   // Don't count this as a collision.
        }
        else {
          coords = rotate(-vx, vy, -angle);
          cResult.velocityX = (float)coords[0];
          cResult.velocityY = (float)coords[1];
        }
      }
      if (scratch.time < result.time) {
        result.copyFrom(scratch);   // Use this collision if it is the most recent.
      }
      ++pVertex;
    }
  }

  // Reused array for rotations.
  static private double[] rotated = new double[2];

  /**
   * Expresses (x, y) in a frame whose x axis points at angle. For example, angle 90° maps (0, 1)
   * to (1, 0). The shared array must be read before the next call.
   */
  private static double[] rotate(double x, double y, double angle)
  {
    double sin = Math.sin(angle);
    double cos = Math.cos(angle);
    rotated[0] = cos * x + sin * y;
    rotated[1] = sin * -x + cos * y;
    return rotated;
  }

}
