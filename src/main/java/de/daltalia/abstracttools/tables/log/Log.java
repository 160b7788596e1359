package de.daltalia.abstracttools.tables.log;

import java.io.PrintStream;

/** Implements a global logging facility for errors and general output with the possibility to disable general logging.<br><br>
 * The general output stream and the error output stream can be set by the setOutStream and setErrStream respectively.
 * 
 */

public class Log
{
    /**
     * Static and shared by every caller, so setOutStream redirects all later log calls in the
     * whole program, not just those of the caller.
     */
    private static PrintStream outStream = System.out;
    private static PrintStream errStream = System.err;
    
    /**
     * Only log(String) checks this flag; both error methods write regardless of it.
     */
    private static boolean logging = true;

    /** Output message to the general output stream if logging is turned on. See also the turnLoggingOn(), turnLoggingOff() methods and setOutStream.
     * @param message Message to output in the general output stream. */
    public static void log(String message)
    {
        // Messages suppressed while logging is off are dropped, not buffered, and turning logging
        // on again does not replay them.
        if(logging)
            outStream.println(message);
    }
    
    /** Output message to the error output stream, regardless of whether logging is turned on. See also setErrStream.
     * @param message Message to be output to the error output stream.*/
    public static void error(String message)
    {
        errStream.println(message);
    }
    
    
    /** Sets the output stream. Default: System.out.
     * @param outStream The stream for the output. */
    public static void setOutStream(PrintStream outStream)
    {
        Log.outStream = outStream;
    }
    
    /** Sets the error output stream. Default: System.err.
     * @param errStream The stream for the error output.*/
    public static void setErrStream(PrintStream errStream)
    {
        Log.errStream = errStream;
    }
    
    /** Turns logging, i.e. general output on. */
    public static void turnLoggingOn()
    {
        logging = true;
    }
    
    /** Turns logging, i.e. general output off. */
    public static void turnLoggingOff()
    {
        logging = false;
    }
    
    /** Logs an exception.
     * @param t The exception to be logged.*/
    public static void error(Throwable t)
    {
        // Writes the full stack trace to whatever errStream holds at the time of the call.
        t.printStackTrace(errStream);
    }
}
