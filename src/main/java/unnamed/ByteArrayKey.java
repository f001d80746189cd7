package unnamed;

public class ByteArrayKey extends AbstractValue {

   // attributes
   /**
    * The underlying byte array.
    */
   private byte[] bytes;

   /**
    * Builds a new byte array key.
    *
    * @param value the encapsulated array.
    */
   public ByteArrayKey( byte[] value ) {
      this.bytes = value;
   }

   /**
    * Returns the inner bytes.
    *
    * @return Returns a <code>byte[]</code> for the embedded array.
    */
   public byte[] getBytes() {
      return this.bytes;
   }

   // overriding

   /**
    * Returns a computed hash code for this array.
    *
    * @return Returns an <code>int</code> that corresponds to the underlying array elements.
    */
   public int hashCode() {

      int value = 0;

      for ( int i = 0; i < this.bytes.length; i++ ) {

         value += 0xff & this.bytes[ i ];
      }
      return value;
   }

   /**
    * Compares another key with this one. The keys are compared by comparing individual elements in the arrays.
    */
   public boolean equals( Object o ) {

      if ( o == null ) {
         return false;
      }

      if ( !( o instanceof ByteArrayKey ) ) {
         return false;
      }

      ByteArrayKey other = (ByteArrayKey) o;

      if ( this.bytes.length != other.bytes.length ) {
         return false;
      }

      for ( int i = 0; i < this.bytes.length; i++ ) {

         if ( this.bytes[ i ] != other.bytes[ i ] ) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns a string version of the key.
    */
   public String toString() {

      if ( this.bytes == null ) {
         return "[empty]";
      }

      StringBuffer sb = new StringBuffer();
      for ( int i = 0; i < this.bytes.length; i++ ) {

         sb.append( Integer.toString( 0xff & this.bytes[ i ] ) );
         if ( i != this.bytes.length - 1 ) {
            sb.append( '.' );
         }
      }
      return sb.toString();
   }
}
