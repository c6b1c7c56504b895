package app.monitor.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Set;

/**
 * A selectable list of versions: the shown entries, the keys now selected and the adapter that
 * shows them. AppClickHandler's default case toggles a key here.
 */
public final class VersionSelection {
    public ArrayList versions;
    public Set selected;
    public RecyclerView.Adapter adapter;
}
