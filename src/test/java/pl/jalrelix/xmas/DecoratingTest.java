package pl.jalrelix.xmas;

import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import pl.jalrelix.xmas.content.Decoration;
import pl.jalrelix.xmas.screens.Decorating;

/** Opens the first tree from the Menu and works its shelf as a user would. */
public abstract class DecoratingTest extends GameTest {

    protected Decorating d;

    /** Unlocks the categories as a watched rewarded ad does, then taps the first tree. */
    protected void openTree(String... unlocked) {
        for (String name : unlocked) {
            device.activity.getSharedPreferences("RewardedVideoCategory", 0).edit()
                    .putLong(name, System.currentTimeMillis()).commit();
        }
        // No Advent gift (1-24 December): it may sit over the tools column.
        Arrays.fill(game.openedGifts, true);
        d = openTree(0);
        // The tap's random point: this seed's first points hang (about one in nine does not, see canHang).
        d.rnd = new Random(1);
    }

    /** Scrolls box i to the row's left (the open shelf covers the right end) and taps it, not within 0.1 s of the last. */
    protected void openBox(int i) {
        d.boxesScroll.setScrollX(d.boxes[i].getX());
        d.boxesScroll.updateVisualScroll();
        device.seconds(0.2f);
        Vector2 p = screenPoint(d.boxes[i], 20, 75);
        device.tap(p.x, p.y);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !d.shelfOpening && !d.shelfClosing;
            }
        }, 5);
    }

    /** A point on shelf item k above the boxes row. */
    protected Vector2 item(int k) {
        return screenPoint(d.items[k], 72, 90);
    }

    protected void tapItem(int k) {
        device.tap(item(k).x, item(k).y);
    }

    protected void dragItem(int k, float x, float y) {
        device.drag(item(k).x, item(k).y, x, y, 8);
    }

    protected boolean onTree(Decoration x) {
        return d.treePolygon.contains(x.getX() + x.anchorX, x.getY() + x.anchorY);
    }
}
