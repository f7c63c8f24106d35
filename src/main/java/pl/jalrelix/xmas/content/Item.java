/*
 * Builds one tile of the decoration picker from a texture atlas, stacking background, shadow, the
 * decoration picture (or, for sprays, a toggle button) and a lock badge in that order. The
 * constructor inspects the atlas to choose between a spray toggle, a set of numbered frames and a
 * single static region, and records that choice in the public frameFileNames, sequence and
 * durations arrays for other code to read. Touch is switched off on the picture, toggle, shadow
 * and lock, so the background and the group itself are the touch targets. All state is public
 * fields set once in the constructor; the class adds no other methods.
 */
package pl.jalrelix.xmas.content;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.ui.ToogleImageButton;

public class Item extends Group {
    
    /**
     * Tile backdrop; its width and height become the group's size and the horizontal centre for
     * every other child.
     */
    public Image background;
    
	public Image image;
	public Image shadow;
	public Image lock;
    /**
     * locked only decides the lock badge's visibility; visible is applied to the picture (or
     * toggle) and the shadow, not to the background or the group.
     */
    public boolean locked = false, visible = true;
	public boolean big;
	
	public String imageFileName;
	public int itemIndex, category;
	public Sound sound, easterEgg;
	/**
	 * sequence lists indices into frameFileNames in play order; it is empty for sprays and skips
	 * frame 0 for TOP decorations.
	 */
	public int[] _sequence, sequence;
	
	public String[] frameFileNames;
	/**
	 * Seconds per frame, parallel to frameFileNames: 0.2 for numbered frames and 0.5 for a single
	 * static frame.
	 */
	public float[] durations;
	public float[] _durations;
	
	public int animsCount;
	
	public AnchorPoint anchorPoint;
	
	public boolean opened = false, rotateOnClick;
	/**
	 * Stays -1 unless the item is a spray, in which case it holds the number that follows "spray"
	 * in the file name.
	 */
	public int sprayIndex = -1;
	
	public DecorationType decorationType;
        public ToogleImageButton toogleImage;

	public Item(Xmas parent, Decorating decPanel, TextureAtlas atlas, String background, String imageFilename, String shadowFilename, AnchorPoint anchorPoint, DecorationType decorationType, float scale, boolean rotateOnClick, String soundFilename, int animsCount, boolean locked, String lockFilename, boolean visible, int itemIndex, int category) {

            // numberItem comes from the last two characters of the file name, e.g. "ball53" gives
            // 53, while names ending in non-digits leave it 0. Above 48 the scale is forced to 0.5
            // and the picture is later lowered to y = -18. A name shorter than two characters
            // throws StringIndexOutOfBoundsException, which this catch does not handle.
            int numberItem=0;
            try{
                System.out.println("numberStringLeght: "+imageFilename.length());
                System.out.println("numberString: "+imageFilename.substring(imageFilename.length()-2, imageFilename.length()));
                numberItem = Integer.parseInt(imageFilename.substring(imageFilename.length()-2, imageFilename.length()));
                System.out.println("numberItem: "+numberItem);
                if(numberItem>48){
                    scale = 0.5f;
                }
            }catch(NumberFormatException e){}
            
		this.locked = locked;
		this.visible = visible;
		this.itemIndex = itemIndex;
		this.category = category;
		
		this.decorationType = decorationType;
		
		this.imageFileName = imageFilename;
		this.animsCount = animsCount;
		
		this.anchorPoint = anchorPoint;
		this.rotateOnClick = rotateOnClick;
		
		easterEgg = null;
		// contains is called on the literal, so this matches whenever imageFilename occurs inside
		// that literal; the sound is loaded straight from internal files rather than through the
		// asset manager.
		if("12_prezenty6-1".contains(imageFilename)) {
			easterEgg = Gdx.audio.newSound(Gdx.files.internal("sounds/misiu-lata" + Xmas.SOUNDS_EXT));
		}
		
		// #### TLO
		this.background = new Image(atlas.findRegion(background));
		
		// An item counts as animated when the atlas has a "_b" or "_b-1" region for it; animated
		// items then use the "_b-" frame names.
		boolean animated = atlas.findRegion(imageFilename + "_b") != null || atlas.findRegion(imageFilename + "_b-1") != null;
		
		// #### IMAGESPRITES
		if(atlas.findRegion(imageFilename) == null || decorationType == DecorationType.SPRAY || animated) {
			int i = 0, m = 0;
                        if(decorationType==DecorationType.SPRAY){
                            // Sprays show a toggle built from the "_off" and "_on" regions; the
                            // frame arrays stay empty because i is 0 here, and image stays null.
                            this.toogleImage = new ToogleImageButton(parent, decPanel, atlas, imageFilename+"_off", imageFilename+"_on", 0f, 0f, scale, soundFilename, false, null);
                            frameFileNames = new String [i];
                            sequence = new int [i];
                            durations = new float [i];
                            
                            // Parses what follows "spray", e.g. "spray3" gives 3; anything that is
                            // not a number there throws NumberFormatException out of the
                            // constructor.
                            sprayIndex = Integer.parseInt(imageFilename.substring(imageFilename.indexOf("spray")+5));
                            
                        }else{
                            // count the consecutive numbered frames in the atlas
                            while(atlas.findRegion(imageFilename + "-" + (i + 1)) != null || atlas.findRegion(imageFilename + "_b-" + (i + 1)) != null) {
                                i++;
                            }

                            // m is the frame count; regions x-1, x-2 and x-4 give m = 2, because
                            // counting stops at the first missing number.
                            m = i;
                            i = 0;

                            frameFileNames = new String [m];
                            // TOP items leave frame 0 out of the play order, so m = 3 gives
                            // sequence {1, 2}; TOP therefore needs at least one numbered frame, or
                            // the array length would be negative.
                            sequence = new int [m - (decorationType == DecorationType.TOP ? 1 : 0)];
                            durations = new float [m];

                            for(i = 0; i < m; i++) {
                                    // The count loop accepts either suffix, but the names are
                                    // built with only one of them, chosen by animated.
                                    frameFileNames[i] = imageFilename + (animated ? "_b-" : "-") + (i + 1);
                                    durations[i] = 0.2f;
                            }

                            for(i = (decorationType == DecorationType.TOP ? 1 : 0); i < m; i++) {
                                    sequence[i - (decorationType == DecorationType.TOP ? 1 : 0)] = i;
                            }

                            if(decorationType == DecorationType.MASK) {
                                    // MASK items hold their first frame for 5 s before the 0.2 s
                                    // frames.
                                    durations[0] = 5f;
                            }

                            // Animated items show the base region, the others their first numbered
                            // frame.
                            image = new Image(atlas.findRegion(animated ? imageFilename : imageFilename + "-1"));
                            image.setScale(scale);
                            
                        }
                }else{
                    // Single static region: one frame, shown for 0.5 s.
                    image = new Image(atlas.findRegion(imageFilename));
                    frameFileNames = new String [1];
                    sequence = new int [1];
                    durations = new float [1];
                    frameFileNames[0] = imageFilename;
                    sequence[0] = 0;
                    durations[0] = 0.5f;
                    image.setScale(scale);
                    sprayIndex = -1;
                }
		
		shadow = new Image(atlas.findRegion(shadowFilename));
		
		addActor(this.background);
		addActor(shadow);
                
                // Exactly one of image and toogleImage is non-null here. It is centred on the
                // scaled width: background 200 wide, picture 100 wide, scale 0.5 gives x = 100 -
                // 25 = 75, with y 9 above the bottom.
                if(toogleImage == null){
                    addActor(image);
                    image.setTouchable(Touchable.disabled);
                    image.setPosition(this.background.getWidth() / 2f - (image.getWidth()/2f*scale), 9f);
                    image.setVisible(visible);
                }else{
                    addActor(toogleImage);
                    toogleImage.setTouchable(Touchable.disabled);
                    toogleImage.setPosition(this.background.getWidth() / 2f - (toogleImage.getWidth()/2f*scale), 9f);
                    toogleImage.setVisible(visible); 
                }
		shadow.setTouchable(Touchable.disabled);
		
		shadow.setPosition(this.background.getWidth() / 2f - (shadow.getWidth() / 2f*scale), 9f);
		shadow.setVisible(visible);
                
                // #### LOCKS
                if(lockFilename.equals("btn_video")){
                    lock = new Image(atlas.findRegion(lockFilename));
                    lock.setScale(0.5f);
                    
                }else{
                    lock = new Image(atlas.findRegion(lockFilename));
                }
                // This changes the lock's size, not its scale, so the video lock's 0.5 scale
                // applies on top of the 75% size.
                lock.setSize(lock.getWidth()*0.75f, lock.getHeight()*0.75f);
                
                float y;
                
                // The lock is centred vertically on the picture, using the picture's unscaled
                // height.
                if(image != null){
                    y = image.getY() + (image.getHeight()/2f);
                }else{
                    y = toogleImage.getY() + (toogleImage.getHeight()/2f);
                }
		lock.setPosition(this.background.getWidth() / 2f - (lock.getWidth() / 2f), y - (lock.getHeight() / 2f));
		lock.setVisible(this.locked);
		lock.setTouchable(Touchable.disabled);
                
                if(lockFilename.equals("btn_video")){
                    // Video locks are re-centred on the background instead of on the picture.
                    lock.setPosition(this.background.getWidth() / 2f - (lock.getWidth() / 2f), this.background.getHeight() / 2f - (lock.getHeight() / 2f));
                    
                    // rand is in 0..10, so the pulse starts 0 to 1.0 s late in 0.1 s steps. This
                    // keeps several video locks out of step.
                    int rand = new Random().nextInt(11);
                    
                    // random start delay, then the lock pulses forever around its center
                    lock.setOrigin(Align.center);  
                    
                   // Each pulse goes from 0.5 down to 0.4 and back in one second, ending on the
                   // base scale set above.
                   lock.addAction(Actions.sequence(Actions.delay(0.1f * rand), Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.4f, 0.4f, 0.5f), Actions.scaleTo(0.5f, 0.5f, 0.5f)))));
                }
                
		addActor(lock);
                
                // High-numbered items (see numberItem) are lowered to y = -18; this reads image,
                // so it relies on the item not being a spray.
                if(numberItem>48){
                    image.setPosition(this.background.getWidth() / 2f - (image.getWidth() / 2f*scale), -18f);
                }
		
		// The group's bounds, and so its hit area, match the background.
		setSize(this.background.getWidth(), this.background.getHeight());
		
		// A named sound must already be loaded in parent.manager under "sounds/"; a null name
		// leaves the item silent.
		if(soundFilename != null) {
			sound = parent.manager.get("sounds/" + soundFilename, Sound.class);
                }else{
			sound = null;
                        
                }
	}
}
