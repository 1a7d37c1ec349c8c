package tube42.core;

// works by generating onTickncalls to the supplied object
// all code is e xcuted on seperate context (separate thread) 
public final class Ticker implements Runnable
{
    private TickListener target;
    private boolean running = false;
    private int interval; // between ticks in ms
    private int counter = 0;

    private boolean done = false;
    private long lastTime;

    private Object syncObject = new Object();

    // ctor - pass target and the tick interval in ms
    public Ticker(TickListener tl, int interval)
    {
        target = tl; 

        int ms = interval;
        // protection from infinite loop 
        if(ms == 0) ms = 1;
        this.interval = ms;

        // start the thread
        Thread t = new Thread(this);
        // The thread starts here and never ends. It ticks only after setRunning(true).
        t.start();

    }

    // called to resume/pause
    public final void setRunning(boolean run)
    {
        this.running = run;
        if(run == true) {
            synchronized (syncObject) {
                // Wakes the paused loop waiting on syncObject.
                syncObject.notifyAll();
            }
        }
    }

    /**
     * Waits on this, not syncObject, so setRunning never cuts a tick wait short.
     */
    private synchronized void waitFor(long time) throws InterruptedException
    {
        if(time > 0)wait(time);
    }

    // the ticking thread - does not tick inside sync block
    public final void run()
    {
        lastTime = System.currentTimeMillis();

        while(true) {
            try {
                if(running == false) {
                    synchronized (syncObject) {
                        // checked again under the lock, so a resume cannot slip in before the wait
                        if(running == false) syncObject.wait();
                    }
                    // Restarts the clock so the paused time is not passed to the first tick.
                    lastTime = System.currentTimeMillis();
                } else {
                    // calculate elapsed
                    long time0 = lastTime;
                    lastTime = System.currentTimeMillis();

                    // just in case processing is too fast
                    if(time0 >= lastTime)time0 = lastTime-1;
                    // The next tick is timed from this tick's start, so onTick's own run time
                    // shortens the wait. No wait happens if it overran.
                    long nextTime = lastTime + interval;

                    // The elapsed time passed on is always at least 1 ms.
                    if(target != null) target.onTick((int)(lastTime - time0));

                    // wait for the rest of the time
                    long dt = nextTime - System.currentTimeMillis();
                    if(dt > 0) waitFor(dt);
                }

            } catch (InterruptedException e) {;}
        }
    }
}
