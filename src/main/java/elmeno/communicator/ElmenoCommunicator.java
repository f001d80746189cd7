/*
 * Client communicator for the game that also acts as a LatencyProvider. Its constructor takes the
 * timeout and version from GameConfig before handing everything to the superclass. k() installs an
 * optimized coder over the GameMessages class list in the supervisor's factory, and only then runs
 * the superclass k(). Protocol choice is delegated to a ProtocolSelector.
 */
package elmeno.communicator;

import java.net.SocketAddress;

import talraren.communicator.ProtocolChooser;
import talraren.communicator.application.CompleteNetworkClientCommunicator;
import talraren.communicator.coder.TalrarenOptimizedCoder;
import talraren.communicator.gui.CommunicatorPanel;

import network.InetCommunicationAddress;

import unnamed.ConfigKeys;
import unnamed.GameMessages;
import unnamed.GameConfig;
import unnamed.LatencyProvider;
import unnamed.OptimizedClassList;
import unnamed.ProtocolSelector;

public class ElmenoCommunicator
  extends CompleteNetworkClientCommunicator
  implements LatencyProvider
{
  public ElmenoCommunicator(boolean in_clientMode,
                               int in_adminLevel,
                               InetCommunicationAddress in_networkAddress,
                               InetCommunicationAddress in_networkServerAddress,
                               String in_guiAgentModelName,
                               Object in_guiRoomManager )
  {
    // The superclass takes the model name before the network address, unlike this constructor's
    // parameter order; the timeout and version come from configuration, not from callers.
    super(in_clientMode,
          in_adminLevel,
          in_guiAgentModelName,
          in_networkAddress,
          in_guiRoomManager,
          in_networkServerAddress,
          GameConfig.getInt( ConfigKeys.P_PASSWALL_TIME_OUT_INT ),
          GameConfig.getString( ConfigKeys.P_VERSION_STR ));
    serverAddress = in_networkServerAddress;
    return;
  }

  public void k()
  {
    coder = new GameMessages();
    TalrarenOptimizedCoder optimizedCoder = new TalrarenOptimizedCoder( coder );
    // Done before super.k() is called, so the factory already holds this coder when the superclass
    // step runs.
    getClientSupervisor().getManager().getFactory().setState( optimizedCoder );
    super.k();
  }

  protected ProtocolChooser createProtocolChooser()
  {
    return new ProtocolSelector();
  }

  private CommunicatorPanel panel;
  private OptimizedClassList coder;
  private SocketAddress socketAddress;
  private InetCommunicationAddress serverAddress;
}
