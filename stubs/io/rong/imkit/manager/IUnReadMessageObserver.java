// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit.manager;

/** Told the total unread count of the observed conversation types: once on registration, then on each change. */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
