/*
 * Builds the dialog announcing new pictures, with text filled from StatsCounter counts, plus a
 * second sentence when the rewards service asks for extended text. Either branch returns a dialog
 * whose OK button removes it and whose close listener sets AppState.premiumEnabled to false.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galratec.sandbox.Utils.StatsCounter;
import com.galratec.sandbox.actors.Dialog2;
import com.galratec.sandbox.tools.Translations;

import java.util.Locale;

import app.attrs.AppServices;
import app.attrs.AppState;

public class NewPicturesDialogBuilder {
    StatsCounter stats;
    /**
     * Selects the text variant; nothing in the builder changes it from true.
     */
    boolean premium = true;

    public NewPicturesDialogBuilder(StatsCounter stats) {
        this.stats = stats;
    }

    public Dialog2 createDialog() {
        if (premium) {
            // The premium text gets a single number, the sum of the P-only and Q-and-P counts (3
            // and 4 give 7); Locale.US keeps the number format independent of the device locale.
            String text = String.format(Locale.US, Translations.get("NEW_PICTURES_DIALOG_TEXT1_PREMIUM"), stats.getPOnlyCount() + stats.getQAndPCount());

            if (AppServices.rewards.showExtendedText()) {
                text += " ";
                text += String.format(Locale.US, Translations.get("NEW_PICTURES_DIALOG_TEXT2"), stats.getNotQCount(), stats.getQCount());
            }

            Dialog2 dialog = new Dialog2(text, false);
            dialog.toFront();
            dialog.getOk().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dialog.remove();
                }
            });

            dialog.addOnCloseListener(() -> AppState.premiumEnabled = false);
            return dialog;
        } else {
            // The non-premium text takes the two counts as separate arguments, so its translation
            // needs two format specifiers.
            String text = String.format(Locale.US, Translations.get("NEW_PICTURES_DIALOG_TEXT1"), stats.getPOnlyCount(), stats.getQAndPCount());

            if (AppServices.rewards.showExtendedText()) {
                text += " ";
                text += String.format(Locale.US, Translations.get("NEW_PICTURES_DIALOG_TEXT2"), stats.getNotQCount(), stats.getQCount());
            }

            Dialog2 dialog = new Dialog2(text, false);
            dialog.toFront();
            dialog.getOk().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dialog.remove();
                }
            });

            dialog.addOnCloseListener(() -> AppState.premiumEnabled = false);
            return dialog;
        }
    }
}
