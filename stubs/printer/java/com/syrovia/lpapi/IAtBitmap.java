// Stand-in for the label printer maker's SDK (not in any registry): a label being drawn. It only
// records the texts and codes drawn on it, in order.
package com.syrovia.lpapi;

import java.util.ArrayList;
import java.util.List;

public class IAtBitmap {

    public static class Factory {
        public static IAtBitmap createInstance() {
            return new IAtBitmap();
        }
    }

    private final List<String> texts = new ArrayList<>();

    public List<String> getTexts() {
        return texts;
    }

    public void startJob(int width, int height) {
    }

    public void endJob() {
    }

    public void setItemOrientation(int orientation) {
    }

    public void drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle) {
        texts.add(text);
    }

    public void draw1DBarcode(String text, int type, int x, int y, int width, int height, int textHeight) {
        texts.add(text);
    }

    public void draw1DBarcode(String text, int x, int y, int width, int height) {
        texts.add(text);
    }

    public void draw2DQRCode(String text, int x, int y, int size) {
        texts.add(text);
    }
}
