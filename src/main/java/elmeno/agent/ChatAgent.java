/*
 * Links a HUD chat panel to a group-based message channel. The constructor looks up the time
 * server and HUD manager in the service tree, binds to the "chat" window and makes itself that
 * window's submit listener. Submitted text is trimmed and sent as a ChatMessage carrying the local
 * nickname. processMessages calls q() in a loop until e() is true and routes each message to the
 * panel. joinChatGroup must run before sending or receiving, because it is what sets controlServer
 * and soundPlayer. end nulls chatHud, so methods that touch the panel must not run after it.
 */
package elmeno.agent;

import java.util.ArrayList;

import talraren.kernel.AbstractAgent;

import unnamed.ChatPanel;
import unnamed.ChatSubmitListener;
import unnamed.ConfigKeys;
import unnamed.ControlManager;
import unnamed.GameConfig;
import unnamed.HudManager;
import unnamed.ResourceLoader;
import unnamed.SafeFileSystem;
import unnamed.SoundPlayer;
import unnamed.TimeServer;
import unnamed.VfsManager;

import elmeno.agent.message.ChatMessage;

public class ChatAgent extends AbstractAgent implements ChatSubmitListener, ResourceLoader {

    public static final String CHAT_GROUP = "chat_group";
    public static final String CHAT_ROLE = "chat_role";
    /**
     * Sender value that marks system messages; processMessages compares each sender with it to
     * choose addSystemMessage over addChatMessage.
     */
    private static final String SYSTEM_SENDER = "__sys__";

    public static final int MAX_HISTORY = 6;
    public static final int MAX_LINE_LENGTH = 12;
    public static final int MAX_MESSAGE_LENGTH = 220;
    public static final float MESSAGE_DELAY = 20.f;

    private String nickname;
    private ControlManager controlServer;
    private ArrayList messages = new ArrayList();
    private TimeServer timeServer;
    private SoundPlayer soundPlayer;
    private VfsManager context;
    private HudManager hudManager;
    private ChatPanel chatHud;

    public ChatAgent(VfsManager c) {
        super();
        context = c;
		SafeFileSystem services = c.getServices();
        // Read once at construction; used as the sender of outgoing chat and to mute the received
        // sound for messages carrying this same name.
        nickname = GameConfig.getString(ConfigKeys.P_NICKNAME_STR);
        timeServer = (TimeServer) services.getNodeValue("/sys/servers/time");
        hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
        chatHud = (ChatPanel) hudManager.getWindow("chat");
        // After this call the panel calls onTextSubmitted.
        chatHud.setListener(this);
        chatHud.setVisible(true);
    }

    /** Launched by the kernel (ServiceAgentModule): its start. */
    public void k() {
        joinChatGroup();
    }

    /** Killed by the kernel (ServiceAgentModule.cleanup): its end. */
    public void c() {
        end();
    }

    public void joinChatGroup() {
        if (! c(CHAT_GROUP)) {
            int res = a(true, CHAT_GROUP, CHAT_GROUP, null);
            assert (res == 1);
        }
        int res = a(CHAT_GROUP, CHAT_ROLE, (Object)null);
        assert (res == 1);
		SafeFileSystem services = context.getServices();
        controlServer = (ControlManager) services.getNodeValue("/elmeno/manager/control_server");
        controlServer.addHandler("lg_ctrl_chat", this);
        // soundPlayer is assigned only here, and both sendChatMessage and processMessages use it.
        soundPlayer = (SoundPlayer) services.getNodeValue("/elmeno/managers/simple_sound_player");
    }

    public void sendSystemMessage(String msg) {
        // All three send and show methods do nothing while h() returns null.
        if (h() == null) {
            return;
        }
        a(CHAT_GROUP, CHAT_ROLE, new ChatMessage(SYSTEM_SENDER, msg));
    }

    public void sendChatMessage(String msg) {
        if (h() == null) {
            return;
        }
        soundPlayer.play("chat_message_sent");
        a(CHAT_GROUP, CHAT_ROLE, new ChatMessage(nickname, msg));
    }

    public void showSystemMessage(String msg) {
        if (h() == null) {
            return;
        }
        chatHud.addSystemMessage(msg);
    }

    public void processMessages(boolean ignore) {
        while (! e()) {
            ChatMessage msg = (ChatMessage) q();
            // With ignore set, q() is still called for every message until e() holds, but nothing
            // is shown or played.
            if (ignore) {
                continue;
            }
            if (msg.getSender().equals(SYSTEM_SENDER)) {
                chatHud.addSystemMessage(msg.getText());
            } else {
                chatHud.addChatMessage(msg.getSender(), msg.getText());
                // A message whose sender equals the nickname is shown without a sound; with
                // nickname "bob", a message from "bob" plays nothing here.
                if (! msg.getSender().equals(nickname)) {
                    soundPlayer.play("chat_message_received");
                }
            }
        }
    }

    public void end() {
        // Runs before chatHud is nulled on the next line, which needs the panel still set.
        ChatPanel.updateHeightOf(chatHud);
        chatHud = null;
        controlServer.removeHandler("lg_ctrl_chat", this);
    }

    // ChatSubmitListener
    public void onTextSubmitted(String text) {
        // "  hi " becomes "hi" and is sent; whitespace-only input trims to length 0 and is
        // dropped.
        String trimStr = text.trim();
        if (trimStr.length() != 0) {
            sendChatMessage(trimStr);
        }
    }

    // ResourceLoader
    public void reload(String rchFile, boolean chat, boolean pages, boolean isTyping) {
        // Only the chat flag is used; with it false the typing state is left unchanged.
        if (chat) {
            chatHud.setTyping(isTyping);
        }
    }
}
