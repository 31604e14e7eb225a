// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by a registry):
// the description text (the data set labels when shown).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
