// Stand-in for the map SDK's native core class CoreGeometryEditor (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

/**
 * Fields are plain public values that no method changes; every method ignores its arguments, the
 * ones returning a value return null, and callback setters store nothing.
 */
public class CoreGeometryEditor extends CoreObject {
    public boolean canRedo;
    public boolean canUndo;
    public CoreGeometry geometry;
    public boolean isStarted;
    public CoreGeometryEditorElement selectedElement;
    public boolean isVisible;
    public CoreSnapSettings snapSettings;
    public CoreGeometryEditorTool tool;
    public CoreGeometryEditor() {}
    public Object clearGeometry() { return null; }
    public Object clearSelection() { return null; }
    public Object deleteSelectedElement() { return null; }
    public void insertVertex(CorePoint a0) { }
    public void moveSelectedElement(CorePoint a0) { }
    public Object moveSelectedElementWithDelta(Object a0, Object a1) { return null; }
    public Object redo() { return null; }
    public Object replaceGeometry(CoreGeometry a0) { return null; }
    public Object rotateSelectedElement(Object a0, CorePoint a1) { return null; }
    public void scaleSelectedElement(Object a0, Object a1, CorePoint a2) { }
    public Object selectGeometry() { return null; }
    public void selectMidVertex(Object a0, Object a1) { }
    public void selectPart(Object a0) { }
    public void selectVertex(Object a0, Object a1) { }
    public void setCanRedoChangedCallback(Object a0) { }
    public void setCanUndoChangedCallback(Object a0) { }
    public void setGeometryChangedCallback(Object a0) { }
    public void setIsStartedChangedCallback(Object a0) { }
    public void setSelectedElementChangedCallback(Object a0) { }
    public void setSnapChangedCallback(Object a0) { }
    public void startWithGeometry(CoreGeometry a0) { }
    public Object startWithGeometryType(CoreGeometryType a0) { return null; }
    public CoreGeometry stop() { return null; }
    public Object undo() { return null; }
}
