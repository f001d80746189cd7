/*
 * Turns a parsed RCHDocument into a live tree of Component objects with their Role instances,
 * interface links and builder states. build walks the document depth first and turns each step
 * into a small action object. execute carries out each action, either at once when immediate is
 * set, or later from mPendingActions, one per step call. Actions come in a fixed order: each
 * component's start, its roles, its children, its end; then every link; then the deferred
 * builders.
 */
package elmeno.role;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.VfsManager;
import unnamed.ManagedState;

import elmeno.role.RCHDocument.DocBuilder;
import elmeno.role.RCHDocument.DocComponent;
import elmeno.role.RCHDocument.DocLink;
import elmeno.role.RCHDocument.DocParam;
import elmeno.role.RCHDocument.DocParamBool;
import elmeno.role.RCHDocument.DocParamFloat;
import elmeno.role.RCHDocument.DocParamInt;
import elmeno.role.RCHDocument.DocParamMatrix;
import elmeno.role.RCHDocument.DocParamString;
import elmeno.role.RCHDocument.DocParamVector;
import elmeno.role.RCHDocument.DocRole;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      RCHBuilder
//
//      Construit une hiérarchie de Component et de Role à partir d'un document RCHDocument
//
// ============================================================================================
public class RCHBuilder
{

    // Interface

    public RCHBuilder(VfsManager context)
    {
        mContext = context;
    }

    /**
     * Returns true when nothing is left to step through. In immediate mode every action has
     * already run, so it returns true; otherwise the root's start action alone makes the list
     * non-empty, so the caller must call step until it returns true.
     */
    public boolean build(RCHDocument document, RCHComponentActor actor, RoleParameterValues pvalues, boolean immediate)
    {

        mActor = actor;
        mDocument = document;
        mParameterValues = pvalues;
        mImmediate = immediate;

        mRootComponent = new Component(document.root.name);

        actor.initialize(mRootComponent);

	buildComponent(document.root, null, mRootComponent);

        // Links

        for(int i = 0; i < document.links.size(); ++i) {

            // Links are queued only after the whole tree, so that when they run resolveComponent
            // can find both ends by name under the root.
            LinkBuilding find = new LinkBuilding();
	    find.link = (DocLink)document.links.get(i);

	    enqueue(find);
	}

        // Builders

        for(int i = 0; i < mDeferredBuildings.size(); ++i) {

	    // Builders go after all links; mDeferredBuildings holds them in the order their components
	    // finished, so a child's builder comes before its parent's.
	    enqueue(mDeferredBuildings.get(i));
	}

        return mPendingActions.isEmpty();
    }

    private void enqueue(Object action)
    {
        // In immediate mode the action runs now and is never stored, which is why build can report
        // completion through an empty mPendingActions.
        if (mImmediate)

           execute(action);

       else

           mPendingActions.add(action);
    }

    /**
     * Queues the actions for one document node and, recursively, its children; hierarchy is the
     * parent Component (null for the root) and current the Component built for this node. Because
     * the children's actions sit between this node's start and end, each child is added and
     * configured while its parent is still between beginConfiguration and endConfiguration.
     */
    private void buildComponent(DocComponent component, Component hierarchy, Component current)
    {
	ComponentStartBuilding start = new ComponentStartBuilding();
	start.target = current;
	start.parent = hierarchy;
	enqueue(start);

	for(int i = 0; i < component.roles.size(); ++i) {
	
	    DocRole role = (DocRole)component.roles.get(i);

	    RoleBuilding rfind = new RoleBuilding();
	    rfind.component = current;
	    rfind.role = role;

	    enqueue(rfind);
	}

	Iterator iterator = component.children.values().iterator();
	while (iterator.hasNext()) {

	    DocComponent descendant = (DocComponent)iterator.next();
	    // Each child gets a fresh Component named after its document node; it is attached to
	    // current only when its start action executes.
	    buildComponent(descendant, current, new Component(descendant.name));
	}

	ComponentEndBuilding end = new ComponentEndBuilding();
	end.component = current;
	enqueue(end);

        // Les builders sont mis de côté et traités après les liens ; sans gestionnaire de
        // builders (le processus de jeu du serveur, sans affichage) il n'y en a pas.

        if (component.builder != null && mContext.getServices().hasNode("/elmeno/manager/builder_manager")) {

            // Queued only when the builder_manager node exists, since the actor's registerBuilder
            // calls that manager.
            BuilderBuilding bfind = new BuilderBuilding();
            bfind.component = current;
            bfind.builder = component.builder;

            mDeferredBuildings.add(bfind);
        }
    }


    /**
     * Runs the next pending action and returns true once the last one has run; calling it again
     * after that trips the assertion, or with assertions off fails on get.
     */
    public boolean step()
    {
        assert(mPosition < mPendingActions.size());

	execute(mPendingActions.get(mPosition++));

	return mPosition == mPendingActions.size();
    }

    /**
     * Only an assertion: with assertions disabled the error is ignored and the offending parameter
     * is skipped.
     */
    private void reportError(String message)
    {
        assert false : "RCHBuilder error: " + message;
    }

    /**
     * Collects names from the node up to the root, then walks down from mRootComponent by name,
     * skipping the root's own name. For root/a/b the list is [b, a, root]; the loop starts at
     * index 1 and visits a, then b. For the root itself the loop does not run and mRootComponent
     * is returned.
     */
    private Component resolveComponent(DocComponent path)
    {
	ArrayList activations = new ArrayList();

	while (path != null) {

	    activations.add(path.name);
	    path = path.parent;
	}


	Component hierarchy = mRootComponent;
	for (int index = activations.size() - 2; index >= 0; index--) {

	    hierarchy = hierarchy.getComponent((String)activations.get(index));
	    assert hierarchy != null;
	}

        return hierarchy;
    }

    /**
     * Dispatches on the exact class, so a subclass of an action type matches no branch and is
     * ignored.
     */
    private void execute(Object action)
    {
	if (action.getClass() == ComponentStartBuilding.class) {
	
	    ComponentStartBuilding build = (ComponentStartBuilding)action;

	    if (build.parent != null) {

	        build.parent.addComponent(build.target);
            }

	    build.target.beginConfiguration();

	} else if (action.getClass() == RoleBuilding.class) {

	    RoleBuilding build = (RoleBuilding)action;

	    Role created = buildRole(build.role);
	    build.component.addRole(created);

	} else if (action.getClass() == ComponentEndBuilding.class) {

	    ComponentEndBuilding build = (ComponentEndBuilding)action;

	    build.component.endConfiguration();

	} else if (action.getClass() == BuilderBuilding.class) {

	    BuilderBuilding build = (BuilderBuilding)action;

	    ManagedState managedState = buildBuilder(build.builder, build.component);

	    // The actor keeps the state and hands it to the builder manager, registering it at once in
	    // immediate mode.
	    mActor.registerBuilder(managedState, mImmediate);

	} else if (action.getClass() == LinkBuilding.class) {

	    LinkBuilding build = (LinkBuilding)action;

	    Component source = resolveComponent(build.link.source);
	    Component target = resolveComponent(build.link.target);

	    source.linkInterface(target, build.link.sourceInterface, build.link.targetInterface);
        }
    }

    /**
     * The component is passed as the new state's PropertySupplier; only int, float, string and
     * bool parameters are accepted, any other kind goes to reportError.
     */
    private ManagedState buildBuilder(DocBuilder documentBuilder, Component component)
    {
	ManagedState builder =  newSupplierInstance(documentBuilder.builderClass, component);


        for(int i = 0; i < documentBuilder.params.size(); ++i) {

 	    DocParam param = (DocParam)documentBuilder.params.get(i);
	    if (param.getClass() == DocParamInt.class) {

	        builder.setParameter(param.name, ((DocParamInt)param).value);

	    } else if (param.getClass() == DocParamFloat.class) {    

		builder.setParameter(param.name, ((DocParamFloat)param).value);

            } else if (param.getClass() == DocParamString.class) {

		builder.setParameter(param.name, ((DocParamString)param).value);

	    } else if (param.getClass() == DocParamBool.class) {

		builder.setParameter(param.name, ((DocParamBool)param).value);

	    } else {

        	reportError("Unknown parameter function '" + param.name + "'");
	    }
	}

	return builder;
    }

    private Role buildRole(DocRole pattern)
    {
	Role role = newRole(pattern.roleClass);

        for(int i = 0; i < pattern.params.size(); ++i) {

	    DocParam param = (DocParam)pattern.params.get(i);
	    if (param.getClass() == DocParamInt.class) {

	        role.setInt(param.name, ((DocParamInt)param).value);

	    } else if (param.getClass() == DocParamFloat.class) {    

		role.setFloat(param.name, ((DocParamFloat)param).value);

            } else if (param.getClass() == DocParamString.class) {

		role.setString(param.name, ((DocParamString)param).value);

	    } else if (param.getClass() == DocParamBool.class) {

		role.setBool(param.name, ((DocParamBool)param).value);

	    } else if (param.getClass() == DocParamVector.class) {

		role.setVector(param.name, ((DocParamVector)param).value);

	    } else if (param.getClass() == DocParamMatrix.class) {

		role.setMatrix(param.name, ((DocParamMatrix)param).value);

	    } else {

        	reportError("Unknown parameter function '" + param.name + "'");
	    }
	}

	// Surcharge des paramètres

	if (mParameterValues != null) {

            // Overrides are looked up by the role class's full name and applied after the document
            // values, so a parameter set in both takes the override. The type code picks the
            // setter: 0 int, 1 string, 2 bool, 3 vector, 4 matrix.
            ArrayList overwrites = mParameterValues.getParameters(pattern.roleClass.getName());

            if (overwrites != null) {

                for (int index = 0; index < overwrites.size(); ++index) {

                    RoleParameterValues.Parameter parameter = (RoleParameterValues.Parameter)overwrites.get(index);

		    switch (parameter.type) {

		        case 0 : role.setInt(parameter.name, ((Integer)parameter.value).intValue());
			           			   break;

		        case 1 : role.setString(parameter.name, (String)parameter.value);
			      				  break;

		        case 2 : role.setBool(parameter.name, ((Boolean)parameter.value).booleanValue()); 
			    				break;

		        case 3 : role.setVector(parameter.name, (Vector3D)parameter.value); 
			    			  break;

		        case 4 : role.setMatrix(parameter.name, (Matrix3D)parameter.value); 
			    			  break;

                        default : assert false;
                    }
		}
	    }
        }

	return role;
    }


    // Allocation

    private Role newRole(Class rclass)
    {
        return (Role)instantiate(rclass, new Class[] {VfsManager.class}, new Object[] {mContext});
    }

    private ManagedState newSupplierInstance(Class clazz, PropertySupplier properties)
    {
        return (ManagedState)instantiate(clazz, new Class[] {VfsManager.class, PropertySupplier.class}, new Object[] {mContext, properties});
    }
      
    /**
     * With null atypes the no-argument constructor is used; otherwise the public constructor with
     * exactly these parameter types. A failure becomes a RuntimeException whose cause is the
     * failure's own cause, such as the constructor's exception when wrapped in an
     * InvocationTargetException.
     */
    private Object instantiate(Class rclass, Class[] atypes, Object[] avalues)
    {
        try {

            return (atypes == null ? rclass.newInstance() : rclass.getConstructor(atypes).newInstance(avalues));

        } catch(Exception what) {

            throw new RuntimeException(new StringBuffer().append("Unable to instanciate class '").append(rclass).append("' : ").append(what).toString(), what.getCause());
	}
    }


    // Action de création

    public class ComponentStartBuilding {
        
	public Component target;
	public Component parent;
     }

    public class RoleBuilding {
        
	public Component component;
	public DocRole role;
     }

    public class ComponentEndBuilding {
        
	public Component component;
     }

    public class BuilderBuilding {
        
	public Component component;
	public DocBuilder builder;
     }

    public class LinkBuilding {
        
	public DocLink link;
     }


    private boolean mImmediate;
    private RoleParameterValues mParameterValues;
    private RCHDocument mDocument;
    private RCHComponentActor mActor;
    private Component mRootComponent;
    private String mName;
    /**
     * Index in mPendingActions of the next action for step.
     */
    private int mPosition = 0;
    private ArrayList mPendingActions = new ArrayList();
    private ArrayList mDeferredBuildings = new ArrayList();
    private VfsManager mContext;

    public static final String applicationPackage = "elmeno.role.application";
    public static final String interfacePackage = "elmeno.role.application.interf";
    public static final String componentPackage = "elmeno.builder.component";
    public static final String extension = "rch";    
}
