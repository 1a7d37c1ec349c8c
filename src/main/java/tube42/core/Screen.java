package tube42.core;

import javax.microedition.lcdui.Displayable;

// Interface implemented bt most of the screens

public interface Screen 
{

    // activate or deactivate the screen
    public void setActive(boolean b);
    /**
     * Returns what the controller hands to Display.setCurrent when this screen becomes current.
     */
    public Displayable getDisplayable();
}
