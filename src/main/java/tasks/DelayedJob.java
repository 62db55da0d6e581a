package tasks;

/**
 * A named job that is due getIntervalMillis() from now; a repeating job is due again after each
 * interval. A negative interval means the job is not scheduled.
 */
public abstract class DelayedJob {
   public final String name;
   public final boolean repeating;

   public DelayedJob(String name, boolean repeating) {
      this.name = name;
      this.repeating = repeating;
   }

   public abstract long getIntervalMillis();
}
