/*
 * Plays a frame animation on an Image as a scene2d Action: sequence holds indices into frames,
 * durations holds how long each sequence position stays on screen, and act swaps the image's
 * drawable when that time runs out. Progress lives in sequenceIndex, frameTime and repeatCounter,
 * and reset restores them so the same instance can run again.
 */
package pl.jalrelix.xmas.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class FrameAction extends Action {

    public boolean isPlaying;
    /**
     * Passes through sequence before the action ends, or -1 for endless; a change reaches
     * repeatCounter only at the next reset.
     */
    public int repeat;

    private TextureRegionDrawable[] frames;
    private Image image;
    private int[] sequence;
    private float[] durations;

    private int currentFrame;
    private int sequenceIndex;


    private float frameTime;
    private boolean hasEnd;
    private int repeatCounter;

    public FrameAction(TextureRegionDrawable[] frames, Image image, int[] sequence, float[] durations, int repeat) {
        this.isPlaying = false;
        this.hasEnd = false;


        this.frames = frames;

        this.image = image;
        this.sequence = sequence;

        this.durations = durations;

        // sequence needs at least one entry, and the image keeps its current drawable until the
        // first step.
        this.currentFrame = sequence[0];
        this.sequenceIndex = 0;


        this.frameTime = 0.0f;

        this.repeat = repeat;
        this.repeatCounter = this.repeat;
    }

    @Override
    public void reset() {
        currentFrame = sequence[0];
        sequenceIndex = 0;
        frameTime = 0.0f;
        repeatCounter = repeat;
        isPlaying = false;
        hasEnd = false;
    }

    /**
     * Sets isPlaying so the loop is entered; each pass feeds act what is left of delta, then
     * subtracts the duration of the position current before that call, so one pass counts as one
     * step, stopping early once act ends the animation.
     */
    public void rewind(float delta) {
        isPlaying = true;

        float duration;
        while(delta > 0.0f && isPlaying) {
            duration = durations[sequenceIndex];
            this.act(delta);
            delta -= duration;
        }
    }


    @Override
    public boolean act(float delta) {

        if (hasEnd) {
            isPlaying = false;
            return true;
        }

        boolean active = false;
        frameTime += delta;
        if (frameTime >= durations[sequenceIndex]) {
            frameTime = frameTime - durations[sequenceIndex];
            // At most one step per call: with duration 0.1 and frameTime 0.25, the subtraction
            // leaves 0.15 and the modulo 0.05.
            frameTime = frameTime % durations[sequenceIndex];
            sequenceIndex++;
            if (sequenceIndex >= sequence.length) {
                if (repeat == -1) {
                    sequenceIndex = 0;
                    active = true;
                }
                else {
                    repeatCounter--;
                    sequenceIndex = 0;
                    // The action ends only when the counter reaches exactly zero, and it ends
                    // showing the first frame of sequence.
                    if (repeatCounter == 0) {
                        hasEnd = true;
                    }
                    else {
                        active = true;
                    }
                }
            }
            else {
                active = true;
            }


            currentFrame = sequence[sequenceIndex];
            image.setDrawable(frames[currentFrame]);
        }
        else {
            active = true;
        }

        isPlaying = active;
        // Returning true tells scene2d the action is finished, so the actor drops it.
        return !active;
    }


}
