/*
 * Times the rotation schedule with real sleeps, counting success lines in the server output. It
 * expects none half a second after enable, one by 1.5 seconds, a second after the 3-second
 * interval, and no more after stop.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

public class scheduledRotationTest extends serverTest
{
    private long rotations()
    {
        return server.output.stream().filter(line -> line.contains("Daily Prices have been Updated!")).count();
    }

    @Test
    public void theFirstRotationRunsASecondAfterEnableThenEveryIntervalUntilDisable() throws Exception
    {
        dailyFile(5, 3);
        // Starts the server directly rather than through boot, which would wait out the first
        // rotation.
        server = new Server(folder);
        server.start(true, new File("target/classes"));
        Thread.sleep(500);
        assertEquals(0, rotations());
        Thread.sleep(1000);
        assertEquals(1, rotations());
        Thread.sleep(3000);
        assertEquals(2, rotations());
        server.stop();
        Thread.sleep(3000);
        assertEquals(2, rotations());
    }
}
