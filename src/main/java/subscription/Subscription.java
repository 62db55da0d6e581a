package subscription;

/**
 * One subscription of a subscriber: attach starts delivering to it, release stops that for good.
 */
public interface Subscription {
    void attach();

    void release();
}
