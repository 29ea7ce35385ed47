package com.veldalin.wholesale.chart;

/**
 * One slice of a PieChart: its caption and its value.
 */
public class PieData {

    final String label;
    final int value;

    public PieData(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
