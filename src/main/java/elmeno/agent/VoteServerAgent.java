/*
 * Runs one vote at a time for the vote group: an AskVoteMessage starts a vote, PlayerVoteMessages
 * add yes votes, and the vote ends when yes votes exceed the pass ratio or the deadline passes.
 * tick drives everything, handling waiting messages before checking the deadline. deadline doubles
 * as the running flag, with -1 meaning idle, and a passed vote's target goes to outcomeHandler.
 */
package elmeno.agent;

import java.util.ArrayList;

import talraren.kernel.AbstractAgent;
import talraren.kernel.AgentAddress;
import talraren.kernel.Message;

import unnamed.ObjectSink;
import unnamed.LogRegistry;
import unnamed.VfsManager;

import elmeno.agent.message.AskVoteMessage;
import elmeno.agent.message.EndVoteMessage;
import elmeno.agent.message.NewVoteMessage;
import elmeno.agent.message.PlayerVoteMessage;
import elmeno.agent.message.UpdateVoteMessage;

public class VoteServerAgent extends AbstractAgent {

    /**
     * Vote length in the same units as the currentTime passed to tick.
     */
    public static final long voteTimeout = 10 * 1000;

    public static final String voteGroup = "vote_group";

    public static final String clientRole = "vote_client";

    public static final String serverRole = "vote_server";

    private int voteId = 0;

    private long currentTime;

    /**
     * Above zero while a vote runs; endVote resets it to -1.
     */
    private long deadline = -1;

    /**
     * Addresses that may still vote yes; each is removed on its first counted vote, so no address
     * counts twice.
     */
    private ArrayList eligibleClients = new ArrayList();

    private int yesVotes = 0;

    private int votesCast = 0;

    private float passRatio;

    private ObjectSink outcomeHandler;

    private AgentAddress initiator;

    private Object voteTarget;

    private VfsManager agentContext;

    public VoteServerAgent(VfsManager agentContext, ObjectSink outcomeHandler) {
        this.agentContext = agentContext;
        this.outcomeHandler = outcomeHandler;
    }

    public void activate() {
        if (!c(voteGroup)) {
            int result = a(true, voteGroup, voteGroup, null);
            assert result == 1;
        }

        int result = a(voteGroup, serverRole, (Object) null);
        assert result == 1;
    }

    public void tick(long currentTime) {
        while (!e()) {
            handleMessage(q());
        }

        // Messages are handled before currentTime updates, so a vote started in this call takes
        // its deadline from the previous tick's time; before the first update that is 0, giving
        // deadline 10000.
        this.currentTime = currentTime;
        if (deadline > 0 && this.currentTime > deadline) {
            endVote(false);
        }

    }

    private void handleMessage(Message message) {
        if (message instanceof AskVoteMessage) {
            startVote((AskVoteMessage) message);
        } else if (message instanceof PlayerVoteMessage) {
            recordVote((PlayerVoteMessage) message);
        }

    }

    private void startVote(AskVoteMessage message) {
        // A request while a vote runs is dropped and the asker gets no reply.
        if (deadline > 0)
            return;
        voteId++;
        deadline = currentTime + voteTimeout;
        // the initiator counts as a yes vote
        yesVotes = 1;
        votesCast = 0;
        eligibleClients.clear();
        this.voteTarget = message.getTarget();
        initiator = message.e();
        passRatio = message.getPassRatio();
        // eligibleClients is filled once here, while checkThreshold and yesRatio call b again each
        // time, so their counts can differ from this list.
        AgentAddress[] adresses = b(voteGroup, clientRole);
        for (int i = 0; i < adresses.length; i++) {
            eligibleClients.add(adresses[i]);
        }

        sendToClients(new NewVoteMessage(voteId, message.getTitle(), message
                .getDetail(), passRatio, message.getHudRed(), message
                .getHudGreen(), message.getHudBlue(), message.e()));
        sendToClients(new UpdateVoteMessage(voteId, yesRatio()));

        // With one client the threshold is 0.51, so the initiator's own vote passes at once.
        checkThreshold();
    }

    private void recordVote(PlayerVoteMessage message) {
        if (deadline < 0)
            return;

        if (message.getVote() == voteId) {
            synchronized (eligibleClients) {
                if (eligibleClients.contains(message.e())) {
                    eligibleClients.remove(message.e());
                    yesVotes++;
                    sendToClients(new UpdateVoteMessage(voteId, yesRatio()));
                    checkThreshold();

                }
            }
        }

    }

    private void checkThreshold() {
        AgentAddress[] adresses = b(voteGroup, clientRole);
        // Yes votes must strictly exceed count × passRatio: 4 clients at 0.51 need more than 2.04,
        // so 3 votes.
        float requiredVotes = adresses.length * passRatio;
        if (yesVotes > requiredVotes)
            endVote(true);
    }

    private float yesRatio() {
        AgentAddress[] adresses = b(voteGroup, clientRole);
        // Float division: 3 yes of 4 clients gives 0.75; with no clients it gives Infinity rather
        // than throwing.
        return (float) yesVotes / adresses.length;
    }

    private void endVote(boolean passed) {
        // Cleared first so the next AskVoteMessage is accepted even if the outcome handler throws.
        deadline = -1;
        sendToClients(new EndVoteMessage(voteId, passed));
        LogRegistry.logForObject("user", this, "Vote ended: passed=" + passed
                + " voteId=" + voteId);

        if (passed) {
            // Only a passed vote reaches the handler; a timeout just notifies clients.
            outcomeHandler.accept(voteTarget);
        }

    }

    private void sendToClients(Message message) {
        a(voteGroup, clientRole, message);
    }
}
