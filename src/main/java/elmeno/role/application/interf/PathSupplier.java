/*
 * Contract for assigning a string path to an implementing object.
 */
package elmeno.role.application.interf;

public interface PathSupplier {

	public void setPath(String path);

}
