/*
 * Handles a mine reaching a destructible entity. react takes the mine and the target from the
 * interaction and the blast position from its payload. Damage mines scale damage and an outward
 * velocity push by the target's distance from the blast, then notify the target of the collision
 * and, if it was destroyed, post a chat message and record the killer. Flash mines trigger a flash
 * whose length scales the same way. The static scratch vectors are shared by every instance and
 * hold meaningful values only within one call.
 */
package unnamed;

import elmeno.agent.ChatAgent;
import elmeno.agent.ClientAgent;
import elmeno.interact.data.MineInteractionData;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;
import elmeno.role.application.DamageMineProducer;
import elmeno.role.application.Destructible;
import elmeno.role.application.FlashMineProducer;
import elmeno.server.maths.Vector3D;

/**
 * Role reacting to the damage and flash mines that reach a destructible entity.
 */
public class MineCollisionRole extends RoleBehaviour
{
    private static Vector3D scratchPosition = new Vector3D();

    private static Vector3D scratchOffset = new Vector3D();

    private ClientAgent clientAgent;

    private ChatAgent chatAgent;

    private SoundPlayer soundPlayer;


    public MineCollisionRole(VfsManager context)
    {
        super(context);

        SafeFileSystem registry = getOwner().getServices();

        clientAgent = (ClientAgent)registry.getNodeValue("/sys/agents/client");
        // the chat agent is not always registered
        if (!registry.hasNode("/sys/agents/chat")) chatAgent = null;
        else chatAgent = (ChatAgent)registry.getNodeValue("/sys/agents/chat");

        soundPlayer = (SoundPlayer)registry.getNodeValue("/elmeno/managers/simple_sound_player");
    }


    public RoleReaction react(RoleInteraction interaction)
    {
	    float reactionDamage;
        Vector3D reactionDirection, reactionAcceleration;

        Destructible destructible = (Destructible)interaction.getSecondRole();

        // Flash mines pass whatever the target's state; damage mines act only on a target that is
        // both active and vulnerable.
        if ((interaction.getFirstRole() instanceof FlashMineProducer) ||
            ((destructible.isActive()) && (destructible.isVulnerable())))
        {
            MineInteractionData eventData = (MineInteractionData)interaction.getPayload();

            assert(eventData != null);

            if (interaction.getFirstRole() instanceof DamageMineProducer)
            {
                DamageMineProducer mine =
                    (DamageMineProducer)interaction.getFirstRole();

                destructible.getBody().getPosition(scratchPosition);
                scratchPosition.subtract(eventData.position);
                float dv = scratchPosition.length();

                // dv is 1 at the blast centre and 0 at the effect radius. For example, distance 2
                // and radius 8 give 0.75, and with border damage 10 and centre damage 50 the next
                // line yields 10 + 0.75 * 40 = 40.
                dv = 1.0f - dv / mine.getEffectRadius();

                reactionDamage = mine.getDamageAtBorder() + dv * (mine.getDamageAtCenter() - mine.getDamageAtBorder());

                // scratchPosition still holds the vector from the blast to the target, so this
                // adds a push away from the blast to the velocity, stronger nearer the centre.
                scratchPosition.normalize();
                scratchPosition.scale(mine.getDeviationStrength() * dv);
                destructible.getBody().getVariables().getVelocity(scratchOffset);
                scratchOffset.add(scratchPosition);
                destructible.getBody().getVariables().setVelocity(scratchOffset);

                boolean isDestroyed = destructible.applyDamage(reactionDamage, "coll_ship_mine");

                // Unit vector from the target's centre toward the blast. scratchPosition is
                // reloaded with the target position because it was turned into the push above.
                reactionDirection = new Vector3D(eventData.position);
                destructible.getBody().getPosition(scratchPosition);
                reactionDirection.subtract(scratchPosition);
                reactionDirection.normalize();

                // point of the impact on the surface of the destructible
                reactionAcceleration = new Vector3D(reactionDirection);
                reactionAcceleration.scale(destructible.getRadius());
                reactionAcceleration.add(scratchPosition);

                destructible.resetCollision();

                destructible.notifyCollision("coll_ship_mine", null, reactionAcceleration, reactionDirection, reactionDamage);

                // Only a destroying hit produces a reaction, carrying true and the target; every
                // other path falls through to null.
                if (isDestroyed)
                {
                    // Equal addresses mean the mine belongs to the component it destroyed, which
                    // picks the self-inflicted message. Either message is skipped when no chat
                    // agent is registered.
                    if (destructible.getComponent().getAddress().equals(mine.getComponent().getAddress()))
                    {
                        if (chatAgent != null)
                            chatAgent.sendSystemMessage(destructible.getName() + " has studpidly mined himself.");
                    }
                    else
                    {
                        if (chatAgent != null)
                            chatAgent.sendSystemMessage(mine.getComponent().getAddress().getName() + " has severly mined " +
                                destructible.getName());
                    }

                    destructible.setKiller(mine.getComponent().getAddress());

                    return new RoleReaction(interaction.getName(), new Boolean(true), destructible);
                }

            }
            else if (interaction.getFirstRole() instanceof FlashMineProducer)
            {
                FlashMineProducer mine =
                    (FlashMineProducer)interaction.getFirstRole();

                destructible.getBody().getPosition(scratchPosition);
                scratchPosition.subtract(eventData.position);
                float dv = scratchPosition.length();

                dv = 1.0f - dv / mine.getEffectRadius();

                // Here reactionDamage holds a flash length, interpolated between the border and
                // centre lengths with the same dv as for damage mines.
                reactionDamage = mine.getFlashLengthAtBorder() + dv * (mine.getFlashLengthAtCenter() - mine.getFlashLengthAtBorder());
                destructible.flash(reactionDamage, mine.getFlashFadeinLength(), mine.getFlashFadeoutLength());
            }
        }

        return null;
    }


    public void interact(RoleInteraction interaction)
    {
    }


    public void update()
    {
    }
}
