/*
 * A single method through which an object reports its unread count.
 */
package solritec.free.tableitem;

public interface UnreadInterface {

	int getUnreadNum();
}
