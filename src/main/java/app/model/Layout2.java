package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.layout.LayoutType;

/**
 * One workspace layout of the layouts document: its position, its type and its cells by id.
 */
public class Layout2 {
    public final int position;
    public final LayoutType type;
    public final HashMap<Integer, Cell> cells = new HashMap<>();

    public Layout2(int position, LayoutType type) {
        this.position = position;
        this.type = type;
    }

    /** The cells in the order of their ids. */
    public ArrayList<Cell> getCells() {
        ArrayList<Integer> ids = new ArrayList<>(this.cells.keySet());
        Collections.sort(ids);
        ArrayList<Cell> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(this.cells.get(id));
        }
        return list;
    }
}
