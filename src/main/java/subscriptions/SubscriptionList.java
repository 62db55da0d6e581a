/*
 * Implements Subscriber by keeping subscriptions in an ArrayList and passing this instance to
 * SubscriptionUtils for subscribe, attach and release.
 */
package subscriptions;

import java.util.ArrayList;
import java.util.List;

import subscription.Subscription;
import subscriber.Subscriber;
import subscriber.SubscriptionUtils;

/**
 * Holds a subscriber's subscriptions; the work is done by SubscriptionUtils.
 */
public final class SubscriptionList implements Subscriber {

    /**
     * getSubscriptions returns this list itself, so callers share and can modify it.
     */
    public final List<Subscription> subscriptions = new ArrayList<>();

    @Override
    public void subscribe(Subscription subscription) {
        SubscriptionUtils.subscribe(this, subscription);
    }

    @Override
    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void attach() {
        SubscriptionUtils.attach(this);
    }

    @Override
    public void release() {
        SubscriptionUtils.release(this);
    }

}
