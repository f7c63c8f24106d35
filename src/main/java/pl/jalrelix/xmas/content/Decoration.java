/*
 * Ornament actor on the Decorating screen that can be dragged, clicked to play its animation, and
 * highlighted with a scale pulse. One constructor builds it from a single texture, the other from
 * atlas frames, taking the frame action off so it runs only when click starts it. click, stop and
 * the touchDown listener share isAnimating, holding and the parent's lastDecoration, the one
 * decoration carrying the pulse; each handler that moves the highlight first restores the previous
 * holder's scale and frame action.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.ui.AnimatedImage;

public class Decoration extends AnimatedImage {
    /**
     * Offsets inside the actor's unscaled bounds, set by calculateAnchorPoint.
     */
    public float anchorX, anchorY;
    public boolean justCreated = true;
    public boolean isAnimating = false;
    public boolean holding = false;
    public boolean rotateOnClick = false;
    public int itemIndex = 0;
    public int categoryIndex = -1;
    public DecorationType decorationType;
    public AnchorPoint anchorPoint;
    public Decorating parent;
    public Sound sound;
    /**
     * Loop count from the atlas constructor, -1 from the texture one; it also sets how many
     * wobbles a rotating decoration makes.
     */
    public int animsCount;
    /**
     * Scale restored when this decoration loses the highlight pulse.
     */
    public float oScale;


    /**
     * Touch point in stage coordinates and actor position, both recorded in touchDown.
     */
    public float touchStartX, touchStartY, startX, startY;
    /**
     * Sum of every entry in durations; half of it is the length of one tilt step.
     */
    public float fDuration;

    public Decoration(Xmas game, Decorating parent, Texture texture, float x, float y, float scale, AnchorPoint anchor, DecorationType type) {
        super(game, parent, texture, x, y, scale);

        decorationType = type;

        anchorPoint = anchor;
        this.parent = parent;
        sound = null;
        animsCount = -1;
        oScale = scale;

        touchStartX = x;
        touchStartY = y;

        startX = x;
        startY = y;


        setPosition(x, y);

        if (type == DecorationType.FROM_FILE) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The texture constructor leaves animsCount at -1, so click runs here only if
                    // animsCount was changed afterwards.
                    if (animsCount != -1) {
                        click();
                    }

                    // The previous decoration loses its pulse, is set back to its own scale and
                    // gets its frame action back. Then this one pulses between 75% and 100% of
                    // scale, once per second.
                    if (parent.toolsButton.opened) {
                        if (parent.lastDecoration != null) {
                            parent.lastDecoration.clearActions();
                            parent.lastDecoration.setScale(parent.lastDecoration.oScale);
                            if (parent.lastDecoration.anim != null) {
                                parent.lastDecoration.addAction(parent.lastDecoration.anim);
                            }
                        }

                        parent.lastDecoration = Decoration.this;
                        parent.lastDecoration.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(scale * 0.75f, scale * 0.75f, 0.5f, Interpolation.exp5), Actions.scaleTo(scale, scale, 0.5f, Interpolation.pow5))));
                    }
                }
            });
        }

        this.initListener();
    }

    public Decoration(Xmas game, Decorating parent, TextureAtlas animalAtlas, String[] names, int startIndex, int[] sequence, float[] durations, float x, float y, float scale, int loop, AnchorPoint anchor, DecorationType type, boolean rotateOnClick, Sound sound, int itemIndex, int categoryIndex) {
        super(game, parent, animalAtlas, names, startIndex, sequence, durations, x, y, scale, loop);

        this.categoryIndex = categoryIndex;
        // This repeat count reaches the frame action's counter only at reset, which click calls
        // before every start.
        anim.repeat = loop;
        decorationType = type;
        anchorPoint = anchor;
        this.parent = parent;
        this.rotateOnClick = rotateOnClick;
        this.sound = sound;
        this.animsCount = loop;
        this.itemIndex = itemIndex;
        oScale = scale;

        // Keeps the frame action off the actor until click adds it.
        removeAction(anim);

        if (loop != 0) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    click();

                    if (parent.toolsButton.opened) {
                        if (parent.lastDecoration != null) {
                            parent.lastDecoration.clearActions();
                            parent.lastDecoration.setScale(parent.lastDecoration.oScale);
                            if (parent.lastDecoration.anim != null) {
                                parent.lastDecoration.addAction(parent.lastDecoration.anim);
                            }
                        }

                        // Only NORMAL decorations take the highlight. For other types the pulse
                        // goes to whichever decoration already holds it, if any.
                        if (type == DecorationType.NORMAL) {
                            parent.lastDecoration = Decoration.this;
                        }

                        // The pulse sizes come from this decoration's scale, even when the
                        // highlight stays on another one.
                        if (parent.lastDecoration != null) parent.lastDecoration.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(scale * 0.75f, scale * 0.75f, 0.5f, Interpolation.exp5), Actions.scaleTo(scale, scale, 0.5f, Interpolation.pow5))));
                    }
                }
            });
        }

        fDuration = 0.0f;
        for (float d : durations) {
            fDuration += d;
        }

        startX = x;
        startY = y;


        setPosition(x, y);

        calculateAnchorPoint(this.getWidth(), this.getHeight());

        this.initListener();
    }

    /**
     * Toggles the animation, ignored while the shelf moves or the decoration is held. Stopping
     * clears every action, the highlight pulse included, and rotating decorations turn back to 0
     * degrees; starting plays the sound and restarts the frame action, and isAnimating returns to
     * false when the run finishes.
     */
    public void click() {
        if (!parent.shelfOpening && !parent.shelfClosing && !holding) {
            if (isAnimating) { // STOP
                if (!rotateOnClick) {
                    this.clearActions();
                }
                else {
                    this.clearActions();
                    this.addAction(Actions.rotateTo(0.0f, fDuration / 2.0f));
                }

                isAnimating = false;
            }
            else { // START
                if (sound != null) {
                    sound.play();
                }
                if (!rotateOnClick) {
                    if (anim != null) {
                        // reset refreshes the repeat counter so each start plays the full number
                        // of passes; with repeat -1 the sequence never ends and the flag stays
                        // true until the next click.
                        anim.reset();
                        this.addAction(Actions.sequence(anim, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                isAnimating = false;
                            }
                        })));
                    }
                }
                else {
                    if (anim != null) {
                        anim.reset();
                        if (animsCount == -1) {
                            // One wobble is four 15 degree tilts, each half of fDuration, so it
                            // lasts 2 * fDuration and ends at the starting angle.
                            this.addAction(Actions.parallel(anim, Actions.forever(Actions.sequence(Actions.rotateBy(-15.0f, fDuration / 2.0f), Actions.rotateBy(15.0f, fDuration / 2.0f), Actions.rotateBy(15.0f, fDuration / 2.0f), Actions.rotateBy(-15.0f, fDuration / 2.0f)))));
                        }
                        else {
                            // animsCount / 2 wobbles match animsCount passes when one pass lasts
                            // fDuration: with 4 and 0.6, each tilt takes 0.3 s, a wobble 1.2 s,
                            // two wobbles 2.4 s, equal to four passes. Integer division drops the
                            // half wobble for odd counts.
                            this.addAction(Actions.parallel(anim, Actions.sequence(Actions.repeat(animsCount / 2, Actions.sequence(Actions.rotateBy(-15.0f, fDuration / 2.0f), Actions.rotateBy(15.0f, fDuration / 2.0f), Actions.rotateBy(15.0f, fDuration / 2.0f), Actions.rotateBy(-15.0f, fDuration / 2.0f))), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    isAnimating = false;
                                }
                            }))));
                        }
                    }
                }

                // Without a frame action nothing was started, so the flag stays false.
                if (anim != null) {
                    isAnimating = true;
                }
            }
        }
    }

    /**
     * Ends any running animation without click's checks; actions are cleared, and rotation undone,
     * only when a frame action exists.
     */
    public void stop() {
        isAnimating = false;
        if (anim != null) {
            this.clearActions();

            if (rotateOnClick) {
                this.addAction(Actions.rotateTo(0.0f, fDuration / 2.0f));
            }
        }
    }

    /**
     * One case per AnchorPoint value: for width 120 and height 80, RIGHT_UPPER gives (120, 80) and
     * LOWER_CENTER gives (60, 0).
     */
    public void calculateAnchorPoint(float width, float height) {
        switch (anchorPoint) {
            case CENTER:
                anchorX = width / 2.0f;
                anchorY = height / 2.0f;
                break;

            case LEFT_CENTER:
                anchorX = 0.0f;
                anchorY = height / 2.0f;
                break;

            case LEFT_LOWER:
                anchorX = 0.0f;
                anchorY = 0.0f;
                break;

            case LEFT_UPPER:
                anchorX = 0.0f;
                anchorY = height;
                break;

            case LOWER_CENTER:
                anchorX = width / 2.0f;
                anchorY = 0.0f;
                break;

            case RIGHT_CENTER:
                anchorX = width;
                anchorY = height / 2.0f;
                break;

            case RIGHT_LOWER:
                anchorX = width;
                anchorY = 0.0f;
                break;

            case RIGHT_UPPER:
                anchorX = width;
                anchorY = height;
                break;

            case UPPER_CENTER:
                anchorX = width / 2.0f;
                anchorY = height;
                break;
        }
    }

    private void initListener() {
        this.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A drag starts only when the shelf is fully open and still, and no spray is
                // chosen; otherwise ClickListener's own handling runs.
                if (parent.shelfOpened && !parent.shelfOpening && !parent.shelfClosing && parent.currentSpray == -1) {
                    parent.draggedDecoration = Decoration.this;

                    // Takes the highlight off the previous holder; only NORMAL decorations become
                    // the new holder, and no pulse is added here.
                    if (parent.lastDecoration != null) {
                        parent.lastDecoration.clearActions();
                        parent.lastDecoration.setScale(parent.lastDecoration.oScale);
                        if (parent.lastDecoration.anim != null) {
                            parent.lastDecoration.addAction(parent.lastDecoration.anim);
                        }
                    }

                    if (decorationType == DecorationType.NORMAL) {
                        parent.lastDecoration = Decoration.this;
                    }

                    // The drop effect sits at the centre of the unscaled bounds.
                    parent.game.dropEffect.setPosition(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f);
                    parent.game.dropEffect.start();

                    Vector2 vec = new Vector2(x, y);
                    vec = localToStageCoordinates(vec);

                    touchStartX = vec.x;
                    touchStartY = vec.y;
                    startX = getX();
                    startY = getY();

                    // With a frame action, this clears its running animation or wobble as it is
                    // picked up.
                    stop();

                    parent.stars.play();

                    // holding blocks click while set; returning true makes this listener receive
                    // the rest of the touch.
                    holding = true;
                    return true;
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
}
