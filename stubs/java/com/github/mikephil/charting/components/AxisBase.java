// Stand-in for MPAndroidChart (v2.1.x API): no registry reachable here serves it. Keeps what it is given; draws nothing.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float gridLineWidth = 1f;

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }
}
