/*
 * Pauses each other live thread in turn, one at a time, for a set number of milliseconds, printing
 * each step to standard output. The static start methods store the pause length and pass count in
 * shared static fields, then run a single Runnable instance on a new daemon thread. A second start
 * first stops the running thread, so only one pass loop is active. run reads the same static
 * fields, so a count changed by a later start also changes how long the loop keeps going.
 */
package com.syrerio.twg.libs;

/**
 *  This class suspends every other thread in turn for a time 'window',
 *  so that the remaining threads get a chance to run.
 */


public class Threadster implements Runnable {
    
    private static int interval;
    private static int repetitions;
    private static Threadster me = null;
    private static Thread myThread = null;

    
    /**
     * Constructor
     */

    private Threadster () {
    } 


    /**
     * Takes a snapshot of the live threads, prints each name and returns the array for run to
     * walk.
     */
    public static Thread[] dumpThreads() {
        Thread[] t = new Thread[Thread.activeCount()];
        Thread.enumerate(t);
        System.out.println("Threadster:  << dump threads >>");
        for ( int i = 0; i < t.length; i++ ) {
            System.out.println("   " + t[i].getName() );
        }
        System.out.println("Threadster:  << dump threads - done >>");
        return t;
    }


    /**
     *  Start the thread
     */

    public static void start() {
        // Defaults to a 5000 ms pause and a single pass.
        start(5000, 1 );
    } 


    /**
     *  Start the thread
     *
     *  @param  Interval
     */

    public static void start( int Interval) {
        start(Interval, 1);
    } 


    /**
     *  Start the thread
     *
     *  @param Interval
     *  @param Repetitions
     */

    public static void start( int Interval, int Repetitions ) {
        // Stopping first keeps two loops from pausing threads at once.
        stop();
        interval = Interval;
        repetitions = Repetitions;
        if ( me == null ) {
            me = new Threadster();
        }
        myThread = new ServiceThread(me, "Threadster");
        // A daemon thread does not keep the JVM alive.
        myThread.setDaemon(true);
        myThread.start();
    } 


    /**
     *  Stop the thread
     */

    public static void stop() {
        if ( myThread != null ) {
            myThread.stop();
            myThread = null;
        }
    } 


    /**
     *  Standard thread method
     */

    public void run() {
        Thread[] threadList = null;
        // A negative count never reaches zero, so it loops forever; zero runs no pass; 2 runs two
        // passes.
        while ( repetitions != 0 ) {
            threadList = dumpThreads();
            for ( int i = 0; i < threadList.length; i++ ) {
                // Pausing its own thread would leave nothing to resume it, so it is skipped.
                if ( threadList[i] != Thread.currentThread() ) {
                    System.out.println("Threadster:  suspending " + 
                                       threadList[i].getName() + 
                                       " for " +
                                       interval + " milliseconds.");
                    try {
                        threadList[i].suspend();
                        Thread.sleep(interval);
                    } catch (InterruptedException ie)  {
                    } finally {
                        // In finally, so the thread is resumed even if the sleep is interrupted.
                        threadList[i].resume();
                    }
                    System.out.println("Threadster:  resuming " + 
                                       threadList[i].getName());
                } else {
                    System.out.println("Threadster:  skipping my thread.");
                }
            }
            if ( repetitions > 0 ) {
                repetitions--;
            }
        }
        return;
    }
 
}
