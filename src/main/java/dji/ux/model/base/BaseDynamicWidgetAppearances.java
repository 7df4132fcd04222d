/*
 * Works out where a widget's child views go and how large the widget is when some children are
 * hidden with GONE. Subclasses describe the child views as rows or columns, and inflate keeps the
 * root view. updateDynamicElementAppearances then runs a horizontal pass followed by a vertical
 * pass. Each pass moves the visible children back over the space freed by gone ones and shrinks
 * the main appearance by the space every group can give up. It then resizes the inflated root.
 * calculateAppearance sets the scale factor that adjustPosition and the absolute-size methods use
 * when laying views out.
 */
package dji.ux.model.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dji.thirdparty.afinal.core.Arrays;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDynamicWidgetAppearances extends BaseWidgetAppearances {

    /**
     * Caches the result of the latest pass; it stays null only until the first update, which
     * always stores an array, even an empty one.
     */
    private Appearance[] dynamicElementAppearances;
    private ViewAppearance dynamicMainAppearance;
    private ArrayList<View> viewList;
    private View view;
    /**
     * Amount, in appearance units, taken off the main width and height; each is kept between
     * passes, so the vertical pass applies both.
     */
    private int mainViewOffsetX;
    private int mainViewOffsetY;
    /**
     * Zero until calculateAppearance runs, so absolute sizes and positions come out as zero before
     * then.
     */
    private float scaleFactor;

    /**
     * Replaces every entry with the same view ID rather than stopping at the first, and appends
     * only when none matched, so the list holds one entry per ID when built through this method.
     */
    private void addDynamicAppearance(ArrayList<Appearance> elementAppearancesList, Appearance newAppearance) {
        boolean isExist = false;
        for (int i = 0; i < elementAppearancesList.size(); i++) {
            Appearance appearance = elementAppearancesList.get(i);
            if (appearance.getViewID() == newAppearance.getViewID()) {
                elementAppearancesList.set(i, newAppearance);
                isExist = true;
            }
        }

        if (!isExist) {
            elementAppearancesList.add(newAppearance);
        }
    }

    /**
     * Returns the result of the previous pass for this ID, or null when none exists; during the
     * vertical pass this lets a view start from its horizontally shifted appearance.
     */
    private Appearance getDynamicAppearance(int viewID) {
        Appearance dynamicAppearance = null;
        if (dynamicElementAppearances == null) {
            return dynamicAppearance;
        }

        for (Appearance appearance : dynamicElementAppearances) {
            if (appearance.getViewID() == viewID) {
                dynamicAppearance = appearance;
                break;
            }
        }
        return dynamicAppearance;
    }

    /**
     * Space a gone element frees is the gap before it plus its own width; e.g. the previous
     * element at x=10 with width 20 ends at 30, and the current one at x=35 with width 15 frees
     * 35-30+15=20. With no previous element, the gap is measured from the main appearance's left
     * edge.
     */
    private int getHorizontalOffset(Appearance prevAppearance, Appearance currentAppearance) {
        int offset;
        if (prevAppearance != null) {
            offset = currentAppearance.getPositionX() - (prevAppearance.getPositionX() + prevAppearance.getWidth()) + currentAppearance.getWidth();
        } else {
            offset = currentAppearance.getPositionX() - getMainAppearance().getPositionX() + currentAppearance.getWidth();
        }
        return offset;
    }

    /**
     * Same rule as the horizontal case, using Y positions and heights.
     */
    private int getVerticalOffset(Appearance prevAppearance, Appearance currentAppearance) {
        int offset;
        if (prevAppearance != null) {
            offset = currentAppearance.getPositionY() - (prevAppearance.getPositionY() + prevAppearance.getHeight()) + currentAppearance.getHeight();
        } else {
            offset = currentAppearance.getPositionY() - getMainAppearance().getPositionY() + currentAppearance.getHeight();
        }
        return offset;
    }

    // Builds new layout params of the view's own LayoutParams type via its (int, int) constructor.
    private void resizeView(View view, int width, int height) {
        // Any failure is printed and swallowed, leaving the old layout params in place, e.g. when
        // the params are null or their class lacks an (int, int) constructor.
        try {
            Class<?> classZ = view.getLayoutParams().getClass();
            Class<?> parTypes[] = new Class[2];
            parTypes[0] = parTypes[1] = int.class;
            Constructor<?> ctor = classZ.getDeclaredConstructor(parTypes);
            Object params[] = new Object[2];
            Object mLayoutParams = null;
            // With a scale factor set, the pixel size is divided by the density and multiplied by
            // the factor; e.g. 100 dp at density 2 is 200 px, and a factor of 1.5 gives
            // 200*1.5/2=150.
            if (getInitScaleFactor() != 0) {
                Context context = view.getContext();
                float scale = context.getResources().getDisplayMetrics().density;
                params[0] = (int) (width * getInitScaleFactor() / scale);
                params[1] = (int) (height * getInitScaleFactor() / scale);
                mLayoutParams = ctor.newInstance(params);
            } else {
                mLayoutParams = ctor.newInstance(width, height);
            }
            view.setLayoutParams((ViewGroup.LayoutParams) mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each inner array is one row or column in layout order. Offsets accumulate along it, so every
     * visible element after a gone one moves back by the total freed so far.
     */
    private void updateDynamicAppearances(Appearance[][] elementAppearances, boolean isHorizontal) {
        ArrayList<Appearance> dynamicAppearanceList = new ArrayList<>();
        // Without an inflated root view, the pass stores an empty array, and
        // getDynamicElementAppearances will not retry later because the cache is no longer null.
        if (elementAppearances != null && view != null) {
            Integer beforeAppearanceOffsetList[] = new Integer[elementAppearances.length];
            Arrays.fill(beforeAppearanceOffsetList, 0);
            for (int i = 0; i < elementAppearances.length; i++) {
                Appearance prevAppearance = null;
                Appearance[] appearances = elementAppearances[i];
                int totalBeforeAppearanceOffset = 0;
                for (Appearance currentAppearance : appearances) {
                    View currentElementView = view.findViewById(currentAppearance.getViewID());
                    // A view that cannot be found counts as visible and keeps its slot.
                    if (currentElementView != null && currentElementView.getVisibility() == View.GONE) {
                        if (isHorizontal) {
                            totalBeforeAppearanceOffset += getHorizontalOffset(prevAppearance, currentAppearance);
                        } else {
                            totalBeforeAppearanceOffset += getVerticalOffset(prevAppearance, currentAppearance);
                        }
                    } else {
                        Appearance appearance = getDynamicAppearance(currentAppearance.getViewID());
                        if (appearance == null) {
                            appearance = currentAppearance;
                        }

                        Appearance.Builder<?> newAppearance = appearance.builder();
                        Appearance dynamicAppearance;
                        if (isHorizontal) {
                            int currentPositionX = currentAppearance.getPositionX();
                            dynamicAppearance = newAppearance.positionX(currentPositionX - totalBeforeAppearanceOffset).build();
                        } else {
                            int currentPositionY = currentAppearance.getPositionY();
                            dynamicAppearance = newAppearance.positionY(currentPositionY - totalBeforeAppearanceOffset).build();
                        }

                        addDynamicAppearance(dynamicAppearanceList, dynamicAppearance);
                    }
                    // Set for gone and visible elements alike, so each gap is measured from the
                    // element just before it in the list.
                    prevAppearance = currentAppearance;
                }
                beforeAppearanceOffsetList[i] = totalBeforeAppearanceOffset;
            }
            List<Integer> offsetList = Arrays.asList(beforeAppearanceOffsetList);
            if (isHorizontal) {
                if (offsetList != null) {
                    // The main view shrinks only by the smallest total across groups, since a row
                    // that freed less still needs its width; e.g. totals 20 and 5 give 5.
                    // Collections.min throws NoSuchElementException on an empty array, so at least
                    // one group is needed.
                    mainViewOffsetX = Collections.min(Arrays.asList(beforeAppearanceOffsetList));
                }
            } else {
                if (offsetList != null) {
                    mainViewOffsetY = Collections.min(Arrays.asList(beforeAppearanceOffsetList));
                }
            }
            updateDynamicMainAppearance();
        }
        dynamicElementAppearances = dynamicAppearanceList.toArray(new Appearance[dynamicAppearanceList.size()]);
    }

    /**
     * Starts from getOriginalMainAppearance, which returns null here, so subclasses that use
     * dynamic sizing must override it. It then resizes the root view as a side effect.
     */
    private void updateDynamicMainAppearance() {
        ViewAppearance mainAppearance = getOriginalMainAppearance();
        dynamicMainAppearance = (ViewAppearance) mainAppearance.builder()
                .width(mainAppearance.getWidth() - mainViewOffsetX)
                .height(mainAppearance.getHeight() - mainViewOffsetY)
                .build();
        updateViewSize();
    }

    /**
     * Entries keep the order of getElementAppearances and may be null when an ID is not found
     * under the root view.
     */
    private void updateViewList() {
        ArrayList<View> list = new ArrayList<>();
        if (view != null) {
            Appearance[] elementAppearances = getElementAppearances();
            for (Appearance appearance : elementAppearances) {
                list.add(view.findViewById(appearance.getViewID()));
            }
        }
        viewList = list;
    }

    private void updateViewSize() {
        if (view != null) {
            ViewAppearance viewAppearance = dynamicMainAppearance;
            // The dynamic size is in dp and is converted to pixels with the view's display metrics
            // before resizing.
            int heightPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (viewAppearance.getHeight()), view.getResources().getDisplayMetrics());
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (viewAppearance.getWidth()), view.getResources().getDisplayMetrics());
            resizeView(view, widthPx, heightPX);
        }
    }

    @Override
    public void adjustPosition(View view, Appearance appearance) {
        Appearance mainAppearance = getMainAppearance();
        // Position is relative to the main appearance's origin and then scaled; e.g. x=50 against
        // a main x of 10 with factor 1.5 gives 60.
        int x = (int) ((appearance.getPositionX() - mainAppearance.getPositionX()) * scaleFactor);
        int y = (int) ((appearance.getPositionY() - mainAppearance.getPositionY()) * scaleFactor);

        view.layout(x, y, x + getAbsoluteWidth(appearance), y + getAbsoluteHeight(appearance));
    }

    @Override
    public float aspectRatio() {
        Appearance mainAppearance = getMainAppearance();
        return (float) mainAppearance.getWidth() / mainAppearance.getHeight();
    }

    @Override
    public void calculateAppearance(int containerWidth, int containerHeight) {
        Appearance mainAppearance = getMainAppearance();
        int mainWidth = mainAppearance.getWidth();
        int mainHeight = mainAppearance.getHeight();
        // Picks the smaller factor so the whole appearance fits inside the container at its own
        // aspect ratio; e.g. a 200x100 main in a 400x150 container gives 1.5 from height and 2
        // from width, so 1.5.
        float heightFactor = 1.0f * containerHeight / mainHeight;
        float widthFactor = 1.0f * containerWidth / mainWidth;
        if (heightFactor < widthFactor) {
            scaleFactor = heightFactor;
        } else {
            scaleFactor = widthFactor;
        }

        setInitScaleFactor(scaleFactor);
    }

    @Override
    public int getAbsoluteHeight(Appearance appearance) {
        return (int) (appearance.getHeight() * scaleFactor);
    }

    @Override
    public int getAbsoluteWidth(Appearance appearance) {
        return (int) (appearance.getWidth() * scaleFactor);
    }

    /**
     * Computes lazily on first use; later calls return the cached array until
     * updateDynamicElementAppearances runs again.
     */
    public Appearance[] getDynamicElementAppearances() {
        if (dynamicElementAppearances == null) {
            updateDynamicElementAppearances();
        }
        return dynamicElementAppearances;
    }

    /**
     * Recomputes on every call, which also resizes the root view.
     */
    protected ViewAppearance getDynamicMainAppearance() {
        updateDynamicMainAppearance();
        return dynamicMainAppearance;
    }

    @Override
    public abstract Appearance[] getElementAppearances();

    /**
     * Null means no horizontal collapsing; subclasses return groups to turn it on.
     */
    protected Appearance[][] getElementAppearancesInHorizontal() {
        return null;
    }

    protected Appearance[][] getElementAppearancesInVertical() {
        return null;
    }

    @Override
    public int getHeightFromWidth(int widthInDP) {
        Appearance mainAppearance = getMainAppearance();
        // Integer arithmetic truncates; e.g. width 300 with a 200x100 main gives 150.
        return widthInDP * mainAppearance.getHeight() / mainAppearance.getWidth();
    }

    public abstract float getInitScaleFactor();

    @Override
    public abstract ViewAppearance getMainAppearance();

    protected ViewAppearance getOriginalMainAppearance() {
        return null;
    }

    public ArrayList<View> getViewList() {
        if (viewList == null) {
            updateViewList();
        }
        return viewList;
    }

    @Override
    public int getWidthFromHeight(int heightInDP) {
        Appearance mainAppearance = getMainAppearance();
        return heightInDP * mainAppearance.getWidth() / mainAppearance.getHeight();
    }

    @Override
    public View inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // The main appearance's view ID is used as the layout resource, and the returned root is
        // kept for every later lookup and resize.
        view = layoutInflater.inflate(getMainAppearance().getViewID(), parent);
        return view;
    }

    /**
     * True when a subclass supplies at least one kind of group.
     */
    public boolean isDynamicSizeSupported() {
        return (getElementAppearancesInHorizontal() != null)
                || (getElementAppearancesInVertical() != null);
    }

    public abstract void setInitScaleFactor(float initScaleFactor);

    /**
     * Horizontal runs before vertical so the vertical pass builds on the shifted X positions, and
     * the view list is refreshed last.
     */
    public void updateDynamicElementAppearances() {
        Appearance[][] horizontalAppearances = getElementAppearancesInHorizontal();
        if (horizontalAppearances != null) {
            updateDynamicAppearances(horizontalAppearances, true);
        }

        Appearance[][] verticalAppearances = getElementAppearancesInVertical();
        if (verticalAppearances != null) {
            updateDynamicAppearances(verticalAppearances, false);
        }
        updateViewList();
    }
}
