/*
 * Keeps the VFS context and game process settings passed to its constructor. It adds no behaviour
 * beyond its AbstractAgent base.
 */
package solvilix.kernel;

import talraren.kernel.AbstractAgent;

import unnamed.GameProcess;
import unnamed.VfsManager;

public class GameProcessAgent extends AbstractAgent {

  public static final String GROUP_BY_NAME = "gp_group_byname";

  private String name;

  private VfsManager context;
  private GameProcess settings;

  public GameProcessAgent(VfsManager gpContext, GameProcess gpOptions) {

    this.context = gpContext;
    this.settings = gpOptions;
  }
}
