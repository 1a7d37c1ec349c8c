/*
 * Carries an integer type and an optional payload to GameController.handleMessage.
 */
package tube42.core;

public final class Message
{
    public int type;    
    public Object payload;

    public Message(int type)
    {
        this.type = type;
        this.payload = null;
    }


    // message that shows the given alert
    public Message(int x, int y, Object alert)
    {
        // x and y are ignored; type 7 makes handleMessage show the payload as an alert.
        type = 7;
        this.payload = alert;
        
    }


}
