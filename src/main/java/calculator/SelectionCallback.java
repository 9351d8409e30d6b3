package calculator;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.example.calculator.MainActivity;

/**
 * Keeps the system's selection bar off the display: when a selection would start there, the
 * activity's copy_menu context menu opens on the display instead.
 */
public final class SelectionCallback implements ActionMode.Callback {
    private final MainActivity activity;

    public SelectionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        EditText display = activity.binding.text;
        activity.registerForContextMenu(display);
        activity.openContextMenu(display);
        // Refusing the action mode keeps the selection bar from showing.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
