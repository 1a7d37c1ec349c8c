package tube42.core;

import java.util.Random;

public final class RandomUtil
{

    private static Random rand = null;

    // the count is ignored, the result is always in [0, 8)
    public static int nextIndex(int count)
    {
        // Created on first use, so no Random exists until an index is drawn.
        if(rand == null) rand = new Random();

        return rand.nextInt(8);
    }

}
