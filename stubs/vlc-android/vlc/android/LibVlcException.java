/*
 * Stand-in for the VLC player library (vlc.android): the error init reports when the library cannot
 * be loaded. See README, "Stand-ins".
 */
package vlc.android;

public class LibVlcException extends Exception {

	private static final long serialVersionUID = 1L;
}
