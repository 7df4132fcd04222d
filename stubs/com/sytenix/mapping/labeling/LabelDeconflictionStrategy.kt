// Stand-in for the map SDK's label deconfliction strategies.
package com.sytenix.mapping.labeling

public sealed class LabelDeconflictionStrategy {
    public object Dynamic : LabelDeconflictionStrategy()
    public object Static : LabelDeconflictionStrategy()
    public object None : LabelDeconflictionStrategy()
}
