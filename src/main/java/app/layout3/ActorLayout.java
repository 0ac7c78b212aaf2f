/*
 * Static layout helper that sizes a header actor to 90% of the screen width and places it mostly
 * past the left edge.
 */
package app.layout3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galratec.sandbox.Utils.TextScaleUtils;

import app.attrs.AppState;

public abstract class ActorLayout {

    public static void layoutHeader(Actor header){
        float timerLoc = AppState.frameIndex/1.75f  ;
        float elapseLoc = Gdx.graphics.getWidth() * 0.02f;
        float imageDim = (Gdx.graphics.getWidth()-3*elapseLoc)/2;



        header.setSize(Gdx.graphics.getWidth() *0.9f, TextScaleUtils.fractionOfWidescreenHeight(0.08f));
        float xpos = header.getWidth()*0.2f;
        // x is -0.8 of the header width; on a 1000-wide screen, margin is 20 and imageDim 470, so
        // y = height - frameIndex/1.75 - header/2 - 235 - 20.
        header.setPosition(xpos-header.getWidth(), (Gdx.graphics.getHeight() - timerLoc - header.getHeight()/2)-imageDim *0.5f-elapseLoc);



    }

}
