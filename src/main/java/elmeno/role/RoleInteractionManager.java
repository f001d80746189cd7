package elmeno.role;

import solvilix.kernel.Interaction;

import unnamed.Actor;
import unnamed.ActorAgentIterator;
import unnamed.InteractionManager;
import unnamed.NamedValue;

/**
 * The interaction manager of the actor layer (/sys/managers/interaction) for
 * actors made of roles: the interactions its derivate finds between roles go
 * to the actor layer as interactions between their components' actors, the
 * roles named by their index in an InteractionContainer; the reaction of a
 * role goes back as a ReactionContainer.
 */
public abstract class RoleInteractionManager implements InteractionManager
{
    /** The interactions between roles found this frame, null if none. */
    public abstract RoleInteraction[] getInteractions();

    /** The reaction of the second role of an interaction, null if none. */
    public abstract RoleReaction findReaction(RoleInteraction interaction);

    /** Handles an interaction between two live roles. */
    public abstract void dispatch(RoleInteraction interaction);

    public Interaction[] getInteractions(ActorAgentIterator actors)
    {
        RoleInteraction[] found = getInteractions();
        if (found == null)
            return null;
        Interaction[] interactions = new Interaction[found.length];
        for (int i = 0; i < found.length; i++)
        {
            Role first = found[i].getFirstRole();
            Role second = found[i].getSecondRole();
            interactions[i] = new Interaction(found[i].getName(),
                    new RoleInteractionManager$InteractionContainer(first.getAddress().getRoleIndex(),
                            second.getAddress().getRoleIndex(), found[i].getPayload()),
                    first.getComponent().getActor(), second.getComponent().getActor());
        }
        return interactions;
    }

    public NamedValue interact(Interaction interaction)
    {
        RoleReaction reaction = findReaction(toRoleInteraction(interaction));
        if (reaction == null)
            return null;
        Role role = reaction.getRole();
        return new NamedValue(reaction.getName(),
                new RoleInteractionManager$ReactionContainer(role.getAddress().getRoleIndex(), reaction.getPayload()),
                role.getComponent().getActor());
    }

    public void commitInteraction(Interaction interaction)
    {
        dispatch(toRoleInteraction(interaction));
    }

    private RoleInteraction toRoleInteraction(Interaction interaction)
    {
        RoleInteractionManager$InteractionContainer container =
                (RoleInteractionManager$InteractionContainer) interaction.getValue();
        RoleInteraction roleInteraction = new RoleInteraction(interaction.getLabel(), container.getContent(),
                roleOf(interaction.getFirstParticipant(), container.getFirstIndex()),
                roleOf(interaction.getSecondParticipant(), container.getSecondIndex()));
        roleInteraction.setActive(interaction.isConsumed());
        return roleInteraction;
    }

    private static Role roleOf(Actor actor, int index)
    {
        return ((ComponentActor) actor).getRole(index);
    }
}
