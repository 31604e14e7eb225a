// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by a registry):
// the Y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
