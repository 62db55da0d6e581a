/*
 * A DelayedJob that runs its Kotlin callback each time getIntervalMillis is called and then
 * returns -1.
 */
package tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackJob extends DelayedJob {
   public final String name;
   public final boolean repeating;
   public final Function0<Unit> callback;

   public CallbackJob(String name, boolean repeating, Function0<Unit> callback) {
      super(name, repeating);
      this.name = name;
      this.repeating = repeating;
      this.callback = callback;
   }

   @Override
   public long getIntervalMillis() {
      // The callback runs on whichever thread asks for the interval.
      this.callback.invoke();
      return -1L;
   }
}
