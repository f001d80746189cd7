package unnamed;

import java.io.ByteArrayInputStream;

/**
 * A byte array input stream whose buffer can be replaced.
 */
public class ResettableByteStream extends ByteArrayInputStream {

   public ResettableByteStream() {
      super( new byte[0] );
   }

   public void reset( byte[] headers ) {

      this.buf = headers;
      this.pos = 0;
      this.count = this.buf.length;
   }
}
