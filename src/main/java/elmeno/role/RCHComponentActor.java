/*
 * Actor whose components come from an RCH document: buildDocument parses the file through the
 * rchparser service and hands it to an RCHBuilder. update then steps that builder one action per
 * call until it finishes, calling onBuildComplete at the end and skipping the base update
 * meanwhile. Builder states created along the way are kept in builders and removed from the
 * builder manager on release or destruction.
 */
package elmeno.role;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.SafeFileSystem;
import unnamed.VfsManager;
import unnamed.ManagedState;
import unnamed.BuilderManager;

// ============================================================================================
//
//      RCHComponentActor
//
//      Acteur construisant ses Component à partir d'un document RCHDocument
//
// ============================================================================================
public class RCHComponentActor extends ComponentActor
{

    // Interface

    public RCHComponentActor(VfsManager context)
    {
	super(context);

	SafeFileSystem services = getContext().getServices();
	// The manager is optional; without it builderManager stays null, and RCHBuilder then queues no
	// builders.
	if (services.hasNode("/elmeno/manager/builder_manager")) {

            builderManager = (BuilderManager)services.getNodeValue("/elmeno/manager/builder_manager");
	}
    }
    
    public void buildDocument(RoleParameterValues pvalues, Object filename, boolean immediate)
    {
        

        documentPath = (String)filename;

        RCHParser sourceParser = (RCHParser)getContext().getServices().getNodeValue("/sys/servers/rchparser");
        RCHDocument document = sourceParser.parse(documentPath);

        builder = new RCHBuilder(getContext());
        if (builder.build(document, this, pvalues, immediate)) {

            // Immediate builds finish here; otherwise the builder is kept for update to step.
            builder = null;
	    onBuildComplete();
        }
    }

    public String getDocumentPath()
    {
	     return documentPath;
    }

    public void releaseBuilders()
    {
         Iterator iterator = builders.iterator();
	 while (iterator.hasNext()) {

  	     ManagedState builder = (ManagedState)iterator.next();
	     if (builderManager != null) {

		 builderManager.removeBuilder(builder);
	     }
         }

	 builders.clear();
    }


    // Comportement de base

    public void onDestroy()
    {
        super.onDestroy();
        releaseBuilders();
    }

    public void initialize(Object object)
    {
        super.initialize((ComponentActor.InitData)object);
    }

    /**
     * Immediate registration also drains the manager's pending actions at once; otherwise the
     * builder is only added. Either way it is remembered for releaseBuilders.
     */
    public void registerBuilder(ManagedState builder, boolean immediate)
    {
	if (immediate) {

            builderManager.registerBuilder(builder);
	    builderManager.drainPendingActions();

        } else

	    builderManager.addBuilder(builder);

	builders.add(builder);
    }

    public void update()
    {
	if (builder != null) {

            if (builder.step()) {
	    
	        builder = null;

                onBuildComplete();
	    }

	} else

            super.update();
    }

    public ManagedState getBuilder(int index)
    {
	return (ManagedState)builders.get(index);
    }

    public int getBuilderCount()
    {
	return builders.size();
    }

    private BuilderManager builderManager;
    private LinkedList builders = new LinkedList();
    private RCHBuilder builder;
    private String documentPath;
}
