/*
 * Gives the whole program static logging calls that all forward to one shared
 * ConsoleOutputFormatter, so callers need no formatter of their own. setLevel swaps that shared
 * instance for one with a new threshold; calls made before it are filtered at the formatter's
 * default level of 4 (info).
 */
package issi.admin;

public class ConsoleOutput {
	
	private static ConsoleOutputFormatter cof = new ConsoleOutputFormatter();
	
	public static void setLevel(int level) {
		// The old formatter is replaced rather than changed, and every later call goes through the
		// replacement.
		cof = new ConsoleOutputFormatter(level);
	}
    
    public static void fatal(Object msg) {
        cof.fatal(msg);
    }
    
    public static void fatal(Object msg, Throwable t) {
        cof.fatal(msg, t);
    }
    
    public static void error(Object msg) {
        cof.error(msg);
    }
    
    public static void error(Object msg, Throwable t) {
        cof.error(msg, t);
    }
    
    public static void warn(Object msg) {
        cof.warn(msg);
    }
    
    public static void warn(Object msg, Throwable t) {
        cof.warn(msg, t);
    }
    
    public static void info(Object msg) {
        cof.info(msg);
    }
    
    public static void info(Object msg, Throwable t) {
        cof.info(msg, t);
    }
    
    public static void debug(Object msg) {
        cof.debug(msg);
    }
    
    public static void debug(Object msg, Throwable t) {
        cof.debug(msg, t);
    }
    
    public static void trace(Object msg) {
        cof.trace(msg);
    }
    
    public static void trace(Object msg, Throwable t) {
        cof.trace(msg, t);
    }    
    
}
