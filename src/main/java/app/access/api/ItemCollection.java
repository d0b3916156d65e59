/*
 * An iterable of Record entries, with no members of its own.
 */
package app.access.api;

import app.protocol.Record;

public interface ItemCollection extends Iterable<Record> {
}
