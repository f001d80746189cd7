/*
 * Splits the power level of a linked PowerSupplier among three thruster forces on the ship body.
 * The split is a point (row, column) of a triangular grid with divisions steps, kept at 0 <=
 * column <= row <= divisions whenever handleEvent sets it. The thruster shares are (divisions -
 * row, row - column, column) / divisions, which add up to 1. step1 and step2 only send input
 * events; handleEvent clamps and stores them, and once attach has hooked the thrusters to the
 * root's rigid body, onUpdate rewrites each thruster's strength every frame.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.FloatParameterAgent;
import unnamed.MovingObject;
import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;
import unnamed.RoleInterfaceFinder;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.PowerConsumer;
import elmeno.role.application.interf.PowerSupplier;

import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      TriRepartitor
//
//      Répartit la poussée du réacteur relié (PowerSupplier) sur les trois propulseurs du
//  vaisseau (thruster1..3, dans le repère du vaisseau, poussant selon 'direction'). La
//  répartition est un point d'une grille triangulaire de 'divisions' crans, choisi en deux
//  temps : la ligne (Step1InputData) puis la colonne (Step2InputData), par la vérité ;
//  les ombres la reçoivent (CorrectionData). Au point (ligne, colonne), les parts sont
//  (divisions - ligne, ligne - colonne, colonne) / divisions.
//
// ============================================================================================
public class TriRepartitor extends Role
{

    public static final String DIVISIONS_KEY = "divisions";
    public static final String ROW_KEY = "row";
    public static final String COLUMN_KEY = "column";
    public static final String DIRECTION_KEY = "direction";
    public static final String[] THRUSTER_KEYS = { "thruster1", "thruster2", "thruster3" };

    public TriRepartitor(VfsManager context)
    {
        super(context);
    }

    // step1
    //
    // premier temps : la ligne de la grille
    public void step1(int row)
    {
        // Sends the row as an event instead of setting it, so step values reach row only through
        // the clamp in handleEvent.
        sendFromSelf(new Step1InputData(row), true);
    }

    // step2
    //
    // second temps : la colonne dans la ligne
    public void step2(int column)
    {
        sendFromSelf(new Step2InputData(column), true);
    }

    // getShare
    //
    // part du propulseur 'thruster' (0..2) dans la poussée
    public float getShare(int thruster)
    {
        // Example: divisions 4, row 3 and column 1 give shares 1/4, 2/4 and 1/4; with divisions 0
        // the float division gives NaN or infinity rather than throwing.
        int divisions = getInt(DIVISIONS_KEY);
        switch (thruster) {
        case 0: return (float)(divisions - row) / divisions;
        case 1: return (float)(row - column) / divisions;
        // Every index other than 0 and 1 falls here and gets the third share.
        default: return (float)column / divisions;
        }
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof Step1InputData) {

            // Row is clamped to 0..divisions, then column is pulled down to the new row so the
            // point stays inside the triangle: row 4 and column 3, then step1(2), give row 2 and
            // column 2.
            row = Math.max(0, Math.min(getInt(DIVISIONS_KEY), ((Step1InputData)parameter).row));
            column = Math.min(column, row);

        } else if (parameter instanceof Step2InputData) {

            // Column is clamped to 0..row using the current row, so a column sent before its row
            // can be cut short: with row 1, step2(3) gives column 1.
            column = Math.max(0, Math.min(row, ((Step2InputData)parameter).column));
        }
    }

    public void onInit()
    {
        // Start values come straight from parameters, without the clamp that handleEvent applies.
        row = getInt(ROW_KEY);
        column = getInt(COLUMN_KEY);
    }

    // onUpdate
    //
    // chaque propulseur pousse le corps du vaisseau de sa part de la poussée
    public void onUpdate()
    {
        // The thrusters are built once, on the first update that finds a rigid body on the root;
        // before that the update returns without pushing.
        if (thrusters == null) {

            Component root = getComponent().getRoot();
            if (!root.hasProperty(RigidBodyResetProperty.class)) return;
            attach(((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary());
        }

        // Reads the supplier set in onLinked; shares are recomputed every frame, so a step takes
        // effect on the next update.
        float push = supplier.getPowerLevel();
        for (int i = 0; i < thrusters.length; ++i) strengths[i].setValue(push * getShare(i));
    }

    private void attach(PhysicalBody body)
    {
        // the pushed body is integrated by the physical server (dirty), its models' forces move it (active, frozen)
        body.setDirty(true);
        body.setFrozen(true);
        body.setActive(true);
        // thrusters and strengths share indices: strengths[i] belongs to thrusters[i] and receives
        // share i.
        thrusters = new MovingObject[THRUSTER_KEYS.length];
        strengths = new FloatParameterAgent[THRUSTER_KEYS.length];
        for (int i = 0; i < thrusters.length; ++i) {

            // Each thruster sits at its own position parameter and pushes along the one shared
            // direction.
            thrusters[i] = new MovingObject(getContext(), getVector(THRUSTER_KEYS[i]), getVector(DIRECTION_KEY));
            strengths[i] = new FloatParameterAgent(getContext());
            body.applyMotion(thrusters[i]);
            // The strength agent is handed to its thruster as an event; onUpdate later sets its
            // value.
            thrusters[i].handleEvent(strengths[i]);
        }
    }

    public void onStart()
    {
        setUpdatable(true);
    }

    public void declareProperties(RolePropertyList properties) {}

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addRequiredInterface(PowerConsumer.class, null, new _PowerConsumerInterface(), new RoleInterfaceFinder(), -1, -1);
        return list;
    }

    private class _PowerConsumerInterface extends RoleInterface implements PowerConsumer {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
            // The remote interface is kept as the power source that onUpdate reads.
            supplier = (PowerSupplier)remoteIface;
        }

        public float getPower() {
            // Reports the supplier's level unchanged.
            return supplier.getPowerLevel();
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addInt(DIVISIONS_KEY, "steps of the triangle's sides");
        parameters.addInt(ROW_KEY, "start row");
        parameters.addInt(COLUMN_KEY, "start column");
        parameters.addVector(DIRECTION_KEY, "push direction");
        for (int i = 0; i < THRUSTER_KEYS.length; ++i) parameters.addVector(THRUSTER_KEYS[i], "thruster position");
        return parameters;
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void handleParameter(String parameter, Object value) {}

    public void onFlagChanged(String name, boolean signal) {}

    // getState
    //
    // la répartition de la vérité, pour les ombres
    public Object getState()
    {
        // Snapshot of the current point; setState copies it back without clamping.
        return new CorrectionData(row, column);
    }

    public void setState(Object stateValue)
    {
        CorrectionData correction = (CorrectionData)stateValue;
        row = correction.row;
        column = correction.column;
    }


    // Step1InputData
    //
    // premier temps du choix : la ligne
    public static class Step1InputData implements Serializable
    {
        public int row;

        public Step1InputData(int row)
        {
            this.row = row;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            // The row goes out as one signed byte, so only values in -128..127 come back
            // unchanged.
            out.writeByte((byte)row);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            row = in.readByte();
        }

        private Step1InputData()
        {
        }
    }

    // Step2InputData
    //
    // second temps du choix : la colonne
    public static class Step2InputData implements Serializable
    {
        public int column;

        public Step2InputData(int column)
        {
            this.column = column;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeByte((byte)column);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            column = in.readByte();
        }

        private Step2InputData()
        {
        }
    }

    public static class CorrectionData implements Serializable {
    	
    	public int row;

    	public int column;
    	
    	public CorrectionData(int r, int c) {
    		this.row = r;
    		this.column = c;
    	}
    	
    	private void writeObject(ObjectOutputStream stream) throws IOException {
    		// Two bytes, row then column, read back in the same order.
    		stream.writeByte((byte)this.row);
    		stream.writeByte((byte)this.column);
    	}
    	
    	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
    		this.row = stream.readByte();
    		this.column = stream.readByte();
    	}
    	
    	private CorrectionData() {
    		
    	}
    	
    }

    /**
     * Null until the PowerConsumer link is made.
     */
    private PowerSupplier supplier;
    /**
     * Null until attach runs; onUpdate uses this null as its not-yet-attached test.
     */
    private MovingObject[] thrusters;
    private FloatParameterAgent[] strengths;
    /**
     * Current grid point, kept at column <= row <= divisions by handleEvent.
     */
    private int row;
    private int column;
}
