package tube42.core;

public interface TickListener
{
    // the udpate function is called every time a tick occurs
    // the time is the elapsed time in ms

    public void onTick(int time);
}
