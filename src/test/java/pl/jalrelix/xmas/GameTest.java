package pl.jalrelix.xmas;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.jalrelix.xmas.device.Device;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.screens.ParentGate;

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

    /** Taps the first tree on the Menu and waits for the decorating screen. */
    protected Decorating openTree() {
        device.tap(180, 800);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Decorating".equals(game.currentScreen);
            }
        }, 5);
        return (Decorating) game.screens.get("Decorating");
    }

    /** Waits for the parents' gate and taps the button with the sum. */
    protected void passParentGate() {
        final ParentGate[] gate = new ParentGate[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (Actor a : game.stage.getActors()) {
                    if (a instanceof ParentGate) {
                        gate[0] = (ParentGate) a;
                    }
                }
                return gate[0] != null;
            }
        }, 5);
        Array<Actor> parts = gate[0].parentGateGroup.getChildren();
        String[] sum = ((Label) parts.get(7)).getText().toString().split(" ");
        String answer = "" + (Integer.parseInt(sum[0]) + Integer.parseInt(sum[2]));
        for (int i = 0; i < 3; i++) {
            if (((Label) parts.get(4 + i)).getText().toString().equals(answer)) {
                tap(parts.get(1 + i));
                return;
            }
        }
    }
}
