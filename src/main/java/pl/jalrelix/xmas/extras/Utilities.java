/*
 * Static, stateless helpers that capture the frame buffer into a Pixmap and write it as PNG, list
 * an external directory filtered to folders and allowed file types, shorten names for display,
 * test whether a point is in a triangle by edge orientation signs, and build random or
 * device-describing strings. Only the triangle test calls another helper, getOrientationResult.
 */
package pl.jalrelix.xmas.extras;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pl.jalrelix.xmas.Xmas;
import pl.jalrelix.xmas.content.Constants;

public class Utilities {

    /**
     * Reads the w×h region from the frame buffer. If it is wider than maxResolution, both sides
     * are halved once and the full-size copy is disposed, so 2000×1200 with maxResolution 1080
     * returns 1000×600. The caller owns the returned Pixmap.
     */
    public static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown, int maxResolution) {
        //get pixels
        byte[] pixels = ScreenUtils.getFrameBufferPixels(x, y, w, h, yDown);
        //from byte[] to Pixmap
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        if (w > maxResolution) {
            int ws = w / 2;
            int hs = h / 2;
            Pixmap resized = new Pixmap(ws, hs, Pixmap.Format.RGBA8888);
            resized.drawPixmap(pixmap, 0, 0, w, h, 0, 0, ws, hs);
            pixmap.dispose();
            return resized;
        }

        return pixmap;
    }
    public static void saveScreenshot(FileHandle file, Pixmap screen) {
        PixmapIO.writePNG(file, screen);
    }

    /**
     * Lists the external-storage path and keeps directories and files whose extension is in
     * Constants.VALID_EXTENSIONS, dropping any name that starts with a dot. The result is ordered
     * by FileComparator.
     */
    public static ArrayList<FileHandle> getDirectoryContents(String path) {
        List<String> allowedExtensions = Arrays.asList(Constants.VALID_EXTENSIONS);
        FileHandle[] dirContent = Gdx.files.external(path).list();
        ArrayList<FileHandle> validContent = new ArrayList<>();
        for (FileHandle fileHandle : dirContent) {
            if (fileHandle.isDirectory()
                    || allowedExtensions.contains(fileHandle.extension()))
                if (!fileHandle.name().startsWith(".")) {
                    validContent.add(fileHandle);
                }
        }

        Collections.sort(validContent, new FileComparator());
        return validContent;
    }

    /**
     * Names of 16 or more characters are cut to the first 14 plus "..", so a 20-character name
     * comes back 16 long.
     */
    public static String limitedName(String currentImageName) {
        String name;
        if (currentImageName.length() < 16)
            name = currentImageName;
        else
            name = currentImageName.substring(0,14)+"..";
        return name;
    }

    public static boolean pntInTriangle(double pntX, double pntY,
                                        double triPnt1X, double triPnt1Y,
                                        double triPnt2X, double triPnt2Y,
                                        double triPnt3X, double triPnt3Y){

        // Orientation of the point relative to each edge:
        double orPnt1Pnt2 = getOrientationResult(triPnt1X, triPnt1Y, triPnt2X, triPnt2Y, pntX, pntY);
        double orPnt2Pnt3 = getOrientationResult(triPnt2X, triPnt2Y, triPnt3X, triPnt3Y, pntX, pntY);
        double orPnt3Pnt1 = getOrientationResult(triPnt3X, triPnt3Y, triPnt1X, triPnt1Y, pntX, pntY);

        //point is in triangle if it lies on the same side of every edge

        return orPnt1Pnt2 == orPnt2Pnt3 && orPnt2Pnt3 == orPnt3Pnt1;
    }

    /**
     * Sign of the 2D cross product of (p2 - p1) and (point - p1): for the line (0,0) to (1,0) and
     * point (0,1) it is 1*1 - 0*0 = 1, which gives left.
     */
    private static int getOrientationResult(double x1, double y1, double x2, double y2, double pointx, double pointy){
        //returns side of the point relative to the line (1 left, -1 right, 0 collinear)
        double cross_product = (((x2 - x1) * (pointy - y1)) - (pointx - x1) * (y2 - y1));
        int orientation_result;
        if (cross_product > 0) { // left side
            orientation_result = 1;
        } else if (cross_product < 0) { //right side
            orientation_result = -1;
        } else { //the same
            orientation_result = 0;
        }
        return orientation_result;
    }

    /**
     * Each character is drawn independently from the table with a fresh Random, and a length of 0
     * gives an empty string.
     */
    public static String randomString(int length) {
        char[] tab = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPRSTUWXYZ0123456789,.<>/?+=-_[]{}|!@#$%^&*()`~".toCharArray();
        StringBuilder randomString = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++)
            randomString.append(tab[random.nextInt(tab.length)]);
        return randomString.toString();
    }

    /**
     * Joins the platform type name, device name and device id. Without an actionResolver only the
     * type name remains, and a null id is skipped.
     */
    public static String generateUniqueDeviceString(Xmas xmas) {
        String rawString = "";
        rawString += Gdx.app.getType().name();
        if (xmas.actionResolver != null) {
            rawString += xmas.actionResolver.getDeviceName();
            String deviceId = xmas.actionResolver.getDeviceId();
            if (deviceId != null) {
                rawString += deviceId;
            }
        }
        return rawString;
    }
}
