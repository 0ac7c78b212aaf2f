/*
 * Builds the watch-ad button for a banner slot. The button shows how many ads were watched for the
 * slot's base path against the rewarded-unlock limit from the map settings. A click hands the slot
 * to the score committer as pending.
 */
package mapui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.banners.BannerSlot;
import app.flow.ScoreCommitter;
import app.maps.MapProgress;
import app.module.MapSettings;

public class AdButtonFactory {

    private final Skin skin;
    private final MapProgress counts;
    private final MapSettings adSettings;
    private final ScoreCommitter adHandler;

    public AdButtonFactory(Skin skin, MapProgress counts, MapSettings adSettings, ScoreCommitter adHandler) {
        this.skin = skin;
        this.counts = counts;
        this.adSettings = adSettings;
        this.adHandler = adHandler;
    }

    public Actor createButton(BannerSlot slot){
        // The watched count is read once here, so the button keeps showing the value it had when
        // it was built.
        Actor button = new WatchAdButton(skin,counts.getAdWatchedCount(slot.getBasePath()),adSettings.getUnlockForRewarded());
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    adHandler.setPending(slot);
                    // Stopping the event keeps the click from propagating to the parent actors.
                    event.stop();
            }
        });
        return button;
    }

}
