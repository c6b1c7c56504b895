// A small stand-in for MPAndroidChart written for this project, not the library:
// only the classes and members the stats screen uses, drawing plain (stacked) bars.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A series of bars with its colours (one per stack slot) and stack labels. */
public class BarDataSet {

    private final List<BarEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = (entries != null) ? entries : new ArrayList<BarEntry>();
        this.colors.add(0xFF8CEAFF);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** The colour of stack slot (or bar) index, repeating the list when it is shorter. */
    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            return 0xFF8CEAFF;
        }
        return colors.get(index % colors.size());
    }

    public void setStackLabels(String[] labels) {
        this.stackLabels = labels;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }

    /** Values are not written on the bars by this stand-in. */
    public void setDrawValues(boolean enabled) {
    }

    public int getEntryCount() {
        return entries.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** The bar at x, or null. */
    public BarEntry getEntryForX(float x) {
        for (BarEntry e : entries) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }
}
