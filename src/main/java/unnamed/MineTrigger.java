package unnamed;

import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;
import elmeno.role.application.MineLauncher;
import elmeno.role.application.MineProducer;

/**
* <code>MineTrigger</code> reacts to mine producer interactions by activating
* the mine designated by the interaction.
*/
public class MineTrigger extends RoleBehaviour
{

    public MineTrigger( VfsManager context )
    {
        super( context );
    }

    public RoleReaction react( RoleInteraction interaction )
    {
        // find the producer role associated with the RoleInteraction
        MineProducer mineNotifier = ( MineProducer )interaction.getSecondRole();

        // find the consumer role
        MineLauncher consumer = ( MineLauncher )mineNotifier.getConsumerRole();

        // payload is the mine id
        Integer minePayload = ( Integer )interaction.getPayload();

        NodeDescriptor mine = ( NodeDescriptor )consumer.getMine( minePayload.intValue() );

        // check if the mine has been found
        if( mine != null )
        {
            // activate the mine
            mine.activate() ;
        }

        // no reaction;
        return null;
    }

    public void onReaction( RoleReaction reaction )
    {
        // leave it blank
    }

    public void interact( RoleInteraction interaction )
    {
        // leave it blank
    }

    public void update()
    {
        // leave it blank
    }
}
