/*
 * Static provider entry that builds a RewardActorFactory, casting the untyped dialog argument to
 * RewardDialog.
 */
package ui.reward;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import di.Provider;

public abstract class RewardActorFactories implements Provider {
    public static RewardActorFactory create(Object dialog, TextureAtlas atlas) {
        return new RewardActorFactory((RewardDialog) dialog, atlas);
    }
}
