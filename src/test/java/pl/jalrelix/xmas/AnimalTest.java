/*
 * Drives the animal that peeks in over the tree: skips the repeating 40-60 s timer, waits for the
 * animal and exactly one sound, then taps the animal and waits for it to stand upright.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.IntArray;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

import pl.jalrelix.xmas.screens.Decorating;

public class AnimalTest extends GameTest {

    /** How often the animals' sounds were played (libGDX keeps the stream of each play). */
    private int plays(Sound[] sounds) throws Exception {
        // streamIds is a private field of the backend's Sound class, read by reflection; each play
        // adds one id, so the sum over all the sounds counts the plays.
        Field streams = sounds[0].getClass().getDeclaredField("streamIds");
        streams.setAccessible(true);
        int count = 0;
        for (Sound sound : sounds) {
            count += ((IntArray) streams.get(sound)).size;
        }
        return count;
    }

    @Test
    public void animalPeeksInEveryFortyToSixtySecondsWithItsSoundAndATapStraightensIt() throws Exception {
        final Decorating dec = openTree(0);
        // Relies on the background's first action being the repeat whose sequence starts with the
        // random delay.
        RepeatAction every = (RepeatAction) dec.background.getActions().first();
        DelayAction timer = (DelayAction) ((SequenceAction) every.getAction()).getActions().first();
        assertTrue(timer.getDuration() >= 40 && timer.getDuration() < 60);
        // Setting the elapsed time to the full duration ends the delay on the next frame instead
        // of after 40-60 s.
        timer.setTime(timer.getDuration());
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dec.animal != null && plays(dec.animalSounds) == 1;
            }
        }, 5);
        // Before the tap the animal leans past -40 degrees.
        assertTrue(dec.animal.getRotation() < -40);
        // A point near its upper right: 10 units in from its right edge and at 80% of its height.
        Vector2 point = screenPoint(dec.animal, dec.animal.getWidth() - 10, dec.animal.getHeight() * 0.8f);
        device.tap(point.x, point.y);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dec.animal.getRotation() == 0;
            }
        }, 1.5f);
    }
}
