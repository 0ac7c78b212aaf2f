/*
 * Taps each of the five buttons of the main screen's ButtonBar and checks that the page selector
 * moves to the category named for that slot. Dialogs are closed before every tap.
 */
package com.galratec.sandbox.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.galratec.sandbox.GameDriver;
import com.galratec.sandbox.actors.ButtonBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The gallery's bottom bar: a tap on a bar button shows that page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPagesTest {
    @Test
    public void barButtonsShowTheirPages() {
        GameDriver.start();
        assertTrue(GameDriver.runUntil(() -> GameDriver.screen() instanceof MainScreen, 15000));
        MainScreen screen = (MainScreen) GameDriver.screen();
        for (int i = 0; i < 5 && screen.getCloseDialogManager().closeTop(); i++) GameDriver.run(500);

        List<Button> bar = new ArrayList<>();
        // Only Button children are kept; other actors in the bar are skipped, and exactly five
        // must remain.
        for (Actor a : ((ButtonBar) GameDriver.find(a -> a instanceof ButtonBar)).getChildren()) if (a instanceof Button) bar.add((Button) a);
        assertEquals(5, bar.size());
        // home, gallery, map, my pictures, inspirations
        String[] pages = {"home", "New", "map", "Finish", "User"};
        // No two taps in a row target the same page, so from the second tap on each wait checks a
        // real change of page.
        for (int i : new int[] {1, 2, 3, 0, 4}) {
            // a dialog that the start shows late (bonus, prompts) closes first
            for (int k = 0; k < 5 && screen.getCloseDialogManager().closeTop(); k++) GameDriver.run(300);
            GameDriver.tap(bar.get(i));
            // pages is indexed by bar position, so button i must lead to the category named in
            // slot i; indexOfCategory turns that name into the selector's index.
            int page = screen.getContener().indexOfCategory(pages[i]);
            assertTrue(pages[i], GameDriver.runUntil(() -> screen.getContener().getSelectedIndex() == page, 3000));
        }
    }
}
