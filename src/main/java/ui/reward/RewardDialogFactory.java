/*
 * Static provider entry that constructs a new RewardDialog from a stage, an atlas and map settings
 * on each call.
 */
package ui.reward;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.module.MapSettings;

import di.Provider;

public abstract class RewardDialogFactory implements Provider {
    public static RewardDialog create(Stage stage, TextureAtlas atlas, MapSettings map) {
        return new RewardDialog(stage, atlas, map);
    }
}
