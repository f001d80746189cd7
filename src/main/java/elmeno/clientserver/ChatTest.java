/*
 * Exchanges ChatMessage objects under the fixed chat_group and chat_role names, stamping each
 * outgoing one with serverName as its sender. answerMessages loops until e() returns true, casts
 * each item from q() to ChatMessage, skips its own and replies to the rest through sendMessage,
 * printing the kernel between separator lines.
 */
package elmeno.clientserver;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Kernel;

import elmeno.agent.message.ChatMessage;

public class ChatTest
   extends AbstractAgent
{
  public static final String groupName = "chat_group";
  public static final String roleName = "chat_role";
  private String serverName = "Server test";
  private Kernel kernel;
  /**
   * Evaluated once at class load, filling the chatTestClass cache through classForName when it is
   * still null.
   */
  private static final boolean assertionsDisabled = !(ChatTest.chatTestClass == null ? (ChatTest.chatTestClass = ChatTest.classForName("elmeno.clientserver.ChatTest")) : ChatTest.chatTestClass).desiredAssertionStatus();
  public static Class chatTestClass;

  public ChatTest( Kernel in_kernel ) {
    kernel = in_kernel;
  }

  public void setUpGroupAndRole() {
    if (!c("chat_group"))
      {
        int includeSelf = a(true,"chat_group","chat_group",null);
        // These asserts check that a returned 1 only when the JVM runs with assertions enabled;
        // otherwise the result is ignored.
        assert(includeSelf == 1);
      }
    int roleSuccess = a("chat_group","chat_role",(Object)null);
    assert(roleSuccess==1);
    return;
  }

  public void sendMessage( String message ) {
    if (h()==null) {
      return;
    }
    a("chat_group","chat_role",new ChatMessage(serverName,message));
  }

  public void answerMessages() {
    while (!e())
      {
        ChatMessage msg = (ChatMessage)q();
        String sender = msg.getSender();
        // Replies go out under serverName, so skipping those senders stops the agent answering its
        // own replies.
        if (sender.equals(serverName)) {
          continue;
        }
        System.out.println( "Answer to "+msg.getText() );
        sendMessage( "re\u00e7u > "+msg.getText() );
        System.out.println("-----------------------------------");
        kernel.a(System.out);
        System.out.println("-----------------------------------");
      }
    return;
  }

  public void activate() {
    return;
  }

  /**
   * Wraps the checked ClassNotFoundException in an unchecked error so the method can be called
   * from the static field initializer.
   */
  public static Class classForName(String cn)
    {
      try
        {
          return Class.forName(cn);
        }
      catch (ClassNotFoundException c)
        {
          throw new NoClassDefFoundError (c.getMessage());
        }
    }
}
