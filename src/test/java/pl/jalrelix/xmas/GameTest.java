package pl.jalrelix.xmas;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.jalrelix.xmas.device.Device;
import pl.jalrelix.xmas.interfaces.ActionResolver;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.screens.ParentGate;
import pl.jalrelix.xmas.ui.ImageButton2;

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
        start(Device.WIDTH, Device.HEIGHT);
    }

    /** The same on a screen of this size. */
    protected void start(int width, int height) {
        device = new Device(width, height);
        game = device.game;
        waitFor("Menu");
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

    /** Taps the tree button of this index on the Menu and waits for the decorating screen. */
    protected Decorating openTree(int index) {
        tap(all(ImageButton2.class).get(index));
        waitFor("Decorating");
        return (Decorating) game.screens.get("Decorating");
    }

    protected void waitFor(final String screen) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.equals(game.currentScreen);
            }
        }, 10);
    }

    /** The actors of this type on the stage, in stage order. */
    protected <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Actor actor : game.stage.getActors()) {
            if (type.isInstance(actor)) {
                found.add(type.cast(actor));
            }
        }
        return found;
    }

    /** Waits for the parents' gate and returns it. */
    protected ParentGate parentGate() {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !all(ParentGate.class).isEmpty();
            }
        }, 5);
        return all(ParentGate.class).get(0);
    }

    protected int answer(ParentGate gate, int i) {
        return Integer.parseInt(((Label) gate.parentGateGroup.getChild(i + 3)).getText().toString());
    }

    protected int sum(ParentGate gate) {
        String[] q = ((Label) gate.parentGateGroup.getChild(7)).getText().toString().split(" ");
        return Integer.parseInt(q[0]) + Integer.parseInt(q[2]);
    }

    /** The gate's button with the sum on it, or a button with another number. */
    protected Actor answerButton(ParentGate gate, boolean right) {
        int i = 1;
        while ((answer(gate, i) == sum(gate)) != right) {
            i++;
        }
        return gate.parentGateGroup.getChild(i);
    }

    protected void passParentGate() {
        tap(answerButton(parentGate(), true));
    }

    /** Notes the name of each call the game makes to the platform bridge from now on. */
    protected List<String> recordBridge() {
        final ActionResolver bridge = game.actionResolver;
        final List<String> asked = new ArrayList<String>();
        game.actionResolver = (ActionResolver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActionResolver.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        asked.add(method.getName());
                        return method.invoke(bridge, args);
                    }
                });
        return asked;
    }

    /** The banner's visibility: the AdView beside the game's view. */
    protected int banner() {
        ViewGroup content = (ViewGroup) device.activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(1).getVisibility();
    }
}
