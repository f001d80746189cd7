/*
 * Plain holder of a sound cluster's name and its stereo and 3D flags.
 */
package unnamed;

public class ChannelSpec
{
    public String name;
    public boolean stereo;
    public boolean threeD;
}
