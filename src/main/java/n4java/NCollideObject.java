/*
 * Java side of a collide object: each setter and query passes getTime()'s value, together with the
 * values of any shape, matrix, vector or other object, to a private native method. Object
 * arguments that may be null are sent as 0, while contact, normal and result are dereferenced
 * directly, so they must not be null. getReports turns the array of longs returned natively into
 * report wrappers, and reset clears them natively.
 */
package n4java;

import unnamed.ElapsedTimer;

/**
 * A collide object of a collide context (nCollideObject): a collide class, a shape or a
 * bounding radius, a transform, the object of the game it stands for, and the collide
 * reports of the context's last collide().
 */
public class NCollideObject extends ElapsedTimer{
    protected NCollideObject(long time){
        super(time);
    }

    protected NCollideObject(){
        super();
    }

    public static NCollideObject fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NCollideObject(time));
    }
    public static NCollideObject cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // classRef is filled on the first cast and reused afterwards. The test passes only when
        // timer's class is NCollideObject or one of its superclasses.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NCollideObject")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NCollideObject"));
        return(new NCollideObject(timer.getTime()));
    }

    public void setCollClass(int collClass) {
        setCollClassNative(getTime(),collClass);
    }
    private native void setCollClassNative(long time,int collClass);
    public void setShape(NCollideShape shape) {
        setShapeNative(getTime(),(shape==null)?0:shape.getTime());
    }
    private native void setShapeNative(long time,long shape);
    public void setRadius(float radius) {
        setRadiusNative(getTime(),radius);
    }
    private native void setRadiusNative(long time,float radius);
    /**
     * The behaviour is stored as the native object's client data, and getBehaviour reads it back
     * through that same client data.
     */
    public void setBehaviour(Object behaviour) {
        setClientDataNative(getTime(),behaviour);
    }
    private native void setClientDataNative(long time,Object data);
    public Object getBehaviour() {
        return getClientDataNative(getTime());
    }
    private native Object getClientDataNative(long time);
    /**
     * The time value is passed alongside the matrix's value, and a null matrix is sent as 0.
     */
    public void updateTransform(double time,Matrix44 matrix) {
        transformNative(getTime(),time,(matrix==null)?0:matrix.getTime());
    }
    private native void transformNative(long time,double t,long matrix);
    public void reset() {
        clearCollisionsNative(getTime());
    }
    private native void clearCollisionsNative(long time);
    public NCollideReport[] getReports() {
        // Each returned long becomes one report. A 0 long gives a null entry because fromPointer
        // maps 0 to null, and an empty array gives an empty result.
        long[] pointers=getCollisionsNative(getTime());
        NCollideReport[] reports=new NCollideReport[pointers.length];
        for(int i=0;i<pointers.length;i++)
            reports[i]=NCollideReport.fromPointer(pointers[i]);
        return(reports);
    }
    private native long[] getCollisionsNative(long time);
    /** Where this object stands once pushed out of the other one along the contact's normal. */
    public void collide(NCollideObject other,Vector3 contact,Vector3 normal,Vector3 result) {
        resolveNative(getTime(),(other==null)?0:other.getTime(),contact.getTime(),normal.getTime(),result.getTime());
    }
    private native void resolveNative(long time,long other,long contact,long normal,long result);
    /** The point of the other object's surface that touches this one. */
    public void getContact(NCollideObject other,Vector3 result) {
        getContactNative(getTime(),(other==null)?0:other.getTime(),result.getTime());
    }
    private native void getContactNative(long time,long other,long result);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){
            return(false);
        }
        ElapsedTimer obj2=(ElapsedTimer)o;
        return(getTime()==obj2.getTime());
    }

    public static Class classRef;
    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError, so callers such as cast
     * need no throws clause.
     */
    public static Class classForName(String name){
        try{
            return(Class.forName(name));
        }catch(ClassNotFoundException ex){
            throw(new NoClassDefFoundError(ex.getMessage()));
        }
    }

}
