/*
 * Checks that selecting text on the display brings up the activity's Copy/Paste context menu, and
 * what each item does. A selection is made through an accessibility action, after which the
 * context menu is the latest dialog, and its list holds the menu items. choose picks an item by
 * title and clicks it. Copy puts the display text, grouping commas included, on the system
 * clipboard, and Paste reads a number back into the term being entered.
 */
package com.example.calculator;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CopyPasteTest {
    private final MainActivity activity = Keypad.start();
    /**
     * The system clipboard service, which both the activity and these checks use.
     */
    private final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

    /** Selects the display's text as a user (here through accessibility) would, opening copy_menu. */
    private ListView selectDisplay() {
        EditText display = activity.binding.text;
        Bundle range = new Bundle();
        range.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
        // The range runs from 0 to the text's length, covering the whole display.
        range.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, display.length());
        display.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, range);
        // Lets the context menu open before the latest dialog is read.
        Keypad.idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private void choose(String title) {
        ListView menu = selectDisplay();
        // The item is matched by title, not by position; a title not found fails the test.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getTitle().toString().equals(title)) {
                menu.performItemClick(null, i, i);
                Keypad.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void selectingTheDisplayOpensCopyMenuInsteadOfTheSelectionBar() {
        Keypad.press(activity, "1 2");
        ListView menu = selectDisplay();
        assertEquals(2, menu.getCount());
        assertEquals("Copy", ((MenuItem) menu.getItemAtPosition(0)).getTitle().toString());
        assertEquals("Paste", ((MenuItem) menu.getItemAtPosition(1)).getTitle().toString());
    }

    @Test
    public void copyPutsTheDisplayOnTheClipboard() {
        Keypad.press(activity, "1 2 3 4 . 5");
        choose("Copy");
        // The clipboard gets the grouped display text, 1,234.5, not the raw term 1234.5.
        assertEquals("1,234.5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pasteSetsTheTermBeingEntered() {
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "12.5"));
        choose("Paste");
        assertEquals("12.5", Keypad.display(activity));
        // After + the paste fills term2, so = gives 12.5 + 12.5 = 25.
        Keypad.press(activity, "+");
        choose("Paste");
        assertEquals("12.5", activity.calcState.term2);
        Keypad.press(activity, "=");
        assertEquals("25", Keypad.display(activity));
    }

    @Test
    public void pasteTakesACopiedGroupedNumberAndLeavesTheTermForTextOrAnEmptyClipboard() {
        Keypad.press(activity, "1 2 3 4 . 5");
        choose("Copy");
        Keypad.press(activity, "+");
        choose("Paste");
        // The grouped 1,234.5 is pasted as a number: 1234.5 + 1234.5 = 2469, shown as 2,469.
        Keypad.press(activity, "=");
        assertEquals("2,469", Keypad.display(activity));
        Keypad.press(activity, "C 7");
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "abc"));
        // Non-numeric text leaves term1 at 7, and pasting from an empty clipboard leaves the
        // display unchanged.
        choose("Paste");
        assertEquals("7", activity.calcState.term1);
        clipboard.clearPrimaryClip();
        choose("Paste");
        assertEquals("7", Keypad.display(activity));
    }
}
