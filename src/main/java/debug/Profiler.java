package debug;

import java.util.HashMap;

/**
 * Einfache Stoppuhren mit Namen zum Messen von Laufzeiten (Wanduhrzeit).
 */
public class Profiler {
	/**
	 * Startzeitpunkte der Stoppuhren in Millisekunden, nach Namen.
	 */
	private static HashMap<String, Long> timers = new HashMap<String, Long>();

	/**
	 * Startet die Stoppuhr name, eine laufende gleichen Namens beginnt von vorn.
	 */
	public static void addTimer(final String name) {
		timers.put(name, System.currentTimeMillis());
	}

	/**
	 * Liefert die Millisekunden seit dem Start der Stoppuhr name.
	 */
	public static long getTimeSince(final String name) {
		return System.currentTimeMillis() - timers.get(name);
	}
}
