package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.SteeringState;

/**
 * Serializable representation of a steering state, packed as bit flags
 */
public class Steering$SteeringCorrectionData implements Serializable {
	
	private static final int FLAG_1 = 0x1;
	
	private static final int FLAG_2 = 0x2;
	
	private static final int FLAG_4 = 0x4;
	
	private static final int FLAG_8 = 0x8;
	
	private static final int FLAG_16 = 0x10;
	
	private static final int FLAG_32 = 0x20;
	
	private byte flags = 0;
	
	public Steering$SteeringCorrectionData(SteeringState state) {
		if(state.isFlag1Set()) {
			flags |= FLAG_1;
		}
		if(state.isFlag2Set()) {
			flags |= FLAG_2;
		}
		if(state.isFlag4Set()) {
			flags |= FLAG_4;
		}
		if(state.isFlag8Set()) {
			flags |= FLAG_8;
		}
		if(state.isFlag16Set()) {
			flags |= FLAG_16;
		}
		if(state.isFlag32Set()) {
			flags |= FLAG_32;
		}
	}
	
	private float flag1() {
		return (flags & FLAG_1) != 0 ? 1 : 0;
	}
	
	private float flag2() {
		return (flags & FLAG_2) != 0 ? 1 : 0;
	}
	
	private float flag4() {
		return (flags & FLAG_4) != 0 ? 1 : 0;
	}
	
	private float flag8() {
		return (flags & FLAG_8) != 0 ? 1 : 0;
	}
	
	private float flag16() {
		return (flags & FLAG_16) != 0 ? 1 : 0;
	}
	
	private float flag32() {
		return (flags & FLAG_32) != 0 ? 1 : 0;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeByte(flags);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		flags = stream.readByte();
	}
	
	private Steering$SteeringCorrectionData() {
		
	}
	
	public static float flag1Of(Steering$SteeringCorrectionData data) {
		return data.flag1();
	}
	
	public static float flag2Of(Steering$SteeringCorrectionData data) {
		return data.flag2();
	}
	
	public static float flag4Of(Steering$SteeringCorrectionData data) {
		return data.flag4();
	}
	
	public static float flag8Of(Steering$SteeringCorrectionData data) {
		return data.flag8();
	}
	
	public static float flag16Of(Steering$SteeringCorrectionData data) {
		return data.flag16();
	}
	
	public static float flag32Of(Steering$SteeringCorrectionData data) {
		return data.flag32();
	}
	
}
