package com.tordavex.jeddamed.sliding_menu;

/**
 * One drawer row: its icon, its text and whether it is the highlighted row.
 */
public class SlidingRowData {
    private int ic;
    private String txt;
    private boolean selected;

    public int getIc() {
        return ic;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
