/*
 * Copies the nine elements of a 3x3 matrix between Matrix3D and javax.vecmath Matrix3f, in either
 * direction. Each method overwrites every element of its second argument.
 */
package unnamed;

import javax.vecmath.Matrix3f;

import elmeno.server.maths.Matrix3D;

public class MatrixConverter {

	/**
	 * Indices map one to one, so nothing is transposed, and pMatrix is only read.
	 */
	public static void copyToMatrix3f(Matrix3D pMatrix, Matrix3f matrix3f) {
		matrix3f.m00 = pMatrix.m00;
		matrix3f.m01 = pMatrix.m01;
		matrix3f.m02 = pMatrix.m02;
		matrix3f.m10 = pMatrix.m10;
		matrix3f.m11 = pMatrix.m11;
		matrix3f.m12 = pMatrix.m12;
		matrix3f.m20 = pMatrix.m20;
		matrix3f.m21 = pMatrix.m21;
		matrix3f.m22 = pMatrix.m22;
	}

	/**
	 * Reverse direction: matrix3f is only read, and all nine fields of pMatrix are replaced.
	 */
	public static void copyFromMatrix3f(Matrix3f matrix3f, Matrix3D pMatrix) {
		pMatrix.m00 = matrix3f.m00;
		pMatrix.m01 = matrix3f.m01;
		pMatrix.m02 = matrix3f.m02;
		pMatrix.m10 = matrix3f.m10;
		pMatrix.m11 = matrix3f.m11;
		pMatrix.m12 = matrix3f.m12;
		pMatrix.m20 = matrix3f.m20;
		pMatrix.m21 = matrix3f.m21;
		pMatrix.m22 = matrix3f.m22;
	}

}
