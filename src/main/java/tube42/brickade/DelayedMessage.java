/*
 * Delivers a message to a GameController after a pause: run sleeps delayMs, then calls
 * handleMessage on whichever thread runs it.
 */
package tube42.brickade;

import tube42.core.GameController;
import tube42.core.Message;

final class DelayedMessage implements Runnable {
    private final int delayMs;
    private final GameController navigator;
    private final Message message;

    DelayedMessage(final Delayer parent, int delayMs, 
            GameController navigator, Message message) {
        this.delayMs = delayMs;
        this.navigator = navigator; 
        this.message = message;
    }

    public final void run() {
        // An interrupted or failed sleep is ignored, and the message is then sent early.
        try { Thread.sleep(delayMs); } catch (Exception e) {}
        navigator.handleMessage(message);
    }
        

}
