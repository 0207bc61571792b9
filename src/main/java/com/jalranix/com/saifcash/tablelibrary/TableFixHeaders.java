/*
 * Lays out a TableAdapter's cells as nested LinearLayouts: a vertical column holding the header
 * row and, below it, a vertical ScrollView of body rows, all inside this horizontal scroll view.
 * setAdapter rebuilds both parts from scratch, asking the adapter for each cell view and sizing it
 * to the adapter's width and height.
 */
package com.jalranix.com.saifcash.tablelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows every cell of a TableAdapter at its column's width and row's height. Row 0, the titles,
 * stays in place while the rows below it scroll down; the whole table scrolls sideways.
 */
public class TableFixHeaders extends HorizontalScrollView {
    private final LinearLayout header;
    private final LinearLayout body;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        ScrollView rows = new ScrollView(context);
        rows.addView(body);

        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        table.addView(header, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the ScrollView the space left under the header, so only the
        // body rows scroll down.
        table.addView(rows, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        addView(table, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TableAdapter adapter) {
        // Both parts are emptied first, so setting a new adapter replaces the old rows instead of
        // adding to them.
        header.removeAllViews();
        body.removeAllViews();
        for (int row = 0; row < adapter.getRowCount(); row++) {
            // Row 0 fills the fixed header line; each later row gets its own horizontal line that
            // goes into the scrolled body.
            LinearLayout line = row == 0 ? header : new LinearLayout(getContext());
            for (int column = 0; column < adapter.getColumnCount(); column++) {
                // Cells are always built fresh, with null passed as the view to reuse.
                line.addView(adapter.getView(row, column, null, line),
                        new LinearLayout.LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            if (row > 0) {
                body.addView(line);
            }
        }
    }
}
