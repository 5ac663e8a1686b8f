/*
 * Callbacks for a row's three status buttons; each one receives the item together with its
 * database reference.
 */
package de.hp24.weddianfolder.guestlist.events;

import de.hp24.utils.FirebaseItem;

public interface StatusActionListener<T> {

  void onInvited(FirebaseItem<T> data);

  void onAccepted(FirebaseItem<T> data);

  void onRejected(FirebaseItem<T> data);
}
