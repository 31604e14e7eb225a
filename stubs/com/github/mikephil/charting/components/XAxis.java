// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by a registry):
// the X axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
