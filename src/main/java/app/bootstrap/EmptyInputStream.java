/*
 * Input stream that is empty when mode is 0 (read returns -1) and otherwise yields endless zero
 * bytes.
 */
package app.bootstrap;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {
   public final int mode;

   public EmptyInputStream(int mode) {
      this.mode = mode;
   }

   @Override
   public final int read() {
      switch (this.mode) {
         case 0:
            return -1;
         default:
            return 0;
      }
   }
}
