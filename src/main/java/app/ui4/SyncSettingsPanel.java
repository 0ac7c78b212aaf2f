/*
 * Builds the synchronization settings panel from four SyncSettingRow rows bound to AppState
 * settings and registers each row's label with a FontScaleSync exposed through getCheckGroup. The
 * auto sync row passes no listener and instead starts a load when it is switched on. The other
 * rows call the sync listener's initialize on each toggle. sizeChanged stacks the rows from the
 * top with a gap equal to the row height between them, then places the premium icons.
 */
package app.ui4;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.FontScaleSync;
import com.galratec.sandbox.tools.Translations;

import app.attrs.AppState;

import app.sdk.LoadableAsset;

public class SyncSettingsPanel extends Group {

    Array<SyncSettingRow> rows = new Array();
    FontScaleSync checkGroup = new FontScaleSync();
    protected final TextureAtlas atlas;

    public SyncSettingsPanel(TextureAtlas atlas, LoadableAsset syncListener) {
        this.atlas = atlas;
        // Passing null as the listener skips initialize in the base onToggled. A disabled row then
        // shows the given message instead of toggling.
        rows.add(new SyncSettingRow(atlas, Translations.get("SYNCHRONIZE_AUTOMATICALLY"), AppState.autoSyncSetting, null, "sync_settings_auto", "Setting is not available on your OS") {
            @Override
            protected void onToggled() {
                super.onToggled();

                // Start sync if checkbox is on
                if(toggle.isChecked() && syncListener != null) {
                    syncListener.load();
                }
            }
        });
        rows.add(new SyncSettingRow(atlas, Translations.get("SYNCHRONIZE_PIXYFY_PICS"), AppState.syncColoredSetting, syncListener, "sync_settings_pixyfy"));
        rows.add(new SyncSettingRow(atlas, Translations.get("SYNCHRONIZE_DESIGNER_ROOM"), AppState.syncOwnSetting, syncListener, "sync_settings_designer_room"));
        rows.add(new SyncSettingRow(atlas, Translations.get("SYNCHRONIZE_USER_PHOTOS"), AppState.syncImportedSetting, syncListener, "sync_settings_user"));

        for (SyncSettingRow row : rows) {
            addActor(row);
            checkGroup.addLabel(row.getLabel());
        }
    }

    public FontScaleSync getCheckGroup() { return checkGroup; }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Each row gets half of its equal slot. With a height of 800 and four rows, rowHeight is
        // 100, and rows i = 0 to 3 get y values of 750, 550, 350 and 150.
        float rowHeight = (getHeight()/(rows.size*2));

        for (int i = 0; i < rows.size; i++) {
            rows.get(i).setSize(getWidth(), rowHeight);
            rows.get(i).setPosition(0, getHeight() - 0.5f*rowHeight - i * rowHeight*2);
        }
        // Icons are placed in a second pass because positionIcon reads the label position that
        // each row's sizeChanged sets when setSize runs above.
        for (int i = 0; i < rows.size; i++) {
            rows.get(i).positionIcon();
        }
    }
}
