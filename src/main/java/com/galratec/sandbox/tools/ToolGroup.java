/*
 * Runs a group of tool buttons with at most one checked, turning each check or uncheck into a
 * TileMap mode plus a lock on the gesture listener. canCheck records the current mode and pan
 * lock, then the name-based handler accepts or refuses the change. Unchecking a mode tool returns
 * to drag if panning was on before it, else to NORMAL.
 */
package com.galratec.sandbox.tools;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.galratec.sandbox.actors.TileMap;

public class ToolGroup extends ButtonGroup<Button> {

    protected MapGestureListener gestures;

    protected TileMap map;
    protected TileMap.MODE mode = TileMap.MODE.NORMAL;
    private boolean wasPanning;

    public ToolGroup(TileMap map, MapGestureListener listener) {
        super();

        this.map = map;
        gestures = listener;

        setMinCheckCount(0);
        setMaxCheckCount(1);
    }

    @Override
    protected boolean canCheck(Button button, boolean newState) {
        // Must run before the handler, which reads mode and wasPanning.
        updateMode(button, newState);


        final boolean can = super.canCheck(button, newState);
        if (can) {
            if (!handleToolSelection(button.getName(), newState)) {
                // The parent's canCheck has already added the button to the checked list, so a
                // refused one is taken out again.
                getAllChecked().removeValue(button, true);
                return false;
            }
        }

        return can;
    }

    protected void handleModeTool(boolean newState, TileMap.MODE mode) {
        if (newState) {
            applyMode(mode, false);
        } else {
            if (wasPanning) {
                selectDragButton();
            } else {
                applyMode(TileMap.MODE.NORMAL, false);
            }
        }
    }



    protected boolean handleToolSelection(String name, boolean newState) {
        switch(name) {
            case "drag":
                return toggleDrag(newState);
            case "bomb":
                handleModeTool(newState, TileMap.MODE.BOMB);
                return true;
            case "eraser":
                handleModeTool(newState, TileMap.MODE.ERASE);
                return true;
            case "rocket":
                handleModeTool(newState, TileMap.MODE.ROCKET);
                return true;
            default: return true;
        }
    }

    private void updateMode(Button button, boolean newState) {
        if (newState) {
            mode = map.getMode();
            // Refreshed only when leaving NORMAL through a non-drag tool, so it keeps the lock
            // state from before the mode tool.
            if (!button.getName().equals("drag")) {
                if (mode == TileMap.MODE.NORMAL) {
                    wasPanning = gestures.isInputBlocked();
                }
            }
        }
    }

    private void selectDragButton() {
        if (!(getChecked() != null && getChecked().getName().equals("drag"))) {
            for (Button item : getButtons()) {
                if (item.getName().equals("drag")) {
                    // setChecked goes back through canCheck, which re-enters toggleDrag.
                    item.setChecked(true);
                    break;
                }
            }
        }
    }

    protected boolean toggleDrag(boolean newState) {
        // In NORMAL, drag just toggles the lock; leaving another mode, the lock follows wasPanning
        // and the drag check is refused when it was off.
        if (mode == TileMap.MODE.NORMAL) {
            applyMode(TileMap.MODE.NORMAL, newState);
            return true;
        } else {
            applyMode(TileMap.MODE.NORMAL, wasPanning);
            return wasPanning;
        }
    }

    protected void applyMode(TileMap.MODE value, boolean locked) {
        map.setMode(value);
        gestures.setLocked(locked);
    }
}
