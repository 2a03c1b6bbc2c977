/*
 * Checks by reflection that each public field of the program's id-holder classes carries the same
 * number as the same-named field of the generated R nested class for its resource type. check
 * walks a holder's public fields and compares int fields with assertEquals and int[] fields
 * element by element; the two tests differ only in the pairs they pass.
 */
package app.ids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The code holds resource ids as numbers; res/values/public.xml pins each name to its number, so
 * the R that aapt generates must hold the same ones.
 */
public class IdsMatchRTest {

    private static void check(String idClass, String rType) throws Exception {
        // Appending rType after R$ names the nested class, so "id" loads
        // com.taltelin.mobilecore.R$id; an unknown type fails the test with
        // ClassNotFoundException.
        Class<?> r = Class.forName("com.taltelin.mobilecore.R$" + rType);
        for (Field f : Class.forName(idClass).getFields()) {
            // Only drawables may be absent from R; for any other type a missing name makes
            // getField throw NoSuchFieldException and fail the test.
            if (rType.equals("drawable") && !hasField(r, f.getName())) {
                // art that neither the code nor a resource uses is not shipped; the rest keeps its number
                continue;
            }
            // Fields of any other type are passed over unchecked.
            if (f.getType() == int.class) {
                assertEquals(idClass + "." + f.getName(), r.getField(f.getName()).getInt(null), f.getInt(null));
            } else if (f.getType() == int[].class) {
                assertArrayEquals(idClass + "." + f.getName(), (int[]) r.getField(f.getName()).get(null), (int[]) f.get(null));
            }
        }
    }

    /**
     * Turns getField's exception into false, so check can skip absent drawables without failing.
     */
    private static boolean hasField(Class<?> r, String name) {
        try {
            r.getField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    @Test
    public void idClassesMatchR() throws Exception {
        check("app.ids.ViewIds", "id");
        check("chart.ViewIds", "id");
        check("resources.ResourceIds", "id");
        check("ui.ids.ResourceIds", "id");
        check("app.ids.StringResIds", "string");
        check("app.startup.StartupIds", "string");
        check("app.ids.DrawableIds", "drawable");
        check("chart.BackgroundIds", "drawable");
        check("app.res.AppCompatResourceIds", "drawable");
        check("app.ids.ColorIds", "color");
        check("app.ids.ResourceIds", "attr");
        check("app.ids.ResourceIds2", "raw");
        check("app.ids.LayoutRes", "layout");
        check("chart.LayoutIds", "layout");
        check("app.ids.DimenRes", "dimen");
        check("app.ids.AnimationIds", "anim");
        check("app.ids.StyleRes", "style");
        check("chart.StyleIds", "style");
    }

    @Test
    public void styleablesMatchR() throws Exception {
        check("app.ids.ChartAttrIds", "styleable");
        check("chart.StyleableIds", "styleable");
    }
}
