package subscriber;

import java.util.List;

import subscription.Subscription;

/**
 * Holds subscriptions; attach starts them all, release ends them all.
 */
public interface Subscriber {
    void subscribe(Subscription subscription);

    List<Subscription> getSubscriptions();

    void attach();

    void release();
}
