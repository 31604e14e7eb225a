// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by a registry):
// the legend (the labels of the data sets).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
