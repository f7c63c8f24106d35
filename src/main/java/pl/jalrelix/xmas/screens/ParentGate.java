/*
 * Shows a modal addition quiz that must be answered before a parent-only action runs. The
 * constructor builds everything at once: two random operands from 1 to 3, three buttons laid out
 * left, centre and right, one randomly chosen to carry the sum while the other two carry distinct
 * wrong values. Any button press closes the gate, and only the correct one calls the callback's
 * passed method first. Each gate loads its own textures and fonts, and closing removes the group
 * from its parent and disposes them.
 */
package pl.jalrelix.xmas.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

import pl.jalrelix.xmas.content.Constants;
import pl.jalrelix.xmas.interfaces.ParentGateCallback;

public class ParentGate extends Group{

    public Window parentGateWindow;
    public Group parentGateGroup;
    public Image shadow;
    public Image table;
    public Image btn1;
    public Image btn2;
    public Image btn3;
    public Image icon;
    public TextureAtlas atlas;

    /**
     * Default font used only for the window style's title; disposed on close.
     */
    BitmapFont font = new BitmapFont();

    ParentGateCallback callback;

    String  path  = "parentGate/";
    String titleString = "PARENTAL GATE";

    /**
     * Horizontal spacing of the side buttons from the centre and vertical inset of the buttons and
     * title inside the table image.
     */
    float offsetX = 165f;
    float offsetY = 50f;


    /**
     * Package-private; the caller adds the finished group to a stage, since the constructor only
     * builds it.
     */
    ParentGate(ParentGateCallback callback){

        this.callback = callback;

        showParentGate();
    }

    private void showParentGate() {

        Random random = new Random();
        // sumButton picks which button holds the sum. Both operands are 1..3, so the sum is 2..6.
        int sumButton = random.nextInt(3);
        int operand1 = random.nextInt(3)+1;
        int operand2 = random.nextInt(3)+1;
        final int sum = operand1+operand2;
        
        float off1 = 0f;
        float off2 = 0f;
        float off3 = 0f;

        int offInt;
        int answer1 = 0;
        int answer2 = 0;
        int answer3 = 0;

        // The correct answer goes to a random button, the other two get distinct wrong values
        if(sumButton == 0){

            // One wrong value is 1 to 3 above the sum; the other is tried as sum+1, sum or sum-1
            // and redrawn until it is neither the sum nor the first wrong value, e.g. sum 4 with
            // answer2 5 leaves only 3.
            answer2 = sum+random.nextInt(3)+1;

            offInt = random.nextInt(3);

            while(true){
                answer3 = (sum-offInt)+1;

                if(answer3!=answer2 && answer3 >=0 && answer3 !=sum){
                    break;
                }else{
                    offInt = random.nextInt(3);
                }
            }

            // The offsets are the same in all three branches, so btn1 is always left, btn2 centre
            // and btn3 right; only the answer placement differs.
            off1 = -offsetX;
            off3 = offsetX;

            answer1 = sum;
            
        }else if(sumButton == 1){

            offInt = random.nextInt(3);

            // Example: sum 4, answer3 = 4+2+1 = 7; offInt 1 gives 4 and is rejected, offInt 0
            // gives answer1 = 5.
            answer3 = sum+random.nextInt(3)+1;

            while(true){
                answer1 = (sum-offInt)+1;

                if(answer1!=answer3 && answer1 >=0 && answer1 !=sum){
                    break;
                }else{
                    offInt = random.nextInt(3);
                }
            }

            off1 = -offsetX;
            off3 = offsetX;

            answer2 = sum;

        }else if(sumButton == 2){


            int idx = random.nextInt(3);
            // Here answer1 is the larger wrong value, 1 to 3 above the sum, and answer2 the one
            // near it.
            answer1 = sum + idx+1;

            offInt = random.nextInt(3);

            while(true){
                answer2 = (sum-offInt)+1;

                if(answer2!=answer1 && answer2 >=0 && answer2 !=sum){
                    break;
                }else{
                    offInt = random.nextInt(3);
                }
            }

            off1 = -offsetX;
            off3 = offsetX;

            answer3 = sum;
        }

        // Textures are created on every construction of a gate and disposed when it closes.
        Texture shadowTex = new Texture(Gdx.files.internal(path + "cien.png"));
        shadowTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        shadow = new Image(shadowTex);

        // The shadow drawable doubles as the window background, and the window is modal so touches
        // outside it do not reach actors below.
        Window.WindowStyle windowStyle = new Window.WindowStyle(font, Color.BLACK, shadow.getDrawable());

        parentGateWindow = new Window("", windowStyle);
        parentGateWindow.setSize(shadow.getWidth(), shadow.getHeight());
        // The window is centred horizontally on x = 320 and its top edge sits at y = 480.
        parentGateWindow.setPosition(320 - parentGateWindow.getWidth() / 2, 480 - parentGateWindow.getHeight());
        parentGateWindow.setModal(true);
        parentGateWindow.setMovable(false);

        // The shadow image is also added directly with the background offsets, so it covers the
        // screen behind the gate.
        shadow.setPosition(-Constants.BACKGROUND_OFFSET_X, -Constants.BACKGROUND_OFFSET_Y);
        shadow.setVisible(true);
        addActor(shadow);

        parentGateGroup = new Group();
        parentGateGroup.setSize(shadow.getWidth(), shadow.getHeight());

        Texture tableTex = new Texture(Gdx.files.internal(path +"tlo_pg.png"));
        tableTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        table = new Image(tableTex);
        table.setPosition(320 - table.getWidth() / 2, 480 - table.getHeight() / 2 );


        // Each button gets its own texture instance, so closeParentGate can dispose each child's
        // texture once.
        Texture btnTex = new Texture(Gdx.files.internal(path +"btn_pg.png"));
        btnTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        btn1 = new Image(btnTex);
        // All three buttons share one row, 50 units above the table's bottom edge, shifted by
        // -165, 0 and +165.
        btn1.setPosition(320 - btn1.getWidth()/ 2+off1, 480 - table.getHeight()/2+offsetY);

        btnTex = new Texture(Gdx.files.internal(path +"btn_pg.png"));
        btnTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        btn2 = new Image(btnTex);
        btn2.setPosition(320 - btn2.getWidth()/ 2+off2, 480 - table.getHeight()/2+offsetY);

        btnTex = new Texture(Gdx.files.internal(path +"btn_pg.png"));
        btnTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        btn3 = new Image(btnTex);
        btn3.setPosition(320 - btn3.getWidth()/ 2+off3, 480 - table.getHeight()/2+offsetY);

        final int finalAnswer3 = answer3;
        final int finalAnswer2 = answer2;
        final int finalAnswer1 = answer1;

        btn1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Every button closes the gate; only the button holding the sum fires passed, and
                // it fires before the close.
                if (finalAnswer1 == sum) {
                    ParentGate.this.callback.passed();
                }
                closeParentGate();
            }
        });
        btn2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (finalAnswer2 == sum) {
                    ParentGate.this.callback.passed();
                }
                closeParentGate();
            }
        });
        btn3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (finalAnswer3 == sum) {
                    ParentGate.this.callback.passed();
                }
                closeParentGate();
            }
        });

        // Loaded with mipmaps, which the MipMapLinearLinear minification filter needs.
        Texture questionFontTexture = new Texture(Gdx.files.internal("font/font_christmas_1.png"), true);
        questionFontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);

        Label.LabelStyle questionStyle = new Label.LabelStyle();
        questionStyle.font = new BitmapFont(Gdx.files.internal("font/font_christmas_1.fnt"), new TextureRegion(questionFontTexture), false);

        Label question = new Label(""+operand1+" + "+operand2+" = ?", questionStyle);
        question.setPosition(320-question.getWidth()/ 2 - 5, 485);

       Texture answerFontTexture = new Texture(Gdx.files.internal("font/font_christmas_4.png"), true);
       answerFontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);

       Label.LabelStyle answerStyle = new Label.LabelStyle();
       answerStyle.font = new BitmapFont(Gdx.files.internal("font/font_christmas_4.fnt"), new TextureRegion(answerFontTexture), false);

       Label l1 = new Label(Integer.toString(answer1), answerStyle);
       // Labels ignore touches so a tap on the number reaches the button image underneath.
       l1.setTouchable(Touchable.disabled);
       l1.setPosition(320 - l1.getWidth() + off1 + 10, 480 - table.getHeight()/2 + offsetY + l1.getHeight()/4 + 5);
       l1.setAlignment(Align.center, Align.center);

        Label l2 = new Label(Integer.toString(answer2), answerStyle);
        l2.setTouchable(Touchable.disabled);
        l2.setPosition(320 - l2.getWidth() + off2 + 10, 480 - table.getHeight()/2 + offsetY + l2.getHeight()/4 + 5);
        l2.setAlignment(Align.center, Align.center);

        Label l3 = new Label(Integer.toString(answer3), answerStyle);
        l3.setTouchable(Touchable.disabled);
        l3.setPosition(320 - l3.getWidth() + off3 + 10, 480 - table.getHeight()/2 + offsetY + l3.getHeight()/4 + 5);
        l3.setAlignment(Align.center, Align.center);

        Texture titleFontTexture = new Texture(Gdx.files.internal("font/font_christmas_5.png"), true);
        titleFontTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = new BitmapFont(Gdx.files.internal("font/font_christmas_5.fnt"), new TextureRegion(titleFontTexture), false);

        // Title sits offsetY below the table's top edge, centred on x = 320.
        Label titleLabel = new Label(titleString, titleStyle);
        titleLabel.setPosition(320 - titleLabel.getWidth() / 2, table.getHeight() / 2 + 480 - offsetY - titleLabel.getHeight() / 2 );
        titleLabel.setAlignment(Align.center, Align.center);

        // Only Image and Label children go into this group, which is what the casts in
        // closeParentGate rely on.
        parentGateGroup.addActor(table);
        parentGateGroup.addActor(btn1);
        parentGateGroup.addActor(btn2);
        parentGateGroup.addActor(btn3);

        parentGateGroup.addActor(l1);
        parentGateGroup.addActor(l2);
        parentGateGroup.addActor(l3);
        parentGateGroup.addActor(question);
        parentGateGroup.addActor(titleLabel);

        parentGateWindow.setVisible(true);

        // Window first, so the table, buttons and labels in parentGateGroup draw on top of it.
        addActor(parentGateWindow);
        addActor(parentGateGroup);


    }

    private void closeParentGate() {
        // Detaches this group from its parent, then disposes the textures and fonts this gate
        // loaded.
        remove();
        font.dispose();
        ((TextureRegionDrawable) shadow.getDrawable()).getRegion().getTexture().dispose();
        // Image children free their button or table texture, Label children free the texture
        // behind their font.
        for (Actor actor : parentGateGroup.getChildren()) {
            if (actor instanceof Image) {
                ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture().dispose();
            } else {
                ((Label) actor).getStyle().font.getRegion().getTexture().dispose();
            }
        }
    }


}
