/*
 * Relays messages for one broadcast group. k reads the community and local system from the
 * services tree and makes the inherited call with RESPONSE_ROLE. It calls the creating overload
 * only when d reports no GBN_ROLE entry, and then joins broadcastGroup under GBN_ROLE.
 * relayMessages loops until e() returns true, taking one message from q() on each pass and handing
 * it to a with the epiphyt community, the broadcast group and RESPONSE_ROLE.
 */
package solvilix.kernel;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Message;
import talraren.kernel.ReferenceableAgent;

import unnamed.SafeFileSystem;
import unnamed.VfsManager;

/**
 * A broadcaster agent that relays the messages it receives to the epiphyt
 * community.
 */
public class Broadcaster extends AbstractAgent implements ReferenceableAgent {

  public static final String EPIPHYT_COMMUNITY = "epiphyt_com";
  public static final String RESPONSE_ROLE = "bc_r";

  public static final String GBN_ROLE =  "bc_gbn";
  public static final String SEND_ROLE =  "bc_s";

  private String community = null;
  private String broadcastGroup;

  private VfsManager context;

  public Broadcaster(String broadcastGroup, VfsManager broadcastContext) {

    this.context = broadcastContext;
    this.broadcastGroup = broadcastGroup;
  }

  public void k() {

    SafeFileSystem vfs = context.getServices();

    community = (String)vfs.getNodeValue("/share/assign/talraren/system_community");
    String localSystem = (String)vfs.getNodeValue("/share/assign/talraren/local_system");

    assert d(community, localSystem);

    // Each setup call here must return 1, or the assertion fails when assertions are enabled.
    int gcode = a(community, localSystem, RESPONSE_ROLE, (Object) null);
    assert gcode == 1;

    // create the gbn group if it does not exist yet
    if (!d(community, GBN_ROLE)) {

      gcode = a(true, community, GBN_ROLE, GBN_ROLE, null);
      assert gcode == 1;
    }

    gcode = a(community, GBN_ROLE, broadcastGroup, (Object) null);
    assert gcode == 1;
  }

  public void relayMessages() {

    // The loop ends only when e() returns true, so a single call forwards every message that q()
    // yields until then.
    while (!e()) {
      Message message = q();

      a(EPIPHYT_COMMUNITY, broadcastGroup, RESPONSE_ROLE, message);
    }
  }
}
