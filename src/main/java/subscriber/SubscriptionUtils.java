package subscriber;

import java.util.List;

import subscription.Subscription;

/**
 * The work behind Subscriber, done on the list that getSubscriptions hands out.
 */
public final class SubscriptionUtils {
    private SubscriptionUtils() {
    }

    /** Adds the subscription to the subscriber's list. */
    public static void subscribe(Subscriber subscriber, Subscription subscription) {
        subscriber.getSubscriptions().add(subscription);
    }

    /** Attaches every subscription the subscriber holds. */
    public static void attach(Subscriber subscriber) {
        for (Subscription subscription : subscriber.getSubscriptions()) {
            subscription.attach();
        }
    }

    /** Releases every subscription the subscriber holds and empties its list. */
    public static void release(Subscriber subscriber) {
        List<Subscription> subscriptions = subscriber.getSubscriptions();
        for (Subscription subscription : subscriptions) {
            subscription.release();
        }
        subscriptions.clear();
    }
}
