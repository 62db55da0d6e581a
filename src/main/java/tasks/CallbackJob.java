package tasks;

import N5.B_2;
import b6.a_2;

public final class CallbackJob extends DelayedJob {
   public final String name;
   public final boolean repeating;
   public final a_2<B_2> callback;

   public CallbackJob(String name, boolean repeating, a_2<B_2> callback) {
      super(name, repeating);
      this.name = name;
      this.repeating = repeating;
      this.callback = callback;
   }

   @Override
   public long getIntervalMillis() {
      // The callback runs on every query of the interval, before -1 is returned.
      this.callback.invoke();
      return -1L;
   }
}
