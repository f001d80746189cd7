/*
 * Writes level objects to a text file, one block per object: quoted name and script, the three
 * position components, then the rotation matrix as three indented rows, followed by a blank line.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SkyPosWriter {
    public void writeSkyPosFile(LevelObject skyPositions[], String fileName)
    {
        try
        {
            // Only opening the file can raise the IOException caught below, because PrintStream
            // records write errors instead of throwing them.
            PrintStream printStream = new PrintStream(new FileOutputStream(fileName));
            for (int i = 0; i < skyPositions.length; i++)
            {
                printStream.println("Nom: \"" + skyPositions[i].name + "\"");
                printStream.println("Script: \"" + skyPositions[i].script + "\"");
                Vector3D v = skyPositions[i].position;
                printStream.println("Position: " + v.xComponent + " " + v.yComponent + " " + v.zComponent);
                Matrix3D m = skyPositions[i].rotation;
                printStream.println("Matrice_de_rotation:");
                printStream.println("              " + m.m00 + " " + m.m01 + " " + m.m02);
                printStream.println("              " + m.m10 + " " + m.m11 + " " + m.m12);
                printStream.println("              " + m.m20 + " " + m.m21 + " " + m.m22);
                printStream.println();
            }

        }
        catch(IOException ex)
        {
            // A failure to open prints the file name and ends the whole process with status 1.
            System.out.println("I/O error" + "while writing '" + fileName + "' : " + ex);
            System.exit(1);
        }
    }
}
