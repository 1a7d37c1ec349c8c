/*
 * Shares one Random, created on first use, to pick an index below count; Random.nextInt rejects a
 * count of zero or less.
 */
package tube42.core;

import java.util.Random;

public final class RandomUtil
{

    private static Random rand = null;

    // the result is in [0, count)
    public static int nextIndex(int count)
    {
        if(rand == null) rand = new Random();

        return rand.nextInt(count);
    }

}
