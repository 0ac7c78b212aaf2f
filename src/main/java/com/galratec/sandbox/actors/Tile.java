/*
 * Models one grid cell bound to a descriptor's layers: its row and column, its stored position,
 * the layer it belongs to and the layer of an error. getColor and colorFor pick a ColorState
 * colour by STATE, and labelFor turns a layer index into a short label. setState moves the
 * descriptor's per-layer size by -1 on entering COLORED and +1 on leaving it. With notify set, it
 * reports the tile to the descriptor through addTile.
 */
package com.galratec.sandbox.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.galratec.sandbox.Utils.ColorState;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;

import app.attrs.AppState;

public class Tile
{

    /**
     * 26 letters, used for indices from 9 upward after the digits 1 to 9.
     */
    public static final String[] LABELS =
            {
                    "A", "B", "C", "D", "E", "F", "G", "H", "I",
                    "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private       STATE          state;
    private       int            row;
    private       int            column;
    private       float          posX;
    private       float          posY;
    /**
     * -1 means no layer is assigned; getLabel returns "" and FREE falls back to transparent white.
     */
    private       int            index     = -1;
    private       int            errorIndex = -1;
    private final ADescriptor descriptor;


    public Tile(ADescriptor _descriptor)
    {
        this(_descriptor, STATE.NULL);
    }

    public Tile(ADescriptor descriptor, STATE state)
    {
        this.descriptor = descriptor;
        this.state = state;
    }


    /**
     * A static counterpart of getColor for any state and index. An out-of-range index, or a NULL
     * or FREE state, gives white, and CLEAN always gives the shade here.
     */
    public static Color colorFor(STATE state, int index, ADescriptor descriptor)
    {
        if(index >= 0 && index < descriptor.layers.size)
        {


            switch(state)
            {
                case CLEAN:
                    return (((ColorState)descriptor.layers.get(index))).getShade();
                case COLORED:
                    return (((ColorState)descriptor.layers.get(index))).getCurrent();
                case ERROR:
                    if(descriptor.layers.size > index)
                        return (((ColorState)descriptor.layers.get(index))).getHighlight();
            }

        }
        return Color.WHITE;
    }

    /**
     * Index 0 to 8 gives "1" to "9", 9 gives "A" and 34 gives "Z". Index 35 becomes 26 after the
     * shift, so cycle is 1 and the label is "A1"; index 61 becomes 52 and gives "A2".
     */
    public static String labelFor(int index)
    {
        if (index < 9)
            return Integer.toString(index + 1);

        index -= 9;
        int cycle = (int) Math.floor(index / LABELS.length); // 1 for index=26, 2 for 52...
        String suffix = (cycle ==0)? "" : Integer.toString(cycle);
        return LABELS[index % LABELS.length] + suffix;
    }

    public Color getColor()
    {
        try
        {
            // ERROR reads errorIndex while the other states read index. NULL, and FREE without a
            // layer, fall through to transparent white.
            switch(state)
            {
                case CLEAN:
                    if(descriptor.isSpecialType())
                        return AppState.transparentWhite;
                    if(AppState.getGrayscaleEnabled())
                        return (((ColorState)descriptor.layers.get(index))).getShade();
                    else
                        return (((ColorState)descriptor.layers.get(index))).getOutline();
                case COLORED:
                    return (((ColorState)descriptor.layers.get(index))).getCurrent();
                case ERROR:
                    return (((ColorState)descriptor.layers.get(errorIndex))).getHighlight();
                case FREE:
                    if(index != -1)
                        return (((ColorState)descriptor.layers.get(index))).getCurrent();

            }
        }catch(IndexOutOfBoundsException ex)
        {  Gdx.app.error("Tile",  TextScaleUtils.stackTraceToString(ex));}

        return AppState.transparentWhite;
    }

    public int getIndex()
    {
        return index;
    }

    public String getLabel()
    {
        if(state == STATE.NULL || index == -1)
            return "";
        return labelFor(index);
    }

    public int getErrorIndex()
    {
        return errorIndex;
    }

    public int getRow()
    {
        return row;
    }


    public int getColumn()
    {
        return column;
    }



    public STATE getState()
    {
        return state;
    }

    public float getX()
    {
        return posX;
    }

    public float getY()
    {
        return posY;
    }


    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setErrorIndex(int index)
    {
        this.errorIndex = index;

    }
    public void markError(boolean notify, int index)
    {
        // errorIndex is set before the state change so that addTile, when notify is true, already
        // sees the new error layer.
        this.errorIndex = index;
        setState(Tile.STATE.ERROR, notify);
    }


    public void setCell(int row, int col)
    {
        this.row = row;
        this.column = col;
    }

    public void setPosition(float x, float y)
    {
        this.posX = x;
        this.posY = y;
    }

    public enum STATE
    {
        NULL(0), CLEAN(1), COLORED(2), ERROR(3), FREE(4);

        private short value;

        STATE(int value)
        {
            this.value = (short) value;
        }

        public short getValue()
        {
            return value;
        }

        public static STATE fromShort(short value)
        {
            for (STATE s : values())
            {
                if (s.getValue() == value)
                    return s;
            }
            // Unknown values map to NULL here, while fromCode returns null, which setState then
            // ignores.
            return NULL; // default fallback
        }

        public static STATE fromCode(int code)
        {
            for (STATE s : STATE.values())
            {
                if (s.getValue() == code)
                    return s;
            }
            return null;
        }

    }


    public void setState(STATE newState, boolean notify)
    {
        // A null or unchanged state is a no-op, so the size adjustments below never run twice for
        // the same transition.
        if (newState == null || newState == state)
            return;

        // Entering COLORED and later leaving it give a net change of zero to the descriptor's size
        // for this layer.
        if (newState == STATE.COLORED)
            descriptor.setSize(index, -1);
        if (state == STATE.COLORED)
            descriptor.setSize(index, 1);

        this.state = newState;
        // A transition to NULL changes the state but is never reported to the descriptor.
        if(notify &&  newState != STATE.NULL)
            descriptor.addTile(this);
    }

}
