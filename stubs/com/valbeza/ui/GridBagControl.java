// Stand-in for the installer host's GridBagControl: puts a GridBagLayout on a panel and fills it
// row by row.
package com.valbeza.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.Box;

public class GridBagControl {
    private final Container container;
    private int x, y;

    public GridBagControl(Container container) {
        this.container = container;
        container.setLayout(new GridBagLayout());
    }

    /** A fresh object on every call, so callers may change it. */
    public static GridBagConstraints getDefaultConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        return c;
    }

    public void add(GridBagConstraints constraints, Component component) {
        GridBagConstraints c = (GridBagConstraints) constraints.clone();
        c.gridx = x++;
        c.gridy = y;
        container.add(component, c);
    }

    public void addCentered(Component component) {
        GridBagConstraints c = getDefaultConstraints();
        c.anchor = GridBagConstraints.CENTER;
        add(c, component);
    }

    public void endRow() {
        x = 0;
        y++;
    }

    /** A row of vertical glue; glue rows above and below centre the rows between them. */
    public void addVerticalSpace() {
        GridBagConstraints c = getDefaultConstraints();
        c.weighty = 1;
        add(c, Box.createVerticalGlue());
        endRow();
    }
}
