/*
 * Carries the file path the player reads and the recorder writes.
 */
package solritec.free.media;

public class MediaParams {
	public String path;
}
