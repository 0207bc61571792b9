/*
 * Feeds TableFixHeaders from a two-dimensional string array indexed table[row][column], building
 * one TextView per cell. The column count comes from the first row, every column is 120 dp wide
 * and every row 40 dp high, turned into pixels with the density read once in the constructor. Row
 * 0 is drawn bold on light gray as the title row, the rest normal on white.
 */
package com.jalranix.com.saifcash.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalranix.com.saifcash.tablelibrary.TableAdapter;

/**
 * A table over a grid of strings whose row 0 holds the column titles.
 */
public class MyTableAdapter implements TableAdapter {
    /**
     * Styling is applied only when a cell is created, so a reused view must come from a cell of
     * the same type for titles and data to keep their looks.
     */
    private static final int TITLE_ROW = 0;
    private static final int DATA_ROW = 1;

    private final DataSetObservable dataSetObservable = new DataSetObservable();
    private final Context context;
    private final String[][] table;
    private final float density;

    public MyTableAdapter(Context context, String[][] table) {
        this.context = context;
        this.table = table;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getColumnCount() {
        // An empty array has no columns; otherwise every row is expected to have as many cells as
        // row 0, since getView indexes up to that count.
        return table.length == 0 ? 0 : table[0].length;
    }

    @Override
    public int getRowCount() {
        return table.length;
    }

    @Override
    public int getWidth(int column) {
        // At density 2.0 a column is (int) (120 * 2.0) = 240 pixels and a row 80; the cast drops
        // fractions, so density 1.5 gives 180 and 60.
        return (int) (120 * density);
    }

    @Override
    public int getHeight(int row) {
        return (int) (40 * density);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
            cell.setTextColor(Color.BLACK);
            boolean title = getItemViewType(row, column) == TITLE_ROW;
            cell.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
            cell.setBackgroundColor(title ? Color.LTGRAY : Color.WHITE);
        }
        // The text is set on every call, new or reused, so a recycled cell shows its new
        // position's string.
        cell.setText(table[row][column]);
        return cell;
    }

    @Override
    public int getItemViewType(int row, int column) {
        return row == 0 ? TITLE_ROW : DATA_ROW;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
