/*
 * Drives the Menu through its buttons and the back key. The tests open each tree, toggle music
 * across a restart, and show and close the instructions. They answer the parents' gate rightly and
 * wrongly, follow the Extras links, and check screen hits, the banner and the interstitial calls.
 * Last, a display cutout moves the top controls. Most tests reach a screen by a tap, wait for its
 * name in game.currentScreen, and return to the Menu the same way.
 */
package pl.jalrelix.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import pl.jalrelix.xmas.device.Device;
import pl.jalrelix.xmas.screens.Decorating;
import pl.jalrelix.xmas.screens.InfoWindow;
import pl.jalrelix.xmas.screens.Menu;
import pl.jalrelix.xmas.screens.ParentGate;
import pl.jalrelix.xmas.ui.ImageButton2;
import pl.jalrelix.xmas.ui.LinkButton;
import pl.jalrelix.xmas.ui.ToogleImageButton;

public class MenuTest extends GameTest {

    @Test
    public void eachTreeOpensDecoratingWithThatTree() {
        // Button i opens tree number i + 1: treeIndex and the choinka atlas region index both
        // count from 1.
        for (int i = 0; i < 6; i++) {
            Decorating deco = openTree(i);
            assertEquals(i + 1, deco.treeIndex);
            assertSame(deco.atlas.findRegion("choinka", i + 1), ((TextureRegionDrawable) deco.tree.getDrawable()).getRegion());
            tap(deco.menuButton);
            waitFor("Menu");
        }
    }

    @Test
    public void musicButtonStopsAndRestartsMusicAndTheChoiceSurvivesARestart() {
        // The first toggle button is the music switch. The wait needs the player, the game flag
        // and the saved Xmas preference to agree before moving on.
        tap(all(ToogleImageButton.class).get(0));
        until(music(false), 5);
        restart();
        assertFalse(game.musicOn || game.music.isPlaying());
        tap(all(ToogleImageButton.class).get(0));
        until(music(true), 5);
    }

    @Test
    public void infoButtonOnMenuAndDecoratingOpensInstructionsAndArrowClosesThem() {
        info(((Menu) game.screens.get("Menu")).btnInfo);
        Decorating deco = openTree(0);
        info(deco.btnInfo);
    }

    @Test
    public void parentsGateOpensExtrasWithTheSum() {
        // A right answer removes the gate from the stage before Extras shows.
        assertNull(openExtras().getStage());
    }

    @Test
    public void parentsGateOffersTheSumOnceInAnyPlaceAndAWrongAnswerOnlyClosesItAndFreesItsTextures() {
        HashSet<Float> places = new HashSet<Float>();
        // Twelve gates are opened so the place of the right answer can be seen to vary. Each gate
        // has three different answers, one of them the sum. The right button's x values are
        // collected and must differ at least once.
        for (int n = 0; n < 12; n++) {
            ParentGate gate = gate();
            HashSet<Integer> answers = new HashSet<Integer>();
            for (int i = 1; i <= 3; i++) {
                answers.add(answer(gate, i));
            }
            assertEquals(3, answers.size());
            assertTrue(answers.contains(sum(gate)));
            places.add(answerButton(gate, true).getX());
            // A wrong answer closes the gate without leaving the Menu. Its texture handle reads 0,
            // which shows the texture was released.
            tap(answerButton(gate, false));
            assertNull(gate.getStage());
            assertEquals(0, ((TextureRegionDrawable) gate.table.getDrawable()).getRegion().getTexture().getTextureObjectHandle());
            assertEquals("Menu", game.currentScreen);
        }
        assertTrue(places.size() > 1);
    }

    @Test
    public void extrasLinksOpenTheirAddressesAndArrowGoesBack() {
        openExtras();
        String[] starts = {"https://www.youtube.com/channel/", "http://studio.example/", "https://www.facebook.com/",
            "mailto:", "market://details?id="};
        // A one-slot array lets the anonymous Callable hand the started intent out to the test.
        final Intent[] started = new Intent[1];
        // The five link buttons are taken in stage order; each must start a VIEW intent whose
        // address begins with the matching prefix.
        for (int i = 0; i < 5; i++) {
            tap(all(LinkButton.class).get(i));
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return (started[0] = shadowOf(device.activity).getNextStartedActivity()) != null;
                }
            }, 5);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertTrue(started[0].getDataString(), started[0].getDataString().startsWith(starts[i]));
            // The fourth link is the mail one; its text must carry the app version and the device
            // name.
            if (i == 3) {
                assertTrue(started[0].getDataString().contains("App version: 1.41\nDevice: Robolectric"));
            }
        }
        // On Extras the first ImageButton2 is the back arrow.
        tap(all(ImageButton2.class).get(0));
        waitFor("Menu");
    }

    @Test
    public void backKeyOnTheMenuFadesOutClosesAndDeletesTheCard() {
        FileHandle card = Gdx.files.external("card.png");
        card.writeString("card", false);
        // The card file is gone right after the back key, before the activity starts finishing.
        // The root's alpha is checked last, once the fade has ended at 0.
        device.back();
        assertFalse(card.exists());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return device.activity.isFinishing();
            }
        }, 5);
        assertEquals(0, game.stage.getRoot().getColor().a, 0.01f);
    }

    @Test
    public void backKeyOnDecoratingExtrasAndTheCardGoesToTheMenu() {
        openTree(0);
        device.back();
        waitFor("Menu");
        openExtras();
        device.back();
        waitFor("Menu");
        // The photo button on Decorating leads to Sharing, which must log its screen hit; back
        // from there also lands on the Menu.
        tap(openTree(0).photoButton);
        waitFor("Sharing");
        assertTrue(screenHit("Sharing"));
        device.back();
        waitFor("Menu");
    }

    @Test
    public void screensReachTheTrackerBannerAndInterstitialFollowTheMenu() {
        // A new device with the default size lets recordBridge be installed before the Menu loads,
        // so calls made at start are recorded too.
        device.finish();
        device = new Device();
        game = device.game;
        List<String> asked = recordBridge();
        waitFor("Menu");
        Decorating deco = openTree(0);
        assertTrue(screenHit("Decorating"));
        // The banner shows on Decorating and is gone again on the Menu.
        assertEquals(View.VISIBLE, banner());
        tap(deco.menuButton);
        waitFor("Menu");
        assertEquals(View.GONE, banner());
        openExtras();
        assertTrue(screenHit("Extras"));
        tap(all(ImageButton2.class).get(0));
        waitFor("Menu");
        // Three returns to the Menu follow, the last with full set to 1, and together they must
        // produce exactly two showAd4Kids calls.
        game.full = 1;
        tap(openTree(0).menuButton);
        waitFor("Menu");
        assertEquals(2, Collections.frequency(asked, "showAd4Kids"));
    }

    @Test
    public void safeAreaInsetsShiftTheTopControls() {
        Menu menu = (Menu) game.screens.get("Menu");
        float top = menu.btnInfo.getY();
        // A cutout reaching 40 pixels into the top is applied. The Menu is then left and entered
        // again, after which the info button must sit 40 lower.
        device.activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(new Rect(0, 40, 0, 0), null)).build());
        tap(openTree(0).menuButton);
        waitFor("Menu");
        assertEquals(top - 40, menu.btnInfo.getY(), 0.01f);
    }


    /**
     * Answers the gate correctly and waits for Extras; the gate is returned so callers can check
     * it left the stage.
     */
    private ParentGate openExtras() {
        ParentGate gate = gate();
        tap(answerButton(gate, true));
        waitFor("Extras");
        return gate;
    }

    private ParentGate gate() {
        // Taps the stage point (70, 880), turned into screen coordinates, and waits for the gate
        // to appear.
        Vector2 btnParents = game.stage.stageToScreenCoordinates(new Vector2(70, 880));
        device.tap(btnParents.x, btnParents.y);
        return parentGate();
    }




    /**
     * Opens the instructions with the given button, then closes them with the InfoWindow's second
     * child, waiting for each change.
     */
    private void info(Image button) {
        tap(button);
        until(infoShown(true), 5);
        tap(all(InfoWindow.class).get(0).getChild(1));
        until(infoShown(false), 5);
    }

    private Callable<Boolean> infoShown(final boolean shown) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once the presence of an InfoWindow on the stage matches the wanted state.
                return all(InfoWindow.class).isEmpty() != shown;
            }
        };
    }

    private Callable<Boolean> music(final boolean on) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The saved preference defaults to the opposite of the wanted state, so a missing
                // key never passes the check.
                return game.music.isPlaying() == on && game.musicOn == on
                        && device.activity.getSharedPreferences("Xmas", 0).getBoolean("musicOn", !on) == on;
            }
        };
    }



}
