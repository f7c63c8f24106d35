/*
 * A toggle button on the decorating screen that opens and closes a set of tool buttons. Two image
 * buttons swap to show the closed and the opened state, while the group itself takes the touch and
 * calls click. click flips opened, plays a press pop, starts the tools' grow or shrink animations,
 * makes Decorating's lastDecoration pulse while the menu is open, runs the optional command and
 * finally swaps the images and clears animating, which blocks new clicks until then. hideAll
 * closes everything at once without animation and also hides this button.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.ui.ImageButton2;

public class ToolsButton extends WidgetGroup {
	
	public boolean autoPlaySound = true;
	/**
	 * True from a click until the last step of its action sequence has run.
	 */
	public boolean animating = false;
	/**
	 * When false, both pop steps are empty sequences and the button keeps its size on click.
	 */
	public boolean popOnClick = true;
	
	/**
	 * The base scale that the pop and the pulse return to.
	 */
	private float startScale;
	private Decorating parent;
	
	public Sound sound;
	
	private ImageButton button2;
	
	/**
	 * True while the tools are shown; click flips it before animating, so its runnables see the
	 * new state.
	 */
	public boolean opened = false;

	private Runnable command;
	private ImageButton button;
	
	public ImageButton2[] tools;

	public ToolsButton(Xmas parentGame, Decorating decorating, TextureAtlas atlas, String fileName1, String fileName2, float x, float y, float scale, String soundPath, Runnable command, ImageButton2[] tools) {
		Image t1 = new Image(atlas.findRegion(fileName1));
		Image t2 = new Image(atlas.findRegion(fileName2));
		
		this.tools = tools;
		
		opened = false;
		
		parent = decorating;
		this.command = command;
		this.startScale = scale;
		
		if(soundPath != null) {
			// The sound must already be loaded in the asset manager under soundPath.
			sound = parentGame.manager.get(soundPath);
		}
		
		this.button = new ImageButton(t1.getDrawable());
		this.button2 = new ImageButton(t2.getDrawable());
		
		addActor(button);
		addActor(button2);
		
		// Both child buttons are untouchable, so hits fall to this group and to the listener
		// below.
		button.setTouchable(Touchable.disabled);
		button2.setTouchable(Touchable.disabled);
		
		button2.setVisible(false);
		
		this.setPosition(x, y);
		// With the origin at the centre, scale actions pop around the middle.
		this.setOrigin(button.getWidth() / 2f, button.getHeight() / 2f);
		this.setSize(button.getWidth(), button.getHeight());
		
		this.setScale(scale);
		
		this.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Pressing dims both images to 60% grey at half alpha; touchUp
                            // restores full white.
                            ToolsButton.this.button.setColor(.6f,.6f,.6f,0.5f);
                            ToolsButton.this.button2.setColor(.6f,.6f,.6f,0.5f);
                            return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            ToolsButton.this.button.setColor(1,1,1,1);
                            ToolsButton.this.button2.setColor(1,1,1,1);
                            super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				ToolsButton.this.click();
			}
		});
	}

	public void hideAll(){
            // Only an open menu has set the decoration pulsing, so that pulse is cleared, oScale
            // restored and anim put back, since clearActions removed it.
            if(opened){
                if(parent.lastDecoration != null) {
                    parent.lastDecoration.clearActions();
                    parent.lastDecoration.setScale(parent.lastDecoration.oScale);

                    if(parent.lastDecoration.anim != null) {
                        parent.lastDecoration.addAction(parent.lastDecoration.anim);
                    }
                }
            }
            for(ImageButton2 tool : tools) {
                tool.setVisible(false);
            }
            
            // Hides this button as well as the tools.
            setVisible(false);
            opened = false;

           button.setVisible(true);
           button2.setVisible(false);
		
	}
	public void pulse(){
		this.clearActions();
		// Three one-second beats: with startScale 1 the button shrinks to 0.75 and returns to 1.
		// clearActions first drops any running pop.
		this.addAction(Actions.repeat(3, Actions.sequence(Actions.scaleTo(startScale * 0.75f, startScale * 0.75f, 0.5f, Interpolation.exp5), Actions.scaleTo(startScale, startScale, 0.5f, Interpolation.pow5))));
	}
	
	public void click() {		
		// Clicks that arrive during the sequence are ignored.
		if(animating)
			return;
		
		animating = true;
		
		this.clearActions();
		
		opened = !opened;
		
		// parent.closeSpray runs on every accepted click, whether the menu is opening or closing.
		parent.closeSpray();
		
		if(sound != null && autoPlaySound) {
			sound.play();
		}
		
		// The pop shrinks by a fixed 0.15, not by a ratio: startScale 1 goes to 0.85 over 0.2 s
		// and comes back over 0.2 s.
		Action click = popOnClick ? Actions.scaleTo(startScale - .15f, startScale - .15f, .2f, Interpolation.exp5) : Actions.sequence();
		Action backToNormal = popOnClick ? Actions.scaleTo(startScale, startScale, .2f, Interpolation.pow5) : Actions.sequence();
		
		Action activateButtons = Actions.run(new Runnable() {
			@Override
			public void run() {
				for(final ImageButton2 tool : tools) {
					if(opened) {
						
						// Each tool starts at scale 0, is made visible, then grows to its own
						// startScale in 0.2 s.
						tool.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.run(new Runnable() {
							@Override
							public void run() {
								tool.setVisible(true);
							}
						}), Actions.scaleTo(tool.startScale, tool.startScale, .2f, Interpolation.exp5)));
						
						if(parent.lastDecoration != null) {
                                                    parent.lastDecoration.clearActions();
                                                    // While the menu is open, lastDecoration pulses
                                                    // forever between 75% and 100% of oScale; anim is
                                                    // added again because clearActions removed it.
                                                    parent.lastDecoration.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(parent.lastDecoration.oScale * .75f, parent.lastDecoration.oScale * .75f, .5f, Interpolation.exp5), Actions.scaleTo(parent.lastDecoration.oScale, parent.lastDecoration.oScale, .5f, Interpolation.pow5))));
                                                    if(parent.lastDecoration.anim != null) {
                                                        parent.lastDecoration.addAction(parent.lastDecoration.anim);
                                                    }
						}
					} else {
						if(parent.lastDecoration != null) {
                                                    parent.lastDecoration.clearActions();
                                                        parent.lastDecoration.setScale(parent.lastDecoration.oScale);
							
							if(parent.lastDecoration.anim != null) {
								parent.lastDecoration.addAction(parent.lastDecoration.anim);
							}
						}
						
						// Closing shrinks each tool to 0 in 0.2 s, hides it, then resets it to
						// full scale while it is hidden.
						tool.addAction(Actions.sequence(Actions.scaleTo(tool.startScale, tool.startScale), Actions.scaleTo(0f, 0f, .2f, Interpolation.exp5), Actions.run(new Runnable() {
							@Override
							public void run() {
								tool.setVisible(false);
							}
						}), Actions.scaleTo(tool.startScale, tool.startScale)));
					}
				}
			}
		});
		
		// The order is pop, return, start the tool animations, run command, then set the images
		// and clear animating. The tool animations run on their own actors and are not waited for,
		// so with popping on, animating clears about 0.4 s after the click.
		addAction(Actions.sequence(click, backToNormal, activateButtons, command != null ? Actions.run(command) : Actions.sequence(), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				if(!opened) {
                                    
                                    // button carries the closed art and button2 the opened art.
                                    button.setVisible(true);
                                    button2.setVisible(false);
				} else {
                                    button.setVisible(false);
                                    button2.setVisible(true);
				}
				
				animating = false;
			}
		})));
	}
}
