package app.bootstrap;

import kotlin.Unit;
import functions.LeaderboardRequest;

// A no-op Function function (returns Unit).
public final class UnitFunction implements LeaderboardRequest {
   /**
    * mode does not affect the result; every mode returns Unit.INSTANCE.
    */
   public final int mode;

   public UnitFunction(int mode) {
      this.mode = mode;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0:
            return Unit.INSTANCE;
         default:
            return Unit.INSTANCE;
      }
   }
}
