/*
 * Provides the game server's vector and matrix helpers and drives moving values each frame. An
 * instance registers itself as a named node in the server's services at construction. It keeps a
 * list of ValueRamp objects that update advances by the frame time read from the time server node,
 * and it removes its node on release. The matrix helpers compose rotations on either side of a
 * target, build orientation bases from a direction, reflect and damp a vector off a surface, and
 * recover Euler angles from a rotation matrix by testing eight candidate angle triples against its
 * cells. These helpers work through static scratch vectors and matrices that every instance
 * shares, so intermediate values last only until the next helper call.
 */
package unnamed;

import java.util.ArrayList;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class MathsManager
{
   /**
    * Singly linked list of Candidate nodes; the constructor creates it with one head node, and
    * append walks to the last node before adding another.
    */
   private class CandidatePool
   {
      public Candidate head = null;

      public CandidatePool ()
      {
         head = new Candidate ();
      }

      public void append ()
      {
         if (head == null)
            head = new Candidate ();
         else
         {
            Candidate current = head;
            while (current.next != null)
               current = current.next;
            current.next = new Candidate ();
         }
      }

      /**
       * Points current at tempo's successor; both branches assign tempo.next, so current.next
       * becomes null when tempo is last.
       */
      public void linkNext (Candidate current, Candidate tempo)
      {
         if (tempo.next == null)
            current.next = null;
         else current.next = tempo.next;
      }
   }

   /**
    * Node of the candidate lists: angles holds one Euler triple under test, with x in the roll
    * role, y pitch and z yaw as the matchesEntry formulas use them, and next links to the
    * following node.
    */
   private static class Candidate extends Vector3D
   {
      public Vector3D angles = new Vector3D ();
      public Candidate next = null;
   }

   /**
    * Instance scratch used only by dampen to hold the negated vector.
    */
   private Vector3D scratch = new Vector3D ();

   /**
    * Static, so shared by every MathsManager and reassigned by each constructor call; the
    * composition and basis methods overwrite these on every call, so two threads running them at
    * once would mix each other's intermediates.
    */
   private static Matrix3D rotationScratch;
   private static Matrix3D transformScratch;
   private static Vector3D sideAxis;                 // axe gauche/droite dans l'espace
   private static Vector3D forwardAxis;              // axe avant/arrière dans l'espace
   private static Vector3D upAxis;                   // axe haut/bas dans l'espace
   /**
    * candidates holds the Euler triples still under test, while spareNodes' head is a sentinel
    * behind which toEulerAngles chains rejected nodes; the next call moves them back, so the same
    * eight working nodes circulate between the two lists.
    */
   private static CandidatePool candidates;
   private static CandidatePool spareNodes;
   /**
    * cursor walks whichever list is being filtered; tail is the last node of the rejected chain
    * behind spareNodes.head, where moveNextToResults and moveHeadToResults attach nodes.
    */
   private static Candidate cursor;
   private static Candidate tail;
   /**
    * Set by toEulerAngles so the matchesEntry checks and reportNoSolutions can read the matrix
    * being decomposed.
    */
   private static Matrix3D targetMatrix;
   private static final int TOTAL_SOLUTIONS = 8;
   /**
    * Absolute tolerance used by approxEqual when a candidate's recomputed cell is compared with
    * the source matrix; much looser than the 0.00001 threshold nearlyEqual uses for snapping.
    */
   private static final float ANGLE_TOLERANCE = 0.01f; // espilon pour tester les angles d'euler

   private ArrayList objects = new ArrayList (); // tous les ValueRamp qui représentent un objet mathématique en mouvement
   private VfsManager server;                        // le serveur de jeu
   private TimeServer timeServer;                    // pour le timing
   private String name;

   /**
    * Registers this object under name, moves the services' current path to it, builds the shared
    * scratch objects and candidate pool, then fetches the time server node by its absolute path.
    */
   public MathsManager (VfsManager server, String name)
   {
      this.server = server;
      SafeFileSystem nt = server.getServices ();

      nt.createNode (name, this);
      this.name = name;
      nt.gotoPath (name);

      rotationScratch = new Matrix3D ();
      transformScratch = new Matrix3D ();
      sideAxis = new Vector3D ();
      forwardAxis = new Vector3D ();
      upAxis = new Vector3D ();
      candidates = new CandidatePool ();
      // Starts at 1 because CandidatePool's constructor already made the head: 1 + 7 =
      // TOTAL_SOLUTIONS nodes, which toEulerAngles fills without null checks.
      for (int n = 1; n < TOTAL_SOLUTIONS; n++)
         candidates.append ();
      spareNodes = new CandidatePool ();

      timeServer = (TimeServer) nt.getNodeValue ("/sys/servers/time");
   }

   /**
    * Warns with the count of ramps still registered, but removes the node under name either way.
    */
   public void release ()
   {
      if (!objects.isEmpty ())
         System.out.println (new StringBuffer ("Maths objects still present in Maths Server!!! (").append (objects.size ()).append (")"));
      server.getServices ().deleteNode (name, true, false);
   }

   /**
    * Reflects vector off a surface in place and shrinks it by how squarely it hit; surfaceNormal
    * is overwritten too, ending at unit length. Example: vector (0,-1,0) on normal (0,1,0)
    * reflects to (0,1,0), then cos is 1 and the 0.3 scale leaves (0,0.3,0).
    */
   public void dampen (Vector3D vector, Vector3D surfaceNormal)
   {
      scratch.set (vector);
      scratch.negate ();                                  // inverse le vecteur incident

      // Projects the reversed vector onto the normal; the mirror below is exact only when
      // surfaceNormal has unit length, since a normal of length L scales this projection by L
      // squared.
      surfaceNormal.scale (Vector3D.dot (surfaceNormal, scratch));
      // surfaceNormal représente le vecteur normal à la surface dans la même direction
      // que le vecteur incident, avec une amplitude égale
      // au cosinus de l'angle entre les vecteurs
      // le vecteur vers lequel le vecteur original sera réfléchi

      vector.set (surfaceNormal.xComponent + (surfaceNormal.xComponent - scratch.xComponent),
                  surfaceNormal.yComponent + (surfaceNormal.yComponent - scratch.yComponent),
                  surfaceNormal.zComponent + (surfaceNormal.zComponent - scratch.zComponent));
      // 'vector' a été remplacé par un vecteur symétrique collé à la surface normal
      // de même amplitude, par rapport à la surface normal, que le vecteur incident

      scratch.set (vector);
      // Recomputes the reversed, now reflected, direction at unit length so the dot product below
      // is a pure cosine.
      scratch.negate ();
      scratch.normalize ();
      surfaceNormal.normalize ();
      float cos = Vector3D.dot (surfaceNormal, scratch);
      // The absolute value makes the damping independent of which side the normal faces.
      if (cos < 0)
         cos = -cos;
      // Scale runs from 0.3 for a head-on hit (cos 1) to 1.0 for a grazing one (cos 0); cos 0.5
      // gives 0.5*0.7+0.3 = 0.65.
      vector.scale ((1 - cos) * 0.7f + 0.3f);
   }

   /**
    * The duplicate check runs only with assertions enabled; otherwise a ramp added twice is
    * advanced twice per update.
    */
   public void addObject (ValueRamp mover)
   {
      assert !objects.contains (mover);

      objects.add (mover);
   }

   /**
    * ArrayList.remove(Object) drops the first equal element; a ramp not in the list is a silent
    * no-op unless assertions are on.
    */
   public void removeObject (ValueRamp mover)
   {
      assert objects.contains (mover) : "math object not found";

      objects.remove (mover);
   }

   /**
    * Reads the frame duration once, so every enabled ramp advances by the identical step within
    * one update.
    */
   public void update ()
   {
      final float step = (float) timeServer.getFrameSeconds ();
      ValueRamp ramp;

      // size() is re-read on each pass, so ramps appended during an advance call are reached in
      // the same update.
      for (int o = 0; o < objects.size (); o++)
      {
         ramp = (ValueRamp) objects.get (o);

         if (ramp.enabled)
            ramp.advance (step);
      }
   }

   // ces méthodes composent la matrice donnée avec une transformation placée à droite

   public void rotateX (Matrix3D target, float angle)
   {
      // Right-multiplies: target becomes target times a rotation about X. The product goes to
      // transformScratch and is copied back, so setProduct never writes into one of its own
      // operands; rotateY and rotateZ follow the same pattern.
      rotationScratch.rotateX (angle);
      transformScratch.setProduct (target, rotationScratch);
      target.copyFrom (transformScratch);
   }

   public void rotateY (Matrix3D target, float angle)
   {
      rotationScratch.rotateY (angle);
      transformScratch.setProduct (target, rotationScratch);
      target.copyFrom (transformScratch);
   }

   public void rotateZ (Matrix3D target, float angle)
   {
      rotationScratch.rotateZ (angle);
      transformScratch.setProduct (target, rotationScratch);
      target.copyFrom (transformScratch);
   }

   public void translate (Matrix3D target, float xAmount, float yAmount, float zAmount)
   {
      // Copies target aside because target is the output of the product; the right-hand factor is
      // built with setEulerAngles from the three amounts.
      rotationScratch.copyFrom (target);
      transformScratch.setEulerAngles (xAmount, yAmount, zAmount);
      target.setProduct (rotationScratch, transformScratch);
   }

   public final void translate (Matrix3D target, Vector3D vector)
   {
      // Vector form of the overload above, taking the amounts from the vector's x, y and z.
      rotationScratch.copyFrom (target);
      transformScratch.setEulerAngles (vector.xComponent, vector.yComponent, vector.zComponent);
      target.setProduct (rotationScratch, transformScratch);
   }

   public void prependRotateX (Matrix3D target, float angle)
   {
      // Left-multiplies: target becomes the rotation about X times target, the mirror of rotateX;
      // the Y and Z versions below match it.
      rotationScratch.rotateX (angle);
      transformScratch.setProduct (rotationScratch, target);
      target.copyFrom (transformScratch);
   }

   public void prependRotateY (Matrix3D target, float angle)
   {
      rotationScratch.rotateY (angle);
      transformScratch.setProduct (rotationScratch, target);
      target.copyFrom (transformScratch);
   }

   public void prependRotateZ (Matrix3D target, float angle)
   {
      rotationScratch.rotateZ (angle);
      transformScratch.setProduct (rotationScratch, target);
      target.copyFrom (transformScratch);
   }

   public void prependTranslate (Matrix3D target, float xAmount, float yAmount, float zAmount)
   {
      // As translate, but the Euler-angle matrix is placed on the left of target.
      rotationScratch.copyFrom (target);
      transformScratch.setEulerAngles (xAmount, yAmount, zAmount);
      target.setProduct (transformScratch, rotationScratch);
   }

   public void prependTranslate (Matrix3D target, Vector3D vector)
   {
      rotationScratch.copyFrom (target);
      transformScratch.setEulerAngles (vector.xComponent, vector.yComponent, vector.zComponent);
      target.setProduct (transformScratch, rotationScratch);
   }

   /**
    * Left-multiplies three rotations in turn, Z, then X, then Y, each onto the previous result,
    * giving Ry * Rx * Rz * target; reordering the steps changes the result because rotations do
    * not commute.
    */
   public void prependEulerRotation (Matrix3D target, Vector3D angles)
   {
      rotationScratch.copyFrom (target);
      transformScratch.rotateZ (angles.zComponent);
      target.setProduct (transformScratch, rotationScratch);

      rotationScratch.copyFrom (target);
      transformScratch.rotateX (angles.xComponent);
      target.setProduct (transformScratch, rotationScratch);

      rotationScratch.copyFrom (target);
      transformScratch.rotateY (angles.yComponent);
      target.setProduct (transformScratch, rotationScratch);
   }

   public void rotateAroundAxis (Matrix3D target, Vector3D anyAxis, float angle)
   {
      // Right-multiplies by the rotation of angle about anyAxis, using the same scratch-then-copy
      // pattern as rotateX.
      rotationScratch.rotateAroundAxis (anyAxis, angle);
      transformScratch.setProduct (target, rotationScratch);

      target.copyFrom (transformScratch);
   }

   /**
    * Returns a new matrix whose third basis vector is dir normalized, with a horizontal side
    * vector perpendicular to it and up as forward cross side.
    */
   public Matrix3D directionToMatrix (Vector3D dir)
   {
      assert !dir.isZero () : "vecteur nul";

      forwardAxis.set (dir);
      forwardAxis.normalize ();
      // (1, 0, -fx/fz) dotted with forward gives fx - fx = 0, so side is perpendicular to forward
      // and has y of 0; when fz is 0 the division yields an infinity or NaN, which the check below
      // replaces.
      sideAxis.set (1,0,-(forwardAxis.xComponent / forwardAxis.zComponent));
      sideAxis.normalize ();
      // The fallback (0,0,1) is perpendicular exactly because fz is 0. Example: dir (1,0,0) gives
      // side (0,0,1) and up (1,0,0)×(0,0,1) = (0,-1,0).
      if (forwardAxis.zComponent == 0)
         sideAxis.set (0,0,1);
      upAxis.setCross (forwardAxis, sideAxis);
      Matrix3D result = new Matrix3D (sideAxis, upAxis, forwardAxis, false);
      // m11 is the diagonal entry and so the y of up whether the vectors are laid in as rows or
      // columns; a negative value means up points down, as in the (1,0,0) example, and a half-turn
      // about Z flips it.
      if (result.m11 < 0)
         rotateZ (result, (float) Math.PI);           // projected upside-down, re-flip
      return result;
   }

   /**
    * Fills result instead of allocating; side is (fy, -fx, 0), perpendicular to forward in the x-y
    * plane, up is side cross forward, and there is no upside-down check. When dir lies along the z
    * axis, side has zero length before normalize.
    */
   public void directionToMatrix2 (Vector3D dir, Matrix3D result)
   {
      assert !dir.isZero () : "vecteur nul";

      forwardAxis.set (dir);
      forwardAxis.normalize ();
      sideAxis.set (forwardAxis.yComponent, -forwardAxis.xComponent, 0);
      sideAxis.normalize ();
      upAxis.setCross (sideAxis, forwardAxis);
      upAxis.normalize ();
      result.setFromVectors (sideAxis, upAxis, forwardAxis, false);
   }

   /**
    * Same construction and upside-down flip as the allocating directionToMatrix above, written
    * into result.
    */
   public void directionToMatrix (Vector3D dir, Matrix3D result)
   {
      assert !dir.isZero () : "vecteur nul";

      forwardAxis.set (dir);
      forwardAxis.normalize ();
      sideAxis.set (1,0,-(forwardAxis.xComponent / forwardAxis.zComponent));
      sideAxis.normalize ();
      if (forwardAxis.zComponent == 0)
         sideAxis.set (0,0,1);
      upAxis.setCross (forwardAxis, sideAxis);
      result.setFromVectors (sideAxis, upAxis, forwardAxis, false);
      if (result.m11 < 0)
         rotateZ (result, (float) Math.PI);           // projected upside-down, re-flip
   }

   /**
    * Stacks upAxis, dir and their cross product in that order without normalizing them or making
    * them perpendicular; the parameter upAxis hides the static field of the same name, while
    * sideAxis is the shared scratch.
    */
   public Matrix3D basisFromVectors (Vector3D upAxis, Vector3D dir)
   {
      sideAxis.setCross (upAxis, dir);
      return new Matrix3D (upAxis, dir, sideAxis, false);
   }

   public void basisFromVectors (Vector3D upAxis, Vector3D dir, Matrix3D result)
   {
      sideAxis.setCross (upAxis, dir);
      result.setFromVectors (upAxis, dir, sideAxis, false);
   }

   /**
    * Passing the static sideAxis into directionToMatrix works only because that method copies its
    * argument into forwardAxis before it overwrites sideAxis; reordering those steps there would
    * break this caller.
    */
   public void directionBetween (Vector3D dir, Matrix3D result, Vector3D center)
   {
      sideAxis.set (dir);
      sideAxis.subtract (center);               // donne une direction allant de center à dir
      directionToMatrix (sideAxis, result);
   }

   /**
    * Keeps column 0's direction at unit length, sets column 2 to column0 × column1 and then column
    * 1 to column2 × column0, so all three columns end unit length and mutually perpendicular;
    * column 1's length does not matter, only its direction.
    */
   public final void orthonormalize (Matrix3D target)
   {
      // Snapping first lets the exact == ±1 tests in toEulerAngles catch matrices within 0.00001
      // of gimbal lock.
      snapZero (target); // si des valeurs sont très proches de zéro, les simplifier
      snapOne (target); // idem avec 1
      target.getColumn0 (sideAxis);
      sideAxis.normalize ();
      target.getColumn1 (forwardAxis);
      upAxis.setCross (sideAxis, forwardAxis);              // 2 picks determine everything...
      upAxis.normalize ();
      forwardAxis.setCross (upAxis, sideAxis);
      forwardAxis.normalize ();
      target.setColumn0 (sideAxis);
      target.setColumn1 (forwardAxis);
      target.setColumn2 (upAxis);
   }

   /**
    * Writes angles into result such that the Z-Y-X product Rz(z)·Ry(y)·Rx(x), whose m20 is
    * -sin(y), reproduces target; target is orthonormalized in place first, so the caller's matrix
    * changes.
    */
   public void toEulerAngles (Matrix3D target, Vector3D result)
   {
      orthonormalize (target);
      targetMatrix = target;        // poser un pointeur sur la matrice pour usage général

      // With m20 = 1, pitch is -π/2 and only a combined angle can be recovered, so z is held at 0;
      // then m01 = -sin(x) and m02 = -cos(x), asin(-m01) gives x or π - x, and the m02 test picks
      // the one whose cosine matches.
      if (target.m20 == 1.0f)       // cas particulier : pitch = -pi/2, roll fixé à 0
      {
         result.yComponent = (float) -Math.PI / 2;
         result.zComponent = 0;
         float sinYaw = -(float) Math.asin (target.m01);
         float cosYaw = (float) Math.cos (sinYaw);
         float cosFake = -cosYaw;
         if (approxEqual (target.m02, cosFake))
            result.xComponent = sinYaw;
         else result.xComponent = (float) Math.PI - sinYaw;
      }
      else if (target.m20 == -1.0f) // cas particulier : pitch = pi/2, roll fixé à 0
      {
         // Mirror of the case above: with pitch π/2 and z at 0, m01 = sin(x) and m02 = cos(x).
         result.yComponent = (float) Math.PI / 2;
         result.zComponent = 0;
         float sinYaw = (float) Math.asin (target.m01);
         float cosYaw = (float) Math.cos (sinYaw);
         if (approxEqual (target.m02, cosYaw))
            result.xComponent = sinYaw;
         else result.xComponent = (float) Math.PI - sinYaw;
      }
      else
      {
         // Two pitches share the sine -m20, θ and π - θ; each has its own cosine, which divides
         // m21 (sin x · cos θ) and m10 (sin z · cos θ) to give the sines of roll and yaw.
         float pitch0 = (float) -Math.asin (target.m20);
         // seconde solution possible pour le pitch
         float pitch1 = (float) Math.PI - pitch0;

         float cosPitch0 = (float) Math.cos (pitch0);
         float cosPitch1 = (float) Math.cos (pitch1);

         // borne le sinus dans [-1, 1] avant arcsin
         float sin = target.m21 / cosPitch0;
         // Clamping keeps rounding, such as 1.0000001, from making asin return NaN.
         if (sin > 1) sin = 1;
         else if (sin < -1) sin = -1;

         float sinRoll0 = (float) Math.asin (sin);
         // Each sine gives two angles, a and π - a; two pitches by two rolls by two yaws make the
         // eight triples loaded below.
         float secondPassRoll0 = (float) Math.PI - sinRoll0;

         sin = target.m21 / cosPitch1;
         if (sin > 1) sin = 1;
         else if (sin < -1) sin = -1;

         float sinRoll1 = (float) Math.asin (sin);
         float secondPassRoll1 = (float) Math.PI - sinRoll1;

         sin = target.m10 / cosPitch0;
         if (sin > 1) sin = 1;
         else if (sin < -1) sin = -1;

         float sinYaw0 = (float) Math.asin (sin);
         float secondPassYaw0 = (float) Math.PI - sinYaw0;

         sin = target.m10 / cosPitch1;
         if (sin > 1) sin = 1;
         else if (sin < -1) sin = -1;

         float sinYaw1 = (float) Math.asin (sin);
         float secondYaw1 = (float) Math.PI - sinYaw1;

         // étapes :
         // 1 - définir les angles d'euler possibles en utilisant les valeurs de rotation données
         // 2 - éliminer les candidats qui ne valident pas la matrice h
         // 3 - éliminer les candidats qui ne valident pas la matrice d
         // 4 - éliminer les candidats qui ne valident pas la matrice g
         // 5 - éliminer les candidats qui ne valident pas la matrice l
         // 6 - éliminer les candidats qui ne valident pas la matrice e
         // et avant de partir, éliminer les candidats qui ne valident pas la matrice k

         cursor = candidates.head;
         // Nodes rejected by the previous call are spliced from behind the sentinel onto the end
         // of candidates and the sentinel is emptied, restoring eight nodes. The assertion fails
         // when the previous call rejected every node and left head null.
         assert cursor != null : "calcul précédent sans solution";
         while (cursor.next != null)
            cursor = cursor.next;
         cursor.next = spareNodes.head.next;
         spareNodes.head.next = null;
         cursor = candidates.head;

         cursor.angles.set (sinRoll0, pitch0, sinYaw0);
         cursor = cursor.next;
         cursor.angles.set (secondPassRoll0, pitch0, sinYaw0);
         cursor = cursor.next;
         cursor.angles.set (sinRoll0, pitch0, secondPassYaw0);
         cursor = cursor.next;
         cursor.angles.set (secondPassRoll0, pitch0, secondPassYaw0);

         cursor = cursor.next;
         cursor.angles.set (sinRoll1, pitch1, sinYaw1);
         cursor = cursor.next;
         cursor.angles.set (secondPassRoll1, pitch1, sinYaw1);
         cursor = cursor.next;
         cursor.angles.set (sinRoll1, pitch1, secondYaw1);
         cursor = cursor.next;
         cursor.angles.set (secondPassRoll1, pitch1, secondYaw1);


         // The rejected chain restarts empty at the sentinel.
         tail = spareNodes.head;            // point to empty nodes
         if (candidates.head == null)
            reportNoSolutions ();


         // For the identity matrix, pitches are 0 and π, rolls 0 and π, yaws 0 and π; (π,0,0)
         // passes the m00 test with 1 but fails the m11 test with -1 against 1, while the head
         // (0,0,0) passes all six tests and is returned.
         cursor = candidates.head;

         // Each pass tests the node after cursor, so a failing node can be unlinked without a back
         // pointer; moveNextToResults leaves cursor in place, so the new successor is tested next.
         // The head has no predecessor and is tested after the loop.
         while (cursor != null && cursor.next != null)
         {
            if (!matchesEntryH (cursor.next))           // h = cos(psi) * cos(theta)
               moveNextToResults ();         // move if failed h test
            else cursor = cursor.next;
         }

         if (!matchesEntryH (candidates.head)) // handle separate case for the head
            moveHeadToResults ();

         // With assertions disabled, reportNoSolutions returns after printing and execution
         // continues into the next filter.
         if (candidates.head == null)
            reportNoSolutions ();

         // Each later filter runs only on survivors; the set that passes all six does not depend
         // on their order.
         cursor = candidates.head;

         while (cursor != null && cursor.next != null)
         {
            if (!matchesEntryD (cursor.next))           // d = sin(fi)*sin(theta)*cos(psi)-cos(fi)*sin(psi)
               {
               moveNextToResults ();         // move if failed d test
            }
            else cursor = cursor.next;
         }

         if (!matchesEntryD (candidates.head)) // handle separate case for the head
         {
            moveHeadToResults ();
         }

         if (candidates.head == null)
         {
            reportNoSolutions ();
         }


         cursor = candidates.head;

         while (cursor != null && cursor.next != null)
         {
            if (!matchesEntryG (cursor.next))                   // g = cos(fi)*sin(theta)*cos(psi)+sin(fi)*sin(psi)
               {
               moveNextToResults ();          // move if failed g test
            }
            else cursor = cursor.next;
         }

         if (!matchesEntryG (candidates.head))          // handle separate case for the head
         {
            moveHeadToResults ();
         }

         if (candidates.head == null)
         {
            reportNoSolutions ();
         }


         cursor = candidates.head;

         while (cursor != null && cursor.next != null)
         {
            if (!matchesEntryL (cursor.next))                           // l = sin(fi)*sin(theta)*sin(psi)+cos(fi)*cos(psi)
               {
               moveNextToResults ();  // move if failed l test
            }
            else cursor = cursor.next;
         }

         if (!matchesEntryL (candidates.head))  // handle separate case for the head
         {
            moveHeadToResults ();
         }

         if (candidates.head == null)
         {
            reportNoSolutions();
         }


         cursor = candidates.head;

         while (cursor != null && cursor.next != null)
         {
            if (!matchesEntryE (cursor.next))           // e = cos(fi)*sin(theta)*sin(psi)-sin(fi)*cos(psi)
               {
               moveNextToResults ();         // move if failed e test
            }
            else cursor = cursor.next;
         }

         if (!matchesEntryE (candidates.head)) // handle separate case for the head
         {
            moveHeadToResults ();
         }

         if (candidates.head == null)
         {
            reportNoSolutions();
         }

         cursor = candidates.head;

         while (cursor != null && cursor.next != null)
         {
            if (!matchesEntryK (cursor.next))           // k = cos(fi)*cos(theta)
               {
               moveNextToResults ();         // move if failed k test
            }
            else cursor = cursor.next;
         }

         if (!matchesEntryK (candidates.head)) // handle separate case for the head
         {
            moveHeadToResults ();
         }

         if (candidates.head == null)
         {
            reportNoSolutions ();
         }

         // Several triples can pass all six tests within tolerance; removal keeps list order, so
         // the first survivor wins and pitch0 triples come before pitch1 triples.
         result.set (candidates.head.angles);
      }
   }

	/** retourne un nombre au hasard entre 'min' et 'max' **/
	public float randomFloat (float min, float max)
	{
		// Math.random lies in [0, 1), so the result is in [min, max), and equals min when min ==
		// max.
		assert min <= max;
		return (float) (Math.random () * (max - min) + min);
	}

	public int randomInt (float min, float max)
	{
		// Rounding halves the weight of the end values: min 0, max 2 gives 0 from [0, 0.5), 1 from
		// [0.5, 1.5) and 2 from [1.5, 2), i.e. 1/4, 1/2, 1/4.
		assert min <= max;
		return Math.round ((float) (Math.random () * (max - min) + min));
	}

	public Vector3D randomVector (float range1, float range2, float range3, float range4, float range5, float range6)
	{
		// Each argument pair bounds one component: range1 and range2 for x, range3 and range4 for
		// y, range5 and range6 for z.
		return new Vector3D
		(
			randomFloat (range1, range2),
			randomFloat (range3, range4),
			randomFloat (range5, range6)
		);
	}

	public Matrix3D randomRotation ()
	{
		// The direction comes from the cube [-10, 10) on each axis, so the spread of rotations
		// follows the cube rather than a uniform sphere.
		return directionToMatrix (randomVector (-10, 10, -10, 10, -10, 10));
	}

   /**
    * Prints the source matrix, the matrix rebuilt from each rejected triple and its difference
    * from the source, then checks the node count before asserting false. It moves the shared
    * cursor, which each caller resets right after.
    */
   private void reportNoSolutions ()
   {
      // dump les résultats possibles
      System.out.println ("pas de résultats pour la matrice source");
      targetMatrix.print ("");
      System.out.println ("résultats possibles auraient donné : ");
      cursor = spareNodes.head.next;
      Matrix3D result = new Matrix3D ();
      while (cursor != null)
      {
         result.setEulerAnglesFrom (cursor.angles);
         result.print ("");
         cursor = cursor.next;
      }

      System.out.println ("différences avec la matrice d'origine");
      cursor = spareNodes.head.next;
      Matrix3D blank = new Matrix3D ();
      while (cursor != null)
      {
         blank.setEulerAnglesFrom (cursor.angles);
         blank.subtract (targetMatrix);
         blank.print ("");
         cursor = cursor.next;
      }

      // Nodes are only moved between the two lists, never created, so rejected plus remaining must
      // total TOTAL_SOLUTIONS.
      int sLength = 0;
      cursor = spareNodes.head.next;
      while (cursor != null)
      {
         sLength++;
         cursor = cursor.next;
      }
      int cLength = 0;
      cursor = candidates.head;
      while (cursor != null)
      {
         cLength++;
         cursor = cursor.next;
      }
      assert cLength + sLength == TOTAL_SOLUTIONS : new StringBuffer ("erreur de liste, total = ").append (cLength + sLength);
      assert false : "angles d'euler non trouvés";
   }

   /**
    * Each matchesEntry method rebuilds one cell of the Z-Y-X matrix from the candidate's angles
    * and compares it with the same cell of targetMatrix within ANGLE_TOLERANCE; this one checks
    * m00.
    */
   private boolean matchesEntryH (Candidate candidate)
   {
      // cos(psi) * cos(theta) = h;
      float h = (float) Math.cos (candidate.angles.yComponent) * (float) Math.cos (candidate.angles.zComponent);
      // compare la matrice h candidate vs. cellule h matrice source
      return approxEqual (h, targetMatrix.m00);
   }

   /**
    * Checks m01, which mixes all three angles and so separates triples that m00 alone cannot.
    */
   private boolean matchesEntryD (Candidate candidate)
   {
      // sin(fi)*sin(theta)*cos(psi)-cos(fi)*sin(psi) = d
      float d = (float) Math.sin (candidate.angles.xComponent) * (float) Math.sin (candidate.angles.yComponent) * (float) Math.cos (candidate.angles.zComponent) -
            (float) Math.cos (candidate.angles.xComponent) * (float) Math.sin (candidate.angles.zComponent);
      // compare la matrice d candidate vs. cellule d matrice source
      return approxEqual (d, targetMatrix.m01);
   }


   /**
    * Checks m02.
    */
   private boolean matchesEntryG (Candidate candidate)
   {
      // cos(fi)*sin(theta)*cos(psi)+sin(fi)*sin(psi) = g
      float g = (float) Math.cos (candidate.angles.xComponent) * (float) Math.sin (candidate.angles.yComponent) * (float) Math.cos (candidate.angles.zComponent) +
            (float) Math.sin (candidate.angles.xComponent) * (float) Math.sin (candidate.angles.zComponent);
      // compare la matrice g candidate vs. cellule g matrice source
      return approxEqual (g, targetMatrix.m02);
   }


   /**
    * Checks m11.
    */
   private boolean matchesEntryL (Candidate candidate)
   {
      // sin(fi)*sin(theta)*sin(psi)+cos(fi)*cos(psi) = l
      float l = (float) Math.sin (candidate.angles.xComponent) * (float) Math.sin (candidate.angles.yComponent) * (float) Math.sin (candidate.angles.zComponent) +
            (float) Math.cos (candidate.angles.xComponent) * (float) Math.cos (candidate.angles.zComponent);
      // compare la matrice l candidate vs. cellule l matrice source
      return approxEqual (l, targetMatrix.m11);
   }


   /**
    * Checks m12.
    */
   private boolean matchesEntryE (Candidate candidate)
   {
      // cos(fi)*sin(theta)*sin(psi)-sin(fi)*cos(psi) = e
      float e = (float) Math.cos (candidate.angles.xComponent) * (float) Math.sin (candidate.angles.yComponent) * (float) Math.sin (candidate.angles.zComponent) -
            (float) Math.sin (candidate.angles.xComponent) * (float) Math.cos (candidate.angles.zComponent);
      // compare la matrice e candidate vs. cellule e matrice source
      return approxEqual (e, targetMatrix.m12);
   }


   /**
    * Checks m22.
    */
   private boolean matchesEntryK (Candidate candidate)
   {
      // cos(fi)*cos(theta) = k
      float k = (float) Math.cos (candidate.angles.xComponent) * (float) Math.cos (candidate.angles.yComponent);
      // compare la matrice k candidate vs. cellule k matrice source
      return approxEqual (k, targetMatrix.m22);
   }

   /**
    * Absolute difference below 0.01, applied to cells whose values lie in [-1, 1].
    */
   private final boolean approxEqual (float value1, float value2)
   {
      return Math.abs (value1 - value2) < ANGLE_TOLERANCE;
   }

   /**
    * Same test with a 0.00001 threshold, written as two one-sided subtractions; used by the
    * snapping helpers.
    */
   private final boolean nearlyEqual (float value1, float value2)
   {
      if (value1 > value2)
         return value1 - value2 < 0.00001f;
      else return value2 - value1 < 0.00001f;
   }

   /**
    * Precondition: cursor.next is non-null and tail is the last rejected node. Moves cursor.next
    * onto the rejected chain; cursor stays put, so the caller's loop next tests the node that slid
    * into cursor.next.
    */
   private void moveNextToResults ()
   {
      tail.next = cursor.next;    // link the next entry to the results list
      tail = tail.next;                 // move on to the next entry to be linked

      // remove the next entry from the candidates list
      cursor.next = cursor.next.next;
      // Cutting the moved node's old link keeps the rejected chain from running on into the
      // remaining candidates.
      tail.next = null;           // zip-up the results list
   }

   /**
    * Same move for the head, needed because the loops inspect only successors; head becomes null
    * when it was the last candidate.
    */
   private void moveHeadToResults ()
   {
      tail.next = candidates.head;
      tail = tail.next;
      candidates.head = candidates.head.next;
      tail.next = null;           // zip-up the results list
   }

   /**
    * Cells within 0.00001 of zero are set to exactly zero.
    */
   private final void snapZero (Matrix3D target)
   {
      if (nearlyEqual (target.m00, 0))
         target.m00 = 0;
      if (nearlyEqual (target.m01, 0))
         target.m01 = 0;
      if (nearlyEqual (target.m02, 0))
         target.m02 = 0;
      if (nearlyEqual (target.m10, 0))
         target.m10 = 0;
      if (nearlyEqual (target.m11, 0))
         target.m11 = 0;
      if (nearlyEqual (target.m12, 0))
         target.m12 = 0;
      if (nearlyEqual (target.m20, 0))
         target.m20 = 0;
      if (nearlyEqual (target.m21, 0))
         target.m21 = 0;
      if (nearlyEqual (target.m22, 0))
         target.m22 = 0;
   }

   /**
    * Cells within 0.00001 of 1 or -1 become exactly ±1; no cell can match both, since they are 2
    * apart.
    */
   private final void snapOne (Matrix3D target)
   {
      if (nearlyEqual (target.m00, 1))
         target.m00 = 1;
      else if (nearlyEqual (target.m00, -1))
         target.m00 = -1;
      if (nearlyEqual (target.m01, 1))
         target.m01 = 1;
      else if (nearlyEqual (target.m01, -1))
         target.m01 = -1;
      if (nearlyEqual (target.m02, 1))
         target.m02 = 1;
      else if (nearlyEqual (target.m02, -1))
         target.m02 = -1;
      if (nearlyEqual (target.m10, 1))
         target.m10 = 1;
      else if (nearlyEqual (target.m10, -1))
         target.m10 = -1;
      if (nearlyEqual (target.m11, 1))
         target.m11 = 1;
      else if (nearlyEqual (target.m11, -1))
         target.m11 = -1;
      if (nearlyEqual (target.m12, 1))
         target.m12 = 1;
      else if (nearlyEqual (target.m12, -1))
         target.m12 = -1;
      if (nearlyEqual (target.m20, 1))
         target.m20 = 1;
      else if (nearlyEqual (target.m20, -1))
         target.m20 = -1;
      if (nearlyEqual (target.m21, 1))
         target.m21 = 1;
      else if (nearlyEqual (target.m21, -1))
         target.m21 = -1;
      if (nearlyEqual (target.m22, 1))
         target.m22 = 1;
      else if (nearlyEqual (target.m22, -1))
         target.m22 = -1;
   }

   /**
    * Vector version of snapZero, applied per component.
    */
   private void snapZero (Vector3D target)
   {
      if (nearlyEqual (target.xComponent, 0))
         target.xComponent = 0;
      if (nearlyEqual (target.yComponent, 0))
         target.yComponent = 0;
      if (nearlyEqual (target.zComponent, 0))
         target.zComponent = 0;
   }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
	 * so callers need no try block; the original exception is not attached as a cause.
	 */
	public static Class loadClass (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException exception)
		{
			throw new NoClassDefFoundError (exception.getMessage ());
		}
	}
}
