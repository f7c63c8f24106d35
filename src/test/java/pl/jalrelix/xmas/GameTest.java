package pl.jalrelix.xmas;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.jalrelix.xmas.device.Device;

/**
 * Starts the game from MainActivity on the device stand-in and waits for the Menu; the tests act on it as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected Device device;
    protected Xmas game;

    @Before
    public void startGame() {
        start();
    }

    @After
    public void closeGame() {
        if (device != null) {
            device.finish();
        }
    }

    /** Starts the game (again, after a finish) and waits for the Menu. */
    protected void start() {
        device = new Device();
        game = device.game;
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Menu".equals(game.currentScreen);
            }
        }, 10);
    }

    protected void restart() {
        device.finish();
        start();
    }

    /** Frames until the condition holds; fails after the seconds given. */
    protected void until(Callable<Boolean> condition, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                device.frame();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the middle of an actor as it stands on the stage. */
    protected void tap(Actor actor) {
        Vector2 screen = screenPoint(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        device.tap(screen.x, screen.y);
    }

    protected Vector2 screenPoint(Actor actor, float x, float y) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        return game.stage.stageToScreenCoordinates(point);
    }

    /** Whether a screen hit with this screen name reached the analytics log. */
    protected boolean screenHit(String screen) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.contains(" - " + screen + "}") || item.msg.contains(" - " + screen + ",")) {
                return true;
            }
        }
        return false;
    }
}
