/*
 * Builds the space backdrop for the current level through the space server when scripts are
 * initialised. It runs the space environment script, then places a sprite for each entry of the
 * level's optional sky.pos. For each entry of tecto.pos it adds a planet halo, a sky box, or both,
 * according to the entry's user properties. One Matrix44 per file is refilled from each entry's
 * rotation and position. onRelease frees the space through the server found here, so it relies on
 * onInitScripts having run.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import n4java.Matrix44;
import n4java.NSpaceServer;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SpaceEnvironmentLoader extends MeshActor {
    private NSpaceServer spaceServer;

    public SpaceEnvironmentLoader(VfsManager context)
    {
        super(context, null, null);
    }

    public void load() {
	}

	public void unload() {
	}

    public void render(SceneRenderer passEvent)
    {
    }

    public void onRelease()
    {
        spaceServer.releaseSpace();
    }

    public void onInitScripts()
    {
        // The script runs with the actor's node as current directory, and popping right after
        // restores the previous one.
        kernel.pushCwd(actorNode);
        scriptServer.runScript("data/scripts/environment/space.tcl");
        kernel.popCwd();
        // The space server is looked up only after the script has run.
        spaceServer = NSpaceServer.cast(kernel.lookup("/sys/servers/space"));
        assert(spaceServer != null);
        LevelLoader levelLoader = new LevelLoader(getContext());
        String levelDirectory = GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR);
        String skyFileName = "data/levels/" + levelDirectory + "/sky.pos";
        // sky.pos is optional and skipped when absent, while tecto.pos below is always loaded.
        if (DataArchive.fileExists(getContext(), skyFileName))
        {
            LevelObject skyPositions[] = levelLoader.loadLevel(skyFileName);
            Matrix44 transform = new Matrix44();
            for (int i = 0; i < skyPositions.length; i++)
            {
                Matrix3D m = skyPositions[i].rotation;
                Vector3D v = skyPositions[i].position;
                // The rotation's columns (m00 m10 m20, then m01 m11 m21, then m02 m12 m22) fill
                // the first three groups of four, each ended by 0. The position, ended by 1, fills
                // the last group.
                transform.setValues(m.m00, m.m10, m.m20, 0.0F, m.m01, m.m11, m.m21, 0.0F, m.m02, m.m12, m.m22, 0.0F, v.xComponent, v.yComponent, v.zComponent, 1.0F);
                String shaderScript = "data/scripts/environment/spaceshader2.tcl";
                // An entry's ast_shader_script property overrides the default shader script.
                if (skyPositions[i].userProps.containsKey("ast_shader_script"))
                    shaderScript = (String)skyPositions[i].userProps.get("ast_shader_script");
                spaceServer.addSprite(transform, "data/maps/environment/" + skyPositions[i].script, shaderScript);
            }

            // Released once after the loop, because the same matrix is refilled for each entry.
            transform.release();
        }
        LevelObject skyPositions[] = levelLoader.loadLevel("data/levels/" + levelDirectory + "/tecto.pos");
        Matrix44 transform = new Matrix44();
        for (int i = 0; i < skyPositions.length; i++)
        {
            Matrix3D m = skyPositions[i].rotation;
            Vector3D v = skyPositions[i].position;
            transform.setValues(m.m00, m.m10, m.m20, 0.0F, m.m01, m.m11, m.m21, 0.0F, m.m02, m.m12, m.m22, 0.0F, v.xComponent, v.yComponent, v.zComponent, 1.0F);
            if (skyPositions[i].userProps.containsKey("ast_halo_texture"))
            {
                String haloTexture = (String)skyPositions[i].userProps.get("ast_halo_texture");
                // The entry's script field names a directory that holds desc.tec.
                String planetDescriptionFileName = skyPositions[i].script + "/desc.tec";
                String planetRadiusAttribute = null;
                try {
                    BufferedReader inputStream = new BufferedReader(new InputStreamReader(DataArchive.openStream(getContext(), planetDescriptionFileName)));
                    // Reads lines until the first planet_radius match. "planet_radius=12.5" yields
                    // "12.5", while "planet_radius = 12.5" has the name "planet_radius " and is
                    // not matched. Only the text between the first and second '=' is taken.
                    for (String line = inputStream.readLine(); planetRadiusAttribute == null && line != null; line = inputStream.readLine())
                    {
                        StringTokenizer tokens = new StringTokenizer(line, "=");
                        if (tokens.countTokens() >= 2)
                        {
                            String attributeName = tokens.nextToken();
                            if (attributeName.equals("planet_radius"))
                                planetRadiusAttribute = tokens.nextToken();
                        }
                    }

                    inputStream.close();
                }
                catch (Exception ex) {
                    // The assertion reports only when assertions are enabled, and the halo below
                    // still needs a parsable planet_radius value.
                    assert(false) : "Unable to read planet_radius in file " + planetDescriptionFileName + " : " + ex;
                }
                // The halo combines the parsed radius with the fixed values 0 and 2000.
                spaceServer.addPlanetHalo(transform, Float.parseFloat(planetRadiusAttribute), 0.0F, 2000F, "data/meshes/environment/halo.n3d", haloTexture, "data/scripts/environment/cloudshader.tcl");
            }
            if (skyPositions[i].userProps.containsKey("ast_skybox_script"))
            {
                String skyboxScript = (String)skyPositions[i].userProps.get("ast_skybox_script");
                spaceServer.beginSky(transform, "data/scripts/environment/skyshader.tcl", "data/scripts/environment/cloudshader.tcl");
                // The sky box script runs with the space server as current directory, between
                // beginSky and endSky, and the directory is restored afterwards.
                kernel.pushCwd(spaceServer);
                scriptServer.runScript(skyboxScript);
                spaceServer.endSky();
                kernel.popCwd();
            }
        }

        transform.release();
    }
}
