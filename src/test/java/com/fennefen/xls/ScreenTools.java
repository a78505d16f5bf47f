package com.fennefen.xls;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Assert;
import org.robolectric.util.ReflectionHelpers;

/** Looking at a screen under Robolectric: the view tree as text, and the screen as a PNG. */
public final class ScreenTools {
    private ScreenTools() {}

    public static String dumpViewTree(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Draws the activity's decor view into a bitmap; needs @GraphicsMode(NATIVE) for real pixels. */
    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = 480; h = 800;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp;
    }

    /** The colour the view draws at (x, y) of its own area, whether or not it is on the screen. */
    public static int drawnAt(View view, int x, int y) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp.getPixel(x, y);
    }

    public static File savePng(Bitmap bmp, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        return file;
    }

    /**
     * Fails when a shown view (it and its parents visible) in a window on the screen that has been
     * drawn has a click or check listener and is laid out 0 px wide or high, so no finger reaches
     * it; names its id and the layouts that hold that id.
     */
    public static void assertTapTargetsHaveArea() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : new ArrayList<>(windows)) {
            if (window.isLaidOut() && !window.isLayoutRequested()) {
                assertHasArea(window);
            }
        }
    }

    private static void assertHasArea(View v) {
        if (!v.isShown() || !v.isLaidOut() || v.isLayoutRequested()) {
            return;
        }
        if ((v.getWidth() == 0 || v.getHeight() == 0) && (v.hasOnClickListeners()
                || (v instanceof CompoundButton || v instanceof RadioGroup)
                && ReflectionHelpers.getField(v, "mOnCheckedChangeListener") != null)) {
            String where = describe(v);
            if (where != null) {
                Assert.fail("a view that the code taps is " + v.getWidth() + "x" + v.getHeight() + " px on the screen: " + where);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            assertHasArea(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * The view's id, type and text, its screen, and the layouts of that screen's class (all, if none of them) that hold the id;
     * null for a library's own view, whose id none of the app's layouts holds (DialogPlus listens on its empty header).
     */
    private static String describe(View v) {
        String name = "no id";
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                name = "0x" + Integer.toHexString(v.getId());
            }
        }
        List<File> holders = LAYOUTS_HOLDING.computeIfAbsent(name, ScreenTools::layoutsHolding);
        if (holders.isEmpty() && v.getId() != View.NO_ID) {
            return null;
        }
        Object window = ReflectionHelpers.hasField(v.getRootView().getClass(), "mWindow")
                ? ReflectionHelpers.getField(v.getRootView(), "mWindow") : null;
        Object screen = window instanceof android.view.Window ? ((android.view.Window) window).getContext() : v.getContext();
        String source = read(new File("src/main/java/" + screen.getClass().getName().replaceAll("\\$.*", "").replace('.', '/') + ".java"));
        List<String> all = new ArrayList<>();
        List<String> own = new ArrayList<>();
        for (File layout : holders) {
            String layoutName = layout.getName().replace(".xml", "");
            all.add(layout.getParentFile().getName() + "/" + layout.getName());
            if (source.contains("R.layout." + layoutName + ")") || source.contains("R.layout." + layoutName + ",")) {
                own.add(layout.getParentFile().getName() + "/" + layout.getName());
            }
        }
        return name + " (" + v.getClass().getSimpleName() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + ") in " + (own.isEmpty() ? all : own) + " on " + screen.getClass().getName();
    }

    /** The app's layouts that hold each id, by the id's name, read once (a library's view is met in every wait while its dialog shows). */
    private static final Map<String, List<File>> LAYOUTS_HOLDING = new HashMap<>();

    private static List<File> layoutsHolding(String name) {
        List<File> holders = new ArrayList<>();
        File[] dirs = new File("src/main/res").listFiles((d, n) -> n.startsWith("layout"));
        for (File dir : dirs == null ? new File[0] : dirs) {
            for (File layout : dir.listFiles()) {
                if (read(layout).contains("@+id/" + name + "\"")) {
                    holders.add(layout);
                }
            }
        }
        return holders;
    }

    private static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File screenshotDir() {
        return new File(System.getProperty("screenshot.dir", "target/screenshots"));
    }
}
