package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Opens the subscriptions popup.
 */
public class SubscriptionPopupEvent {
}
