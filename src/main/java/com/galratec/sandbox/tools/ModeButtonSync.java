/*
 * Keeps a mode toggle button in step with whether oversize items are present, but only while the
 * tile map is in NORMAL mode. Oversize items check an unchecked button automatically. The button
 * is unchecked again only if this object checked it, so a check the user made is left alone.
 */
package com.galratec.sandbox.tools;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.galratec.sandbox.actors.TileMap;

import app.sdk.BoolCallback;

public class ModeButtonSync implements BoolCallback {
    private final Button button;
    private final TileMap tileMap;
    private boolean wasAutoChecked = false;

    public ModeButtonSync(TileMap tileMap, Button button) {

        this.button = button;
        this.tileMap = tileMap;
    }

    @Override
    public void onResult(boolean hasOversizeItems) {
        if (tileMap.getMode() == TileMap.MODE.NORMAL && hasOversizeItems && !button.isChecked()) {
            button.setChecked(hasOversizeItems);
            wasAutoChecked = true;
        } else if (tileMap.getMode() == TileMap.MODE.NORMAL && !hasOversizeItems && button.isChecked() && wasAutoChecked) {
            button.setChecked(hasOversizeItems);
            wasAutoChecked = false;
        }
    }
}
