/*
 * Loads a piecewise cubic Bezier path from a whitespace-separated number stream and evaluates
 * points and tangents on it by distance. Loading turns each pair of consecutive control points
 * into a Segment that holds power-basis coefficients. All segments share the same length,
 * totalLength divided by the segment count. To evaluate at a distance, the code maps it to a
 * segment index and a local parameter between 0 and 1, then applies cubic*t³ + quadratic*t² +
 * linear*t + constant. A curve must be loaded before any evaluate call, because segments stays
 * null until then.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class BezierCurve {
    private Segment segments[];
    private VfsManager context;
    private float totalLength;
    private float segmentLength;
    /**
     * These three vectors are reused on every evaluateWithFrame call to avoid allocation, so a
     * single curve instance must not be evaluated from several threads at once.
     */
    private Vector3D scratchA = new Vector3D();
    private Vector3D scratchB = new Vector3D();
    private Vector3D scratchC = new Vector3D();
    /**
     * The flag is true when assertions are disabled for this class. Every syntax and load check
     * below is skipped in that case.
     */
    private static final boolean assertionsDisabled = !(((BezierCurve.cachedClass == null) ?
        (BezierCurve.cachedClass = classForName("unnamed.BezierCurve")) : BezierCurve.cachedClass).desiredAssertionStatus());
    
    public BezierCurve(VfsManager c) {
        context = c;
    }
    
    public float getLength() {
        return totalLength;
    }
    
    /**
     * Equal-length segments map a distance f straight to an index. With totalLength 10 and 4
     * segments, f=6 gives 2.4, which truncates to 2. The end point f=10 gives 4, which is pulled
     * back to the last index, 3.
     */
    private int segmentIndex(float f) {
        int i = (int) (f / totalLength * segments.length);
        if (i == segments.length) {
            i--;
        }
        return i;
    }
    
    public void evaluate(float f, Vector3D v) {
        // Distances past the end are clamped, so the end point comes from the last segment with
        // t=1. Negative distances are not clamped here.
        if (f > totalLength) {
            f = totalLength;
        }
        int i = segmentIndex(f);
        // The local parameter is the offset into the segment over its length. For f=6 with
        // segmentLength 2.5 and i=2, t = (6-5)/2.5 = 0.4.
        float f1 = (f - i * segmentLength) / segmentLength;
        float f2 = f1 * f1;
        float f3 = f2 * f1;
        BezierCurve.Segment q = segments[i];
        Vector3D v1 = q.constant;
        Vector3D v2 = q.cubic;
        Vector3D v3 = q.quadratic;
        Vector3D v4 = q.linear;
        v.xComponent = (v2.xComponent * f3 + v3.xComponent * f2 + v4.xComponent * f1 + v1.xComponent);
        v.yComponent = (v2.yComponent * f3 + v3.yComponent * f2 + v4.yComponent * f1 + v1.yComponent);
        v.zComponent = (v2.zComponent * f3 + v3.zComponent * f2 + v4.zComponent * f1 + v1.zComponent);
    }
    
    /**
     * Computes the same position as evaluate, but without clamping f to totalLength. It also
     * writes the derivative with respect to the local parameter into v1 and builds an orientation
     * into m.
     */
    public void evaluateWithFrame(float f, Vector3D v, Vector3D v1, Matrix3D m) {
        int i = segmentIndex(f);
        float f1 = (f - i * segmentLength) / segmentLength;
        float f2 = f1 * f1;
        float f3 = f2 * f1;
        BezierCurve.Segment q = segments[i];
        Vector3D v2 = q.constant;
        Vector3D v3 = q.cubic;
        Vector3D v4 = q.quadratic;
        Vector3D v5 = q.linear;
        v.xComponent = (v3.xComponent * f3 + v4.xComponent * f2 + v5.xComponent * f1 + v2.xComponent);
        v.yComponent = (v3.yComponent * f3 + v4.yComponent * f2 + v5.yComponent * f1 + v2.yComponent);
        v.zComponent = (v3.zComponent * f3 + v4.zComponent * f2 + v5.zComponent * f1 + v2.zComponent);
        // The tangent is the derivative of the cubic: 3*cubic*t² + 2*quadratic*t + linear. Its
        // length scales with the segment's control-point spread, not with distance.
        v1.xComponent = (3 * v3.xComponent * f2 + 2 * v4.xComponent * f1 + v5.xComponent);
        v1.yComponent = (3 * v3.yComponent * f2 + 2 * v4.yComponent * f1 + v5.yComponent);
        v1.zComponent = (3 * v3.zComponent * f2 + 2 * v4.zComponent * f1 + v5.zComponent);
        // build an orthonormal frame around the reversed tangent
        scratchC.set(v1);
        scratchC.negate();
        scratchC.normalize();
        // World up (0,1,0) is the reference, so A = up × C is the side axis and B = C × A is the
        // recomputed up. If the tangent is vertical, the first cross product is the zero vector.
        scratchB.set(0.0F, 1.0F, 0.0F);
        scratchA.setCross(scratchB, scratchC);
        scratchA.normalize();
        scratchB.setCross(scratchC, scratchA);
        scratchB.normalize();
        // The three axes are passed in the order A, B, C with the flag false.
        m.setFromVectors(scratchA, scratchB, scratchC, false);
    }
    
    public void load(String s) {
        // A non-positive override means the length stored in the file is kept.
        loadWithLength(s, -1.0F);
    }
    
    /**
     * The file holds a control-point count, then the total length, then nine numbers per point:
     * position, in handle, out handle. A positive f replaces the file's length. N points yield N-1
     * segments, so a file needs at least two points, or segmentLength divides by zero segments.
     */
    public void loadWithLength(String s, float f) {
        try {
            StreamTokenizer s1 = new StreamTokenizer(new InputStreamReader(
                DataArchive.openStream(context, s)));
            int i = (int) readFloat(s1);
            totalLength = readFloat(s1);
            if (f > 0) {
                totalLength = f;
            }
            BezierCurve.ControlPoint p[] = new BezierCurve.ControlPoint[i];
            for (int j = 0; j < i; j++) {
                p[j] = readControlPoint(s1);
            }
            segments = new BezierCurve.Segment[p.length - 1];
            for (int k = 0; k < segments.length; k++) {
                segments[k] = new BezierCurve.Segment(this, p[k], p[k + 1]);
            }
            segmentLength = totalLength / segments.length;
        } catch (IOException _ex) {
            if (!assertionsDisabled) {
                throw new AssertionError(String.valueOf(String.valueOf(
                    new StringBuffer("Unable to load bezier curve '").append(s).append("'"))));
            }
        }
    }
    
    private float readFloat(StreamTokenizer s) throws IOException {
        s.nextToken();
        // A ttype of -2 is StreamTokenizer.TT_NUMBER, so any word or end of file is a syntax
        // error. That check runs only when assertions are on.
        if (!assertionsDisabled && s.ttype != -2) {
            throw new AssertionError("Bad bezier curve file syntax.");
        } else {
            return (float) s.nval;
        }
    }
    
    private Vector3D readVector(StreamTokenizer s) throws IOException {
        float f = readFloat(s);
        float f1 = readFloat(s);
        float f2 = readFloat(s);
        return new Vector3D(f, f1, f2);
    }
    
    private BezierCurve.ControlPoint readControlPoint(StreamTokenizer s) throws IOException {
        BezierCurve.ControlPoint p = new BezierCurve.ControlPoint(this);
        p.point = readVector(s);
        p.inHandle = readVector(s);
        p.outHandle = readVector(s);
        return p;
    }
    
    /**
     * Resolves a class by name for the cached assertion-status lookup, turning a missing class
     * into a NoClassDefFoundError.
     */
    public static Class classForName(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
        return class1;
    }
    
    public static Class cachedClass;
    
    public class ControlPoint {
        public Vector3D point;
        public Vector3D inHandle;
        public Vector3D outHandle;
        
        private ControlPoint(BezierCurve b) {
        }
    }
    
    public class Segment {
        /**
         * Converts the Bezier points P0 = p.point, P1 = p.outHandle, P2 = q.inHandle and P3 =
         * q.point into power form. On x with P0=0, P1=1, P2=2 and P3=3, linear is 3, quadratic is
         * 3*(2-1)-3 = 0 and cubic is 3-0-3-0 = 0. That gives x = 3t, a straight line.
         */
        public Segment(BezierCurve b, BezierCurve.ControlPoint p, BezierCurve.ControlPoint q) {
            Vector3D v = p.point;
            Vector3D v1 = p.outHandle;
            Vector3D v2 = q.inHandle;
            Vector3D v3 = q.point;
            linear.xComponent = 3 * (v1.xComponent - v.xComponent);
            quadratic.xComponent = 3 * (v2.xComponent - v1.xComponent)
                - linear.xComponent;
            cubic.xComponent = v3.xComponent - v.xComponent - linear.xComponent
                - quadratic.xComponent;
            linear.yComponent = 3 * (v1.yComponent - v.yComponent);
            quadratic.yComponent = 3 * (v2.yComponent - v1.yComponent)
                - linear.yComponent;
            cubic.yComponent = v3.yComponent - v.yComponent - linear.yComponent
                - quadratic.yComponent;
            linear.zComponent = 3 * (v1.zComponent - v.zComponent);
            quadratic.zComponent = 3 * (v2.zComponent - v1.zComponent)
                - linear.zComponent;
            cubic.zComponent = v3.zComponent - v.zComponent - linear.zComponent
                - quadratic.zComponent;
            constant.set(v);
        }
        
        public Vector3D constant = new Vector3D();
        public Vector3D cubic = new Vector3D();
        public Vector3D quadratic = new Vector3D();
        public Vector3D linear = new Vector3D();
    }
}
