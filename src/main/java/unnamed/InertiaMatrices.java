/*
 * Builds diagonal inertia matrices for a cube, box, sphere and rod from a mass and sizes. Each
 * method puts squared-size terms on the diagonal, scales by a mass factor, then replaces each
 * diagonal entry with its reciprocal, so callers receive inverse inertia values.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;

/**
 * This class provides access to the common inertia matrix definitions.
 */
public class InertiaMatrices
{
    public static Matrix3D cubeInertia(float totalMass, float side)
    {
        // Each axis gets side² + side². For example, mass 6 and side 1 give 2 · 6/12 = 1 before
        // inversion.
        float v = 2 * (side * side);
        final Matrix3D ret = new Matrix3D(
            v, 0, 0, 0, v, 0, 0, 0, v);
        ret.scale(totalMass / 12f);
        // A zero mass or size makes this float division give infinity rather than throw.
        ret.m00 = 1f / ret.m00;
        ret.m11 = 1f / ret.m11;
        ret.m22 = 1f / ret.m22;
        return ret;
    }

    public static Matrix3D boxInertia(float totalMass, float sideX, float sideY, float sideZ)
    {
        // Each axis sums the squares of the other two sides.
        final float x = sideZ * sideZ + sideY * sideY;
        final float y = sideX * sideX + sideZ * sideZ;
        final float z = sideX * sideX + sideY * sideY;

        final Matrix3D ret = new Matrix3D(
            x, 0, 0, 0, y, 0, 0, 0, z);

        ret.scale(totalMass / 12f);
        ret.m00 = 1f / ret.m00;
        ret.m11 = 1f / ret.m11;
        ret.m22 = 1f / ret.m22;

        return ret;
    }

    public static Matrix3D sphereInertia(float totalMass, float radius)
    {
        float v = radius * radius;
        final Matrix3D ret = new Matrix3D(
            v, 0, 0, 0, v, 0, 0, 0, v);
        // This is the 2/5 factor of a solid sphere.
        ret.scale(totalMass * 2f / 5f);
        ret.m00 = 1f / ret.m00;
        ret.m11 = 1f / ret.m11;
        ret.m22 = 1f / ret.m22;
        return ret;
    }

    public static Matrix3D rodInertia(float totalMass, float radius, float length)
    {
        float l = length * length / 12f;
        float d = radius * radius;
        // The rod lies along z. With r = 2 and L = 6, x and y get 1 + 3 = 4 and z gets 2, each
        // times the mass.
        final Matrix3D ret = new Matrix3D(
            d / 4f + l, 0, 0, 0, d / 4f + l, 0, 0, 0, d / 2f);
        ret.scale(totalMass);
        ret.m00 = 1f / ret.m00;
        ret.m11 = 1f / ret.m11;
        ret.m22 = 1f / ret.m22;

        return ret;
    }
}
