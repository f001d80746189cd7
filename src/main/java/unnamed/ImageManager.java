/*
 * Creates an ElementManager bound to the given VFS under the image manager path.
 */
package unnamed;

public class ImageManager extends ElementManager {

  public ImageManager(VfsManager vfs) {
    super(vfs,"/elmeno/manager/image_manager");
  }
}
