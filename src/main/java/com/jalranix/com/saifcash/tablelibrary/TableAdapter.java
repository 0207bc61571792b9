/*
 * Adapter contract for a grid of cells. It reports row and column counts, column widths and row
 * heights, and builds each cell's view, with view types letting convertView be reused.
 */
package com.jalranix.com.saifcash.tablelibrary;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public interface TableAdapter {

    /**
     * Reuses AdapterView's ignore constant so that a cell can opt out of view recycling.
     */
    public static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

    public int getColumnCount();

    public int getRowCount();

    public int getWidth(int column);

    public int getHeight(int row);

    public View getView(int row, int column, View convertView, ViewGroup parent);

    public int getItemViewType(int row, int column);

    public int getViewTypeCount();

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
